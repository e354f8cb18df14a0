/*
 * Holds the SpecailView interface, which adds nothing to BaseView2.
 */
package com.selsavex.zixun;

public class SpecailContract {

    public interface SpecailView extends BaseView2 {

    }
}
