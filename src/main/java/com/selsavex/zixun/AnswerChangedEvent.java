package com.selsavex.zixun;

/** Posted when an answer was written or dropped, so answer lists reload. */
public class AnswerChangedEvent {
}
