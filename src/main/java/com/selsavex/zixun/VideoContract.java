/*
 * Video screen view type; adds no methods beyond BaseView2.
 */
package com.selsavex.zixun;

public class VideoContract {
    public interface VideoView extends BaseView2 {

    }

}
