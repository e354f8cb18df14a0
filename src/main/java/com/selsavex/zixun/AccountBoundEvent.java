package com.selsavex.zixun;

/** Posted when the user picked an account to bind on the account selection screen. */
public class AccountBoundEvent {
}
