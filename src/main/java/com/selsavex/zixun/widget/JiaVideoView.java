/*
 * Plays one video URL inside a black frame with a cover, a title and a play button. A static
 * current field ties all players together: startVideo releases whichever other player is current,
 * and the static backPress and releaseAllVideos act on that player. Full screen moves this view
 * out of its parent into the activity's decor view. It remembers the parent, index and layout
 * params so exitFullScreen can put it back in the same slot.
 */
package com.selsavex.zixun.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;

/**
 * The video player of posts, answers and video articles: set up with a URL and a title, a tap on
 * its play button (or startVideo) plays it, full screen when asked. One video plays at a time:
 * starting one releases the other; back leaves full screen first.
 */
public class JiaVideoView extends FrameLayout {
    /**
     * The player last started and not yet released, shared by all instances.
     */
    private static JiaVideoView current;

    private final VideoView videoView;
    private final TextView playButton;
    private final TextView titleView;
    /** The cover (a JiaSimpleDraweeView) shown until the video plays. */
    public final ImageView thumbImageView;
    private String url;
    private int direction = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    private boolean startWithFullScreen;
    /**
     * Non-null exactly while the player is in full screen; enterFullScreen and backPress test it.
     */
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public JiaVideoView(Context context) {
        this(context, null);
    }

    public JiaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);
        videoView = new VideoView(context);
        // Children stack in the order they are added, so the cover hides the video and the play
        // button sits on top.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new JiaSimpleDraweeView(context);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        playButton = new TextView(context);
        playButton.setText("\u25b6");
        playButton.setTextColor(0xffffffff);
        playButton.setTextSize(40);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        });
    }

    /** The screen argument is the player's state to start in; 0, the normal one, is the only one used. */
    public void setUp(String url, int screen, String title) {
        // Only stores the URL and title and shows the play button; playback starts later, in
        // startVideo.
        this.url = url;
        titleView.setText(title);
        playButton.setVisibility(VISIBLE);
    }

    /** The orientation of full screen (an ActivityInfo.SCREEN_ORIENTATION_* value). */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setStartVideoWithFullScreen(boolean startWithFullScreen) {
        this.startWithFullScreen = startWithFullScreen;
    }

    public void startVideo() {
        // Without a URL from setUp the call does nothing, and no other player is released.
        if (url == null) {
            return;
        }
        if (current != null && current != this) {
            current.release();
        }
        current = this;
        playButton.setVisibility(GONE);
        thumbImageView.setVisibility(GONE);
        if (startWithFullScreen) {
            // Full screen is entered before the URI is set, so playback begins in the new parent.
            enterFullScreen();
        }
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void release() {
        // Playback stops first, so exitFullScreen sees the video as not playing and does not
        // restart it.
        videoView.stopPlayback();
        exitFullScreen();
        playButton.setVisibility(VISIBLE);
        thumbImageView.setVisibility(VISIBLE);
        if (current == this) {
            current = null;
        }
    }

    /** Leaves full screen if a video is in it; true when the back press was used so. */
    public static boolean backPress() {
        if (current != null && current.normalParent != null) {
            current.exitFullScreen();
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }

    private void enterFullScreen() {
        Activity activity = activity();
        // Nothing happens without an activity, when the player is already in full screen, or when
        // the parent is not a ViewGroup.
        if (activity == null || normalParent != null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        // The saved index and params let exitFullScreen reinsert the view at its old position and
        // size.
        normalParent.removeView(this);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.setRequestedOrientation(direction);
    }

    private void exitFullScreen() {
        Activity activity = activity();
        if (normalParent == null || activity == null) {
            return;
        }
        // Play state and position are read before the move, so a playing video resumes from the
        // same point once it is re-added.
        boolean playing = videoView.isPlaying();
        int position = videoView.getCurrentPosition();
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        normalParent = null;
        if (playing) {
            videoView.seekTo(position);
            videoView.start();
        }
        // Leaving full screen always requests portrait, whatever orientation the activity had
        // before.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private Activity activity() {
        Context context = getContext();
        // Unwraps context wrappers until an Activity is found, and returns null if the chain ends
        // without one.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
