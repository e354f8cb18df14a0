package com.selsavex.zixun.widget;

public class SelfControlEditView {
}
