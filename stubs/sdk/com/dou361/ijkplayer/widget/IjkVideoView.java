// Stand-in for the dou361 ijkplayer views (not served by any registry): the video view. There is no player engine
// here: start() reports an error to the error listener and nothing is shown.
package com.dou361.ijkplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
    }

    public void setAspectRatio(int aspectRatio) {
    }

    public void setRender(int render) {
    }

    public void setVideoPath(String path) {
    }

    public void start() {
        if (onErrorListener != null) {
            onErrorListener.onError(null, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void seekTo(int msec) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void stopPlayback() {
    }
}
