/*
 * Displays a read-only post as a list. Type 1 rows render HTML text with clickable links, and type
 * 2 rows show a remote image sized to the screen width. Text is parsed into spans and scanned for
 * URLs, which open through UrlRouter2, and empty text hides the row. Image rows size their view
 * from the entity's width and height, falling back to a 1.78 ratio. When a fragment is set, they
 * also pause animated images while that fragment's list scrolls.
 */
package com.selsavex.zixun.ui.post.adapter;

import android.graphics.drawable.Animatable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.DrawableTextTarget;
import com.selsavex.zixun.HtmlParser;
import com.selsavex.zixun.LinkUtils;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.html.StyleTagHandler;
import com.selsavex.zixun.model.post.PostContentEntity;
import com.selsavex.zixun.ui.post.fragment.base.BasePostPageFragment;

public class PostContentListAdapter extends BaseMultiItemQuickAdapter<PostContentEntity, BaseViewHolder> {
    /**
     * Supplies the RecyclerView that image rows attach scroll listeners to. While it is null, this
     * adapter never pauses animations.
     */
    private BasePostPageFragment fragment;

    protected PostContentListAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostContentEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                // Null and empty text both hide the row. The VISIBLE call below re-shows a
                // recycled view that an earlier empty item had hidden.
                if (item.getText() != null && !TextUtils.isEmpty(item.getText())) {
                    final TextView textView = helper.getView(R.id.row_name);
                    textView.setVisibility(View.VISIBLE);
                    // The drawable target receives inline images for this TextView, with
                    // bg_default_mid passed as its default drawable.
                    Spanned spanned = HtmlParser.fromHtml(item.getText(),
                            new DrawableTextTarget(textView, ResourceUtils.getDrawable(mContext, R.drawable.bg_default_mid), null, true),
                            new StyleTagHandler(textView));
                    // Copying into a builder lets linkifyUrls add click spans on top of those the
                    // HTML parser produced.
                    final SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
                    // 对特殊（超链接）字符串处理
                    LinkUtils.linkifyUrls(builder, new LinkUtils.UrlClickListener() {
                        @Override
                        public void onUrlClick(String url) {
                            UrlRouter2.open(mContext, url);
                        }
                    });
                    textView.setText(builder);
                    // 当TextView的ClickableSpan不为空时，要调用这个方法，否则无法进行点击
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    helper.setVisible(R.id.row_name, false);
                }
                break;
            case 2:
                // 屏幕可用裁剪宽
                int cropWidth = DensityUtils.px2dp(mContext.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(28.0F));

                // Taps on the image go to the adapter's child-click callback.
                helper.addOnClickListener(R.id.row_image); // 为图片添加点击事件
                if (null != item.getUrl() && !TextUtils.isEmpty(item.getUrl())) {
                    float aspectRatio = 1.78F; // 默认比例
                    int targetWidth;
                    int targetHeight;
                    helper.setVisible(R.id.row_image, true);
                    final JiaSimpleDraweeView imageView= helper.getView(R.id.row_image);
                    // 获得layoutparams
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    // 如果有宽高，则直接使用
                    if (item.getWidth() > 0 && item.getHeight() > 0) {
                        aspectRatio = item.getWidth() * 1f / item.getHeight();
                        if (cropWidth > item.getWidth()) {
                            // 裁剪宽 比数据大,使用数据宽高
                            params.width = (int) (item.getWidth() * DensityUtils.getDensity());
                            params.height = (int) (item.getHeight() * DensityUtils.getDensity());
                        } else {
                            // 裁剪宽 比数据小,使用等比例缩放
                            params.width = (int) (cropWidth * DensityUtils.getDensity());
                            params.height = (int) (cropWidth * 1f / aspectRatio * DensityUtils.getDensity());
                        }
                    } else {
                        // 默认宽高
                        params.width = (int) (cropWidth * DensityUtils.getDensity());
                        params.height = (int) (cropWidth * 1f / aspectRatio * DensityUtils.getDensity());
                    }

                    // 动态设置控件大小
                    imageView.setLayoutParams(params);
                    // The same ratio the height was derived from, so the drawee agrees with the
                    // layout params.
                    imageView.setAspectRatio(aspectRatio);
                    // 裁剪宽和高
                    targetWidth = params.width;
                    targetHeight = params.height;
                    // The view's pixel size is passed along as the target size for the load.
                    imageView.setImageUrl(item.getUrl(), targetWidth, targetHeight);

                    // 滑动时暂停GIF动画，停止滑动后再播放
                    if (fragment != null) {
                        // The listener keeps this row's view and reads its controller's animatable
                        // at each scroll state change. Still images have no animatable and are
                        // skipped.
                        fragment.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                                Animatable animatable = imageView.getController().getAnimatable();
                                if (animatable != null) {
                                    // Dragging and settling both stop the animation at once; only
                                    // the idle state restarts it, after the delay.
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        recyclerView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (animatable != null) {
                                                    animatable.start();
                                                }
                                            }
                                        }, 400); // 延迟400毫秒再播放
                                    } else {
                                        animatable.stop();
                                    }
                                }
                            }
                        });
                    }


                } else {
                    helper.setVisible(R.id.row_image, false); // 没有图片地址
                }

                break;
        }
    }
}
