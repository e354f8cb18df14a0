package com.quavavo.o2o.thread.parent;

public class Service {
}
