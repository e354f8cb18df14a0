/*
 * Shows the images passed in through the Intent as full-screen swipeable pages. The user can tap
 * to close and, unless turned off, delete the current image. When the screen is left, the edited
 * list and the removed images go back as the result. onCreate reads a list or a single image and
 * the start index before calling super.onCreate. initGestureDetector builds one photo view per
 * image into photoViews, which PhotoPagerAdapter shares. onPageSelected keeps only the visible
 * page's animation running. A deletion removes the same index from images and photoViews, then
 * refreshes the adapter so both lists stay aligned.
 */
package com.selsavex.zixun.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.common.fresco.drawee_view.JiaPhotoDraweeView;
import com.selsavex.zixun.DialogManager;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.controller.BaseControllerListener;
import com.selsavex.zixun.PagerAdapterBase;
import com.selsavex.zixun.PhotoTapListener;
import com.selsavex.zixun.R;
import com.selsavex.zixun.StatusBarUtil2;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShowLargeImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TextView pageIndexView;
    private ImageView trashView;
    private MyViewPager viewPager;

    /**
     * -1 means no start page was given; once onPageSelected runs, this holds the currently
     * selected position (0-based).
     */
    private int pageIndex = -1;
    /**
     * Overwritten in initGestureDetector from the "extra_show_btn" extra, which also defaults to
     * true.
     */
    private boolean showDeleteBtn = true;//默认显示删除按钮
    private ArrayList<ImageEntity> images;
    private List<JiaPhotoDraweeView> photoViews;
    /**
     * Every image removed through the delete dialog is appended here in deletion order and
     * returned under "extra_del_img_list".
     */
    private ArrayList<ImageEntity> deletedImages = new ArrayList<>();

    public static Intent createIntent(Context context, ArrayList<ImageEntity> images, int pageIndex) {
        Intent intent = createIntent(context, images);
        intent.putExtra("extra_page_index", pageIndex);
        return intent;
    }

    public static Intent createIntent(Context context, ArrayList<ImageEntity> images) {
        Intent intent = new Intent(context, ShowLargeImageActivity.class);
        intent.putParcelableArrayListExtra("extra_img_list", images);
        return intent;
    }

    /**
     * A single image goes under "extra_img". onCreate turns it into a one-element list.
     */
    public static Intent createIntent(Context context, ImageEntity image) {
        Intent intent = new Intent(context, ShowLargeImageActivity.class);
        intent.putExtra("extra_img", image);
        return intent;
    }

    public static Intent createIntent(Context context, ImageEntity image, boolean showDeleteBtn) {
        Intent intent = createIntent(context, image);
        intent.putExtra("extra_show_btn", showDeleteBtn);
        return intent;
    }

    public static Intent createIntent(Context context, ArrayList<ImageEntity> images, int pageIndex, boolean showDeleteBtn) {
        Intent intent = createIntent(context, images);
        intent.putExtra("extra_page_index", pageIndex);
        intent.putExtra("extra_show_btn", showDeleteBtn);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_large_image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        // Both extras are checked in turn, so when a list and a single image are both present, the
        // single image replaces the list.
        if ((ArrayList) getIntent().getParcelableArrayListExtra("extra_img_list") != null) {
            images = getIntent().getParcelableArrayListExtra("extra_img_list");
        }

        if (getIntent().getParcelableExtra("extra_img") != null) {
            images = new ArrayList<>();
            images.add(getIntent().getParcelableExtra("extra_img"));
        }

        // Read before super.onCreate so the value is already set when view setup checks it; -1 is
        // the default when the caller passed no index.
        pageIndex = getIntent().getIntExtra("extra_page_index", -1);

        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initGestureDetector() {
        showDeleteBtn = getIntent().getBooleanExtra("extra_show_btn", true);
        // A tap outside the photo on click_container closes the viewer through onBackPressed, so
        // the result is still set.
        findViewById(R.id.click_container).setOnClickListener(backClickListener);
        trashView = (ImageView) findViewById(R.id.trash);
        pageIndexView = (TextView) findViewById(R.id.page_index);
        if (showDeleteBtn) {
            trashView.setOnClickListener(deleteClickListener);
        } else {
            trashView.setVisibility(View.GONE);
        }

        viewPager = (MyViewPager) findViewById(R.id.view_pager);
        // The limit is one less than the count, e.g. 5 images give 4, so every page stays
        // attached; with one image the value 0 is raised to ViewPager's minimum of 1.
        if (images != null && !images.isEmpty()) {
            //预加载全部图片，防止左右滑动时崩溃
            viewPager.setOffscreenPageLimit(images.size() - 1);
        }

        if (images != null && !images.isEmpty()) {

            // A single listener is shared by all pages; tapping a photo behaves like the back key.
            PhotoTapListener tapListener = new PhotoTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    onBackPressed();
                }
            };

            photoViews = new ArrayList<>();

            for (final ImageEntity entity : images) {
                final JiaPhotoDraweeView photoDraweeView = new JiaPhotoDraweeView(this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                photoDraweeView.setLayoutParams(layoutParams);
                photoDraweeView.setOnViewTapListener(tapListener);

                // The aspect ratio is set only when both dimensions are positive; otherwise the
                // view keeps its default sizing.
                if (entity.getWidth() > 0 && entity.getHeight() > 0) {
                    float aspectRatio = entity.getWidth() / entity.getHeight();
                    photoDraweeView.setAspectRatio(aspectRatio);
                }

                photoDraweeView.getHierarchy().setPlaceholderImage(R.drawable.bg_default_mid);

                // When an animated image finishes loading off-screen, it is stopped so only the
                // selected page plays. images.indexOf uses equals, so an image equal to an earlier
                // entry is compared against that earlier index.
                photoDraweeView.setImageUrl(entity.getUrl(), null, new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (animatable == null) return;
                        if (pageIndex != images.indexOf(entity)) {
                            animatable.stop();
                        }
                    }
                });

                photoViews.add(photoDraweeView);
            }

            // The adapter holds the same photoViews list object, so removals made in the delete
            // handler are visible to it after notifyDataSetChanged.
            viewPager.setAdapter(new PhotoPagerAdapter(photoViews));

        }

        // Without a start index no page listener is registered, so the counter is never updated
        // and pageIndex stays -1.
        if (pageIndex != -1) {
            viewPager.addOnPageChangeListener(this);
            viewPager.setCurrentItem(pageIndex);
            // setCurrentItem(0) on a pager already at 0 does not dispatch onPageSelected, so it is
            // called by hand to start the first animation and show the counter.
            if (pageIndex == 0) {
                onPageSelected(pageIndex);
            }
        }

    }

    @Override
    public void setupStatusBar() {
        StatusBarUtil2.setStatusBarColor(this, Color.BLACK);
    }

    /**
     * Builds "current/total" from a 1-based number and enlarges the number and slash to 18dp. For
     * page 2 of 5 the text is "2/5", the slash is at 1, and the span covers characters 0–1, "2/".
     */
    private void updatePageIndex(int pageIndex, int count) {

        if (pageIndexView != null) {
            pageIndexView.setVisibility(View.VISIBLE);
            String pageIndexStr = pageIndex + "/" + count;
            int currentPageIndexLastCharPos = pageIndexStr.indexOf("/");
            SpannableString spannableString = new SpannableString(pageIndexStr);

            if (currentPageIndexLastCharPos > 0) {
                int size18 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
                spannableString.setSpan(new AbsoluteSizeSpan(size18), 0, currentPageIndexLastCharPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
            }
            pageIndexView.setText(spannableString);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Animation control is skipped when there are no images or the selected image has no URL,
        // but the index and counter are still updated below.
        if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(position).getUrl())) {
            // pageIndex still holds the previous selection here, which is why it is reassigned
            // only after this block.
            if (pageIndex != -1) {
                // Any exception while reaching a controller or its animation is only printed, so
                // the page change still completes.
                try {
                    if (photoViews.get(pageIndex).getController().getAnimatable() != null) {
                        photoViews.get(pageIndex).getController().getAnimatable().stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (photoViews.get(position).getController().getAnimatable() != null) {
                    photoViews.get(position).getController().getAnimatable().start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pageIndex = position;
        // The counter is 1-based: position 0 shows as "1/n".
        updatePageIndex(position + 1, images.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, ShowLargeImageActivity.class);
            onBackPressed();
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Asks for confirmation before removing the current image; only the confirm button changes
     * state.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, ShowLargeImageActivity.class);
            DialogManager.showDialog(getContext2(), null, getString(R.string.confirm_to_delete_photo), getString(R.string.delete), getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, ShowLargeImageActivity.class);
                    // Falls back to the pager's own position when no start index was ever given.
                    int index = pageIndex != -1 ? pageIndex : viewPager.getCurrentItem();
                    if (images != null) {
                        // The bounds check skips removal if the index is beyond the list, but the
                        // counter is still refreshed.
                        if (index < images.size()) {
                            deletedImages.add(images.get(index));
                            images.remove(index);
                        }
                        //update page index
                        updatePageIndex(index + 1, images.size());
                    }
                    // The same index is removed from the views so each page view stays paired with
                    // its image.
                    if (photoViews != null && index < photoViews.size()) {
                        photoViews.remove(index);
                    }
                    // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
                    // re-create every page from the shortened list.
                    if (viewPager != null && viewPager.getAdapter() != null) {
                        viewPager.getAdapter().notifyDataSetChanged();
                    }

                    // Deleting the last image closes the viewer, returning an empty list with all
                    // images in the deleted list.
                    if (images.isEmpty()) {
                        onBackPressed();
                    }
                    MethodInfo.onClickEventEnd();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, ShowLargeImageActivity.class);
                    // Cancel only dismisses the dialog; nothing is removed.
                    DialogManager.getInstance().dismiss();
                    MethodInfo.onClickEventEnd();
                }
            }, true);
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Writes the results into the Intent that started this activity and returns it with RESULT_OK.
     * This runs on the back key, on taps, and after the last deletion.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putParcelableArrayListExtra("extra_img_list", images);
        intent.putParcelableArrayListExtra("extra_del_img_list", deletedImages);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Serves pre-built views rather than creating them. instantiateItem adds the view itself and
     * returns it as the page key, which is why isViewFromObject compares by identity.
     */
    static class PhotoPagerAdapter extends PagerAdapterBase {

        private List<JiaPhotoDraweeView> photos;

        public PhotoPagerAdapter(List<JiaPhotoDraweeView> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return this.photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in photos and can be added again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(this.photos.get(position));
            return this.photos.get(position);
        }

        /**
         * -2 is PagerAdapter.POSITION_NONE.
         */
        @Override
        public int getItemPosition(Object object) {
            // always rebuild the pages after the data changed
            return -2;
        }

    }
}
