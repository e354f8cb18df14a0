/*
 * Fills each row of the image-and-text message list from a PushMessage: content, push time, an
 * expired icon and an image loaded from the message's URL. The push time is rewritten on the
 * message itself the first time the row is bound. Expired messages (flag 1) get grey text. The
 * image view keeps a light background colour until a bitmap arrives.
 */
package com.quavavo.o2o.index.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavex.o2o.imageloader.ImageLoader;
import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.SimpleBaseAdapter;
import com.quavavo.o2o.index.message.MsgBase;
import com.quavavo.o2o.index.message.entity.PushMessage;

import java.util.List;

public class MsgImgStrAdapter extends SimpleBaseAdapter<PushMessage> {

    private final int bgColor;
    private final float screenWidth;

    public MsgImgStrAdapter(Context context, List<PushMessage> data) {
        super(context, data);
        // Resolved once here and reused for every row as the image placeholder background.
        bgColor = context.getResources().getColor(R.color.color_F2F2F2);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels * 1.0F;
    }

    @Override
    public int getItemResource() {
        return R.layout.index_msg_imgstr_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView textView = (TextView) holder.getView(R.id.tv_msg_content);
        TextView more = (TextView) holder.getView(R.id.msg_more);
        final ImageView imgView = (ImageView) holder.getView(R.id.img_msg);
        TextView textTime = (TextView) holder.getView(R.id.tv_time);
        View expired = holder.getView(R.id.icon_expired);
        PushMessage msg = data.get(position);
        // The converted time is stored back into the message, and a value that already holds a
        // hyphen counts as formatted, so later binds of the same row skip the conversion.
        if (!msg.getPush_start().contains("-")) {
            msg.setPush_start(MsgBase.formatTimestamp(msg.getPush_start(), null));
        }
        if (msg.getExpire_flag() == 1) {
            expired.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.parseColor("#9b9b9b"));
            more.setTextColor(Color.parseColor("#9b9b9b"));
        } else {
            expired.setVisibility(View.GONE);
            textView.setTextColor(Color.parseColor("#323232"));
            more.setTextColor(Color.parseColor("#323232"));
        }
        //设置图片的高宽
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgView.getLayoutParams();
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        imgView.setLayoutParams(layoutParams);

        // Set before loading so the image area is tinted while the image is pending or missing.
        imgView.setBackgroundColor(bgColor);
        if (msg != null && !TextUtils.isEmpty(msg.getImage_url())) {

            ImageLoader.loadImage(context, msg.getImage_url(), imgView, R.drawable.ic_default, R.drawable.ic_default, new ImageLoader.ImageLoadListener() {
                @Override
                public void onImageLoaded(boolean isSuccssee, Bitmap loadedImage, int resStatus) {
                    if (isSuccssee) {
                        imgView.setImageBitmap(loadedImage);
                        // Removing the background keeps the tint from showing through transparent
                        // parts of the loaded bitmap.
                        imgView.setBackgroundResource(0);
                    } else {
                        imgView.setBackgroundColor(bgColor);
                    }
                }
            });
        } else {
            // Without a URL no load is started and the default drawable is shown.
            imgView.setImageResource(R.drawable.ic_default);
        }
        textView.setText(msg.getContext());
        textTime.setText(msg.getPush_start());
        return convertView;
    }
}
