/*
 * Shows a post's body as rows in a comment list: HTML text with clickable links, images sized to
 * the screen, and audio clips with play and pause buttons and a draggable progress bar. Two row
 * types reuse the header and footer views passed in, instead of inflating a layout. The
 * constructor makes this adapter the audio controller's listener, so playback callbacks update
 * whichever row view is currently bound. They also save time strings and play state on the row's
 * PostContentEntity, so convertItem can restore them when the row is bound again. Positions
 * exchanged with the controller are indexes into the data list, and findItemView adds the header
 * count to them before looking up views.
 */
package com.selsavex.zixun.ui.base.adapter;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.util.Util;
import com.selsavex.zixun.DrawableTextTarget;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.HtmlParser;
import com.selsavex.zixun.LinkUtils;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.html.StyleTagHandler;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.post.PostContentEntity;
import com.selsavex.zixun.widget.audio.AudioController;

import java.util.List;

/**
 * Abstract because subclasses decide what tapping an image row does, through onImageItemClick. One
 * AudioController serves every audio row; its getPosition() marks the row that owns playback.
 */
public abstract class PostDetailListAdapter extends BaseCommentListAdapter implements AudioController.AudioControlListener {
    /**
     * Returned by getItemView for the layout_post_detail_list_others layout, which the constructor
     * maps to type 5, so that row shows this exact view.
     */
    private final View headerView;
    /**
     * Returned by getItemView for the layout_comment_tab layout, which is mapped to type 6.
     */
    private final View footerView;
    /**
     * Shared player for all audio rows; its getPosition() is compared with mData indexes to tell
     * which row is active.
     */
    private final AudioController audioController;

    public PostDetailListAdapter(List<CommentItemEntity> data, AudioController audioController, View headerView, View footerView) {
        super(data);
        this.audioController = audioController;
        this.audioController.setOnAudioControlListener(this);
        this.headerView = headerView;
        this.footerView = footerView;

        // Types 2 to 4 are the post's text, image and audio rows; the layouts for 5 and 6 are
        // never inflated because getItemView swaps in the given views.
        addItemType(2, R.layout.list_row_post_content_text_item);
        addItemType(3, R.layout.list_row_post_content_img_item);
        addItemType(4, R.layout.list_row_post_content_audio_item);
        addItemType(5, R.layout.layout_post_detail_list_others);
        addItemType(6, R.layout.layout_comment_tab);
    }

    @Override
    public View getItemView(int layoutResId, ViewGroup parent) {
        // Matching on the layout id, not the item type, is what lets the caller's prebuilt views
        // stand in for those two rows.
        if (layoutResId == R.layout.layout_post_detail_list_others) {
            return headerView;
        }
        if (layoutResId == R.layout.layout_comment_tab) {
            return footerView;
        }
        return super.getItemView(layoutResId, parent);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, CommentItemEntity item) {
        // The base class binds its own comment content first; the post-content cases below only
        // run for items that carry a PostContentEntity.
        super.convertItem(helper, item);
        if (item.getPostContentEntity() != null) {
            final PostContentEntity postContentEntity = item.getPostContentEntity();
            switch (item.getItemType()) {
                case 2:
                    // Inline images in the HTML load into the TextView through DrawableTextTarget,
                    // with bg_default_mid shown until they arrive, and StyleTagHandler handles
                    // style tags.
                    if (!TextUtils.isEmpty(postContentEntity.getText())) {
                        final TextView name = helper.getView(R.id.row_name);
                        name.setVisibility(View.VISIBLE);
                        Drawable placeHolder = ResourceUtils.getDrawable(mContext, R.drawable.bg_default_mid);
                        Spanned spanned = HtmlParser.fromHtml(postContentEntity.getText(), new DrawableTextTarget(name, placeHolder, null, true),
                                new StyleTagHandler(name));

                        // The parsed text is copied into a mutable builder so LinkUtils can add
                        // URL spans to it; clicking one routes the URL through UrlRouter2.
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
                        LinkUtils.linkifyUrls(spannableStringBuilder, new LinkUtils.UrlClickListener() {
                            @Override
                            public void onUrlClick(String url) {
                                UrlRouter2.open(mContext, url);
                            }
                        });
                        name.setText(spannableStringBuilder);
                        // Without LinkLovementMethod the link spans would draw but never receive
                        // taps.
                        name.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        helper.setVisible(R.id.row_name, false);
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(postContentEntity.getUrl())) {
                        // Available width in dp is the screen width minus 14dp of margin on each
                        // side. Entity width and height are compared with it as dp values and then
                        // multiplied by the density to get pixels.
                        int maxWidth = DensityUtils.px2dp(mContext.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(14 * 2));
                        float aspectRatio = 1.78f;
                        helper.setGone(R.id.row_icon, postContentEntity.getUrl().contains(".gif"));
                        helper.setVisible(R.id.row_image, true);
                        JiaSimpleDraweeView articleImage = helper.getView(R.id.row_image);
                        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) articleImage.getLayoutParams();
                        // Worked example with maxWidth 332: a 200x100 image gives ratio 2.0 and is
                        // drawn at 200x100 times the density. A 664x332 image is wider than the
                        // maximum, so it gets 332 wide and 332 / 2.0 = 166 high, times the
                        // density.
                        if (postContentEntity.getWidth() > 0 && postContentEntity.getHeight() > 0) {
                            aspectRatio = (float) postContentEntity.getWidth() / postContentEntity.getHeight();
                            if (maxWidth > postContentEntity.getWidth()) {
                                imageLayoutParams.width = (int) (postContentEntity.getWidth() * DensityUtils.getDensity());
                                imageLayoutParams.height = (int) (postContentEntity.getHeight() * DensityUtils.getDensity());
                            } else {
                                imageLayoutParams.width = (int) (maxWidth * DensityUtils.getDensity());
                                imageLayoutParams.height = (int) (maxWidth / aspectRatio * DensityUtils.getDensity());
                            }
                        } else {
                            // With no usable size, the row falls back to the full available width
                            // and the default 1.78 ratio; for 332dp that gives a height of about
                            // 186.5dp.
                            imageLayoutParams.width = (int) (maxWidth * DensityUtils.getDensity());
                            imageLayoutParams.height = (int) (maxWidth / aspectRatio * DensityUtils.getDensity());
                        }
                        articleImage.setLayoutParams(imageLayoutParams);
                        articleImage.setAspectRatio(aspectRatio);
                        // GIFs are loaded with a listener that stops the animation as soon as the
                        // final image is set, so the row shows a still frame. Other images are
                        // given the computed pixel size.
                        if (postContentEntity.getUrl().contains(".gif")) {
                            articleImage.setImageUrl(postContentEntity.getUrl(),
                                    null,
                                    new BaseControllerListener<ImageInfo>() {
                                        @Override
                                        public void onFinalImageSet(String id, ImageInfo imageInfo,
                                                                    Animatable animatable) {
                                            // The animatable is null when the result is not
                                            // animated, so the stop is guarded.
                                            if (animatable != null) {
                                                animatable.stop();
                                            }
                                        }
                                    });
                        } else {
                            articleImage.setImageUrl(postContentEntity.getUrl(), imageLayoutParams.width, imageLayoutParams.height);
                        }
                    }
                    break;
                case 4:
                    // Registering play and pause as child clicks routes them to onItemChildClick.
                    // Their visibility comes from the entity's saved isPlaying flag, so a recycled
                    // row shows the right button.
                    helper.addOnClickListener(R.id.play);
                    helper.setVisible(R.id.play, !postContentEntity.isPlaying());
                    helper.addOnClickListener(R.id.pause);
                    helper.setVisible(R.id.pause, postContentEntity.isPlaying());
                    if (!TextUtils.isEmpty(postContentEntity.getText())) {
                        // Labels of 10 or more characters are cut to their first 10 plus "...";
                        // for example, "abcdefghij" becomes "abcdefghij...", while a 9-character
                        // label is shown whole.
                        if (postContentEntity.getText().length() >= 10) {
                            helper.setText(R.id.text, postContentEntity.getText().substring(0, 10) + "...");
                        } else {
                            helper.setText(R.id.text, postContentEntity.getText());
                        }
                    } else {
                        helper.setText(R.id.text, "");
                    }
                    JiaSimpleDraweeView playing = helper.getView(R.id.playing);
                    playing.setAssets("playing.gif");
                    playing.setVisibility(postContentEntity.isPlaying() ? View.VISIBLE : View.INVISIBLE);

                    TextView startTimeTv = helper.getView(R.id.tv_start_time);
                    // When no start time has been saved yet, the row shows "00:00". The end time
                    // is then built from the duration in seconds: 95 becomes 95000 ms for
                    // formatMinutesSeconds. Otherwise the row shows the end time that
                    // setDurationTimeString saved.
                    helper.setText(R.id.tv_start_time, TextUtils.isEmpty(postContentEntity.getStartTime()) ? "00:00" : postContentEntity.getStartTime());
                    helper.setText(R.id.tv_end_time, TextUtils.isEmpty(postContentEntity.getStartTime())
                            ? TimeUtils.formatMinutesSeconds(postContentEntity.getDuration() * 1000L)
                            : postContentEntity.getEndTime());
                    DefaultTimeBar timeBar = helper.getView(R.id.exo_progress);
                    // The duration is stored in seconds and the bar works in milliseconds. The
                    // position is reset to 0 on every bind and only moves again when the
                    // controller next calls setCurPositionTime.
                    timeBar.setDuration(postContentEntity.getDuration() * 1000L);
                    timeBar.setPosition(0);
                    // The previous listener is kept in the bar's tag under R.id.exo_progress.
                    // Removing it stops a recycled bar from collecting listeners that still refer
                    // to earlier items.
                    TimeBar.OnScrubListener oldScrubListener = (TimeBar.OnScrubListener) timeBar.getTag(R.id.exo_progress);
                    if (oldScrubListener != null) {
                        timeBar.removeListener(oldScrubListener);
                    }
                    TimeBar.OnScrubListener scrubListener = new TimeBar.OnScrubListener() {
                        @Override
                        public void onScrubStart(TimeBar timeBar, long position) {
                        }

                        @Override
                        public void onScrubMove(TimeBar timeBar, long position) {
                            if (startTimeTv != null) {
                                // Dragging only updates the time label on the row the controller
                                // is playing; a drag on any other row snaps its bar back to 0.
                                if (audioController.getPosition() == mData.indexOf(item)) {
                                    startTimeTv.setText(Util.getStringForTime(audioController.getFormatBuilder(),
                                            audioController.getFormatter(), position));
                                } else {
                                    timeBar.setPosition(0);
                                }
                            }
                        }

                        @Override
                        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                            if (audioController != null) {
                                // The actual seek happens only when the drag ends, and only if
                                // this row is the controller's current one.
                                if (audioController.getPosition() == mData.indexOf(item)) {
                                    audioController.seekToTimeBarPosition(position);
                                } else {
                                    timeBar.setPosition(0);
                                }
                            }
                        }
                    };
                    timeBar.setTag(R.id.exo_progress, scrubListener);
                    timeBar.addListener(scrubListener);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Only image rows, type 3, that have content are passed to the subclass; the base class
        // handles the tap first.
        if (adapter.getItem(position)!= null) {
            CommentItemEntity commentEntity = (CommentItemEntity) adapter.getItem(position);
            if (commentEntity.getItemType() == 3
                    && commentEntity.getPostContentEntity() != null) {
                onImageItemClick(commentEntity.getPostContentEntity());
            }
        }
    }

    protected abstract void onImageItemClick(PostContentEntity postContentEntity);

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        if (adapter.getItem(position) != null) {
            CommentItemEntity commentEntity = (CommentItemEntity) adapter.getItem(position);
            if (commentEntity.getItemType() == 4
                    && commentEntity.getPostContentEntity() != null) {
                final PostContentEntity postContentEntity = commentEntity.getPostContentEntity();
                // The match is worked out against the controller's position before any play call
                // changes it; pause uses it so that only the active row can be paused.
                boolean sameCheck = isSamePosition(audioController.getPosition(), position);
                switch (view.getId()) {
                    case R.id.play:
                        // The old row is reset while getPosition() still names it. Only then are
                        // the new URL prepared and onStart given the new index. Pressing play on
                        // the active row resets it and starts it over from the beginning.
                        resetPlaybackState(audioController.getPosition(), position);
                        audioController.onPrepare(postContentEntity.getUrl());
                        audioController.onStart(position);
                        break;
                    case R.id.pause:
                        if (sameCheck) {
                            audioController.onPause();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Clears the saved play state and start time of the row that was playing. It then either asks
     * for a rebind or updates the visible views by hand, and also switches the new row's buttons
     * to the playing look. lastPosition must be a valid index into mData.
     */
    private void resetPlaybackState(int lastPosition, int newPosition) {
        final PostContentEntity lastEntity = mData.get(lastPosition).getPostContentEntity();
        if (lastEntity != null) {
            lastEntity.setPlaying(false);
            lastEntity.setStartTime("00:00");
            // An off-screen row just gets a rebind, which convertItem draws from the entity state
            // cleared above. notifyItemChanged needs the adapter position, hence the added header
            // count.
            if (lastPosition < ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition()
                    || lastPosition > ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findLastVisibleItemPosition()) {
                notifyItemChanged(lastPosition + getHeaderLayoutCount());
            } else {
                //reset last time bar
                if (findItemView(lastPosition, R.id.exo_progress) != null) {
                    DefaultTimeBar timeBar = (DefaultTimeBar) findItemView(lastPosition, R.id.exo_progress);
                    timeBar.setPosition(0);
                    timeBar.setBufferedPosition(0);
                }

                //reset last start time
                if (findItemView(lastPosition, R.id.tv_start_time) != null) {
                    TextView startTimeTv = (TextView) findItemView(lastPosition, R.id.tv_start_time);
                    // At this point the start time has just been set to "00:00", so the label
                    // shows that.
                    startTimeTv.setText(lastEntity.getStartTime());
                }

                //set last view
                if (findItemView(lastPosition, R.id.play) != null) {
                    findItemView(lastPosition, R.id.play).setVisibility(View.VISIBLE);
                }
                if (findItemView(lastPosition, R.id.pause) != null) {
                    findItemView(lastPosition, R.id.pause).setVisibility(View.INVISIBLE);
                }
                if (findItemView(lastPosition, R.id.playing) != null) {
                    findItemView(lastPosition, R.id.playing).setVisibility(View.INVISIBLE);
                }

                // The new row's buttons are switched at once, in this branch only, before the
                // controller reports through isPlay.
                if (findItemView(newPosition, R.id.play) != null) {
                    findItemView(newPosition, R.id.play).setVisibility(View.INVISIBLE);
                }
                if (findItemView(newPosition, R.id.pause) != null) {
                    findItemView(newPosition, R.id.pause).setVisibility(View.VISIBLE);
                }
                if (findItemView(newPosition, R.id.playing) != null) {
                    findItemView(newPosition, R.id.playing).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setCurPositionTime(int position, long curMs) {
        // Each callback looks up the view, which is null when the row is not bound. In that case
        // the bar update is dropped, and the row's next bind starts from position 0.
        if (findItemView(position, R.id.exo_progress) != null) {
            DefaultTimeBar timeBar = (DefaultTimeBar) findItemView(position, R.id.exo_progress);
            timeBar.setPosition(curMs);
        }
    }

    @Override
    public void setDurationTime(int position, long durationMs) {
        if (findItemView(position, R.id.exo_progress) != null) {
            DefaultTimeBar timeBar = (DefaultTimeBar) findItemView(position, R.id.exo_progress);
            // The controller's duration in milliseconds replaces the value set at bind time from
            // the entity's seconds.
            timeBar.setDuration(durationMs);
        }
    }

    @Override
    public void setBufferedPositionTime(int position, long secondaryMs) {
        if (findItemView(position, R.id.exo_progress) != null) {
            DefaultTimeBar timeBar = (DefaultTimeBar) findItemView(position, R.id.exo_progress);
            timeBar.setBufferedPosition(secondaryMs);
        }
    }

    @Override
    public void setCurTimeString(int position, String curTime) {
        // The string is written to the visible label if there is one and always saved on the
        // entity, so a later bind shows the same time.
        if (findItemView(position, R.id.tv_start_time) != null) {
            TextView startTimeTv = (TextView) findItemView(position, R.id.tv_start_time);
            startTimeTv.setText(curTime);
        }
        // Assumes the item at this data index is a CommentItemEntity; the saved start time also
        // decides whether convertItem shows the saved end time or one computed from the duration.
        PostContentEntity audioEntity = ((CommentItemEntity) getItem(position)).getPostContentEntity();
        if (audioEntity != null) {
            audioEntity.setStartTime(curTime);
        }
    }

    @Override
    public void isPlay(int position, boolean isPlay) {
        // The flag is saved before any view work, so rows that are off-screen pick it up from
        // convertItem when bound again.
        PostContentEntity audioEntity = ((CommentItemEntity) getItem(position)).getPostContentEntity();
        if (audioEntity != null) {
            audioEntity.setPlaying(isPlay);

            // The buttons are only switched when both play and pause are found; the playing
            // indicator may be missing and is checked on its own.
            if (findItemView(position, R.id.play) != null && findItemView(position, R.id.pause) != null) {
                View play = findItemView(position, R.id.play);
                View pause = findItemView(position, R.id.pause);
                View playing = findItemView(position, R.id.playing);

                if (isPlay) {
                    if (play != null) {
                        play.setVisibility(View.INVISIBLE);
                    }
                    if (pause != null) {
                        pause.setVisibility(View.VISIBLE);
                    }
                    if (playing != null) {
                        playing.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (play != null) {
                        play.setVisibility(View.VISIBLE);
                    }
                    if (pause != null) {
                        pause.setVisibility(View.INVISIBLE);
                    }
                    if (playing != null) {
                        playing.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void setDurationTimeString(int position, String timeDuration) {
        // The end time is saved on the entity in the same way, for convertItem to use once a start
        // time exists.
        if (findItemView(position, R.id.tv_end_time) != null) {
            TextView endTimeTv = (TextView) findItemView(position, R.id.tv_end_time);
            endTimeTv.setText(timeDuration);
        }
        PostContentEntity audioEntity = ((CommentItemEntity) getItem(position)).getPostContentEntity();
        if (audioEntity != null) {
            audioEntity.setEndTime(timeDuration);
        }
    }

    /**
     * Converts a data index to an adapter position by adding the header count, then returns the
     * child view with that id, or null when that row is not currently laid out.
     */
    private View findItemView(int tag, int id) {
        return getViewByPosition(getRecyclerView(), tag + getHeaderLayoutCount(), id);
    }

    /**
     * Plain equality of the controller's index and the clicked index; it only gates the pause
     * action.
     */
    private boolean isSamePosition(int position, int newPosition) {
        return position == newPosition;
    }

}
