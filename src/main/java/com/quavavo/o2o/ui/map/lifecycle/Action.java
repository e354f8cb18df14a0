/*
 * A single no-argument callback, run through ActionRunner.performAll.
 */
package com.quavavo.o2o.ui.map.lifecycle;

/**
 * Action call
 */
public interface Action {
  void perform();
}
