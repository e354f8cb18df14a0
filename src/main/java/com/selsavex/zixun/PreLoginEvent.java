package com.selsavex.zixun;

/** Posted when the carrier's one-tap login was prepared: a login page may offer it. */
public class PreLoginEvent {
}
