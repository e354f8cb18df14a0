package com.quavavo.o2o.swipe;

public class LayoutWithMain {
}
