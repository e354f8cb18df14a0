/*
 * Binds push messages that carry an image into list rows, each row showing the message text, its
 * start time, an expired marker and an optional picture. The constructor reads the row background
 * color once. bindView uses that color as the image placeholder and again as the fallback after a
 * failed load. Binding rewrites a bean's start time in place, so the shared list is changed as
 * rows are shown.
 */
package com.quavavo.o2o.index.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavex.image.ImageLoader;
import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.BaseListAdapter;
import com.quavavo.o2o.index.message.MsgBase;
import com.quavavo.o2o.index.message.entity.PushMessage;

import java.util.List;

public final class ImageMsgAdapter extends BaseListAdapter<PushMessage> {

    private final int itemBackgroundColor;
    private final float screenWidth;

    public ImageMsgAdapter(Context context, List<PushMessage> list) {
        super(context, list);
        itemBackgroundColor = context.getResources().getColor(R.color.color_F2F2F2);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels * 1.0f;
    }

    @Override
    public int getLayoutId() { return R.layout.index_msg_imgstr_item; }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {

        TextView TV_data = (TextView) holder.findView(R.id.tv_msg_content);
        TextView tv_more = (TextView) holder.findView(R.id.msg_more);
        ImageView imageView = (ImageView) holder.findView(R.id.img_msg);
        TextView tv_time = (TextView) holder.findView(R.id.tv_time);
        View iv_cuo = holder.findView(R.id.icon_expired);
        final PushMessage bean = items.get(position);
        // A start time without a dash is treated as a raw timestamp and formatted. The result is
        // stored back on the bean, so a later bind of the same row sees the dash and skips
        // formatting.
        if (!bean.getPush_start().contains("-")) {
            bean.setPush_start(MsgBase.formatTimestamp(bean.getPush_start(), null));
        }
        // Only a flag of exactly 1 counts as expired; any other value gets the normal color and
        // hides the icon. Both branches set every property because rows are recycled.
        if (bean.getExpire_flag() == 1) {
            iv_cuo.setVisibility(View.VISIBLE);
            TV_data.setTextColor(Color.parseColor("#9b9b9b"));
            tv_more.setTextColor(Color.parseColor("#9b9b9b"));
        } else {
            iv_cuo.setVisibility(View.GONE);
            TV_data.setTextColor(Color.parseColor("#323232"));
            tv_more.setTextColor(Color.parseColor("#323232"));
        }

        // The size is reset on every bind so a recycled row never keeps dimensions from an earlier
        // item. The cast holds only while the image sits inside a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(layoutParams);
        // The flat background acts as a placeholder until the loader reports back.
        imageView.setBackgroundColor(itemBackgroundColor);
        if (bean != null && !TextUtils.isEmpty(bean.getImage_url())) {
            ImageLoader.display(context, bean.getImage_url(), imageView, R.drawable.ic_default, R.drawable.ic_default, new ImageLoader.ImageCallback() {
                @Override
                public void onLoaded(boolean isSuccess, Bitmap bitmap) {
                    // On success the background is cleared so only the bitmap shows; on failure
                    // the flat background stays.
                    if (isSuccess) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setBackgroundResource(0);
                    } else {
                        imageView.setBackgroundColor(itemBackgroundColor);
                    }
                }
            });
        } else {
            // With no URL, the default drawable is shown and no load is started.
            imageView.setImageResource(R.drawable.ic_default);
        }

        TV_data.setText(bean.getContext());
        tv_time.setText(bean.getPush_start());
        return convertView;
    }
}
