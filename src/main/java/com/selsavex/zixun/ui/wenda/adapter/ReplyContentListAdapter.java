/*
 * Renders each reply content block as a row of HTML-derived text followed by a nested list of its
 * images. bindContent parses the content with HtmlParser and a StyleTagHandler, turns URLs into
 * clickable spans that go through UrlRouter2, and hides the text when the content is empty. The
 * nested ReplyImageAdapter sizes every image to the screen width minus a margin and keeps its
 * aspect ratio. A tap on an image opens ShowLargeImageActivity with a popup transition, and that
 * transition call needs the adapter's context to be a BaseActivity.
 */
package com.selsavex.zixun.ui.wenda.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.HtmlParser;
import com.selsavex.zixun.LinkUtils;
import com.selsavex.zixun.R;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.html.StyleTagHandler;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.wenda.ReplyDetailEntity;
import com.selsavex.zixun.ui.ShowLargeImageActivity;
import com.selsavex.zixun.ui.base.BaseActivity;

import java.util.List;

public class ReplyContentListAdapter extends BaseQuickAdapter<ReplyDetailEntity.ReplyContentEntity, BaseViewHolder> {

    public ReplyContentListAdapter(List<ReplyDetailEntity.ReplyContentEntity> data) {
        super(R.layout.list_reply_content_item_layout, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ReplyDetailEntity.ReplyContentEntity item) {
        bindContent(helper, item);
    }

    protected void bindContent(BaseViewHolder helper, final ReplyDetailEntity.ReplyContentEntity item) {
        TextView title = helper.getView(R.id.row_title);
        if (!TextUtils.isEmpty(item.getContent())) {
            Spanned spanned = HtmlParser.parse(item.getContent(),
                    new StyleTagHandler(title));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
            // The spanned text is copied into a mutable builder so linkifyUrls can add click spans
            // to it. Each tapped URL goes to UrlRouter2 with the adapter's context.
            LinkUtils.linkifyUrls(spannableStringBuilder, new LinkUtils.UrlClickListener() {
                @Override
                public void onUrlClick(String url) {
                    UrlRouter2.open(mContext, url);
                }
            });
            title.setVisibility(View.VISIBLE);
            title.setText(spannableStringBuilder);
            // Without LinkMovementMethod the link spans would show but not react to taps.
            title.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // GONE rather than INVISIBLE, so an image-only block leaves no blank text area.
            title.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = helper.getView(R.id.recycle_view);
        // A reused row view keeps its image adapter and tap listener and only takes the new item's
        // images, so one tap opens one large image.
        if (recyclerView.getAdapter() instanceof ReplyImageAdapter) {
            ((ReplyImageAdapter) recyclerView.getAdapter()).setNewData(item.getImageList());
            return;
        }
        // Only reached the first time this row view is bound, so each row view gets exactly one
        // image adapter and one touch listener.
        recyclerView.setAdapter(new ReplyImageAdapter(mContext, item.getImageList()));
        // Reports taps on child views that bindImage registered with
        // addOnClickListener(R.id.row_image).
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is checked for null and for its type before the cast, so other kinds of
                // items are ignored.
                if (null != adapter.getItem(position)
                        && adapter.getItem(position) instanceof ImageEntity) {
                    ImageEntity entity = (ImageEntity) adapter.getItem(position);
                    // mContext is cast to BaseActivity on the next line for the transition, so
                    // this adapter must live inside such an activity.
                    mContext.startActivity(ShowLargeImageActivity.createIntent(mContext, entity, false));
                    ((BaseActivity)mContext).overridePendingTransition(R.anim.popup_enter, R.anim.popup_out);
                }
            }
        });
    }

    /**
     * Lists one reply block's images at full content width, each as tall as its own aspect ratio
     * needs.
     */
    static class ReplyImageAdapter extends BaseQuickAdapter<ImageEntity, BaseViewHolder> {

        private final int imageWidth;
        public ReplyImageAdapter(Context context, List<ImageEntity> imageList) {
            super(R.layout.list_reply_content_image_item_layout, imageList);

            // Example: a 1080 px wide screen with dp28 at 84 px gives a width of 996 px for every
            // image.
            imageWidth = context.getResources().getDisplayMetrics().widthPixels
                    - context.getResources().getDimensionPixelSize(R.dimen.dp28);
        }

        @Override
        public void convert(BaseViewHolder helper, ImageEntity item) {
            bindImage(helper, item);
        }

        protected void bindImage(BaseViewHolder helper, ImageEntity item) {
            // Makes the image report child clicks to the listener that bindContent added to the
            // RecyclerView.
            helper.addOnClickListener(R.id.row_image);
            JiaSimpleDraweeView image = helper.getView(R.id.row_image);
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = imageWidth;
            if (item.getWidth() != 0) {
                // The height follows the source ratio: 996 * 600 / 800 = 747 px for an 800x600
                // image. The multiplication comes before the integer division, and a zero width
                // falls back to a square.
                layoutParams.height = imageWidth * item.getHeight() / item.getWidth();
            } else {
                layoutParams.height = imageWidth;
            }
            image.setLayoutParams(layoutParams);
            image.setImageUrl(item.getUrl());
            // The ratio is width over height, for example 800 / 600 ≈ 1.33; a zero height uses 1
            // so the division cannot go wrong.
            image.setAspectRatio(item.getHeight() == 0 ? 1 : item.getWidth() * 1.0f / item.getHeight());
        }
    }
}
