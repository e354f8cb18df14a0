package com.selsavex.zixun;

/** Posted when the recommend tab shows, so the home screen may show its bonus entry. */
public class BonusShowEvent {
}
