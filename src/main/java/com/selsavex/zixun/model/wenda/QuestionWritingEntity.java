package com.selsavex.zixun.model.wenda;

public class QuestionWritingEntity {
}
