package com.quavavo.o2o.widget;

public class GoTopScrollView {
}
