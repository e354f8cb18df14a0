package com.quavavo.o2o.util;

public class IntentMoreData {
}
