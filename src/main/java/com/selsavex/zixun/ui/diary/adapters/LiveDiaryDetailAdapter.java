/*
 * Binds each diary section into a list row with its picture, hashtag labels, body text and a
 * reason-and-edit row. When a section carries its image size, the picture's aspect ratio is set
 * before loading; when it does not, the picture starts at 2:1 and AspectRatioImageListener resets
 * the ratio once the image arrives. setTemplate stores the styling template and calls
 * notifyDataSetChanged, so every visible row is bound again with template margins, background and
 * label colour. Binding goes from convert to bindSection.
 */
package com.selsavex.zixun.ui.diary.adapters;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selsavex.zixun.model.diary.DiaryDetailBean;
import com.selsavex.zixun.model.diary.DiarySectionBean;
import com.selsavex.zixun.model.meitu.TemplateBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class LiveDiaryDetailAdapter extends BaseQuickAdapter<DiarySectionBean, BaseViewHolder> {
    private TemplateBean template;
    private DiaryDetailBean diaryDetail;
    private View.OnClickListener editClickListener;

    public LiveDiaryDetailAdapter(int dataLayoutId, List<DiarySectionBean> data) {
        super(dataLayoutId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, DiarySectionBean item) {
        bindSection(helper, item);
    }

    /**
     * Every view state is set on both branches of each check, so a recycled row never keeps the
     * labels, text, margins or edit handler of the section it showed before.
     */
    protected void bindSection(BaseViewHolder helper, DiarySectionBean item) {
        int margin = (int) mContext.getResources().getDimension(R.dimen.dp14);
        JiaSimpleDraweeView view = helper.getView(R.id.drawee_view);
        // Both sides must be positive, which also keeps the division from dividing by zero; for a
        // 600 by 400 image the ratio is 600 / 400 = 1.5.
        if (item.getImgWidth() > 0 && item.getImgHeight() > 0) {
            view.setAspectRatio(item.getImgWidth() * 1f / item.getImgHeight());
            view.setImageUrl(item.getPicUrl(), item.getImgWidth(), item.getImgHeight());
        } else {
            // The 2:1 ratio holds only until the listener reads the loaded image's real size and
            // replaces it.
            view.setAspectRatio(2);
            view.setImageUrl(item.getPicUrl(), null,
                    new AspectRatioImageListener(view));
        }
        // The picture's click handler does nothing but call the enter and end hooks back to back.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, LiveDiaryDetailAdapter.class);
                MethodInfo.onClickEventEnd();
            }
        });
        TextView tvLabels = helper.getView(R.id.tv_labels);
        String labelNames = item.getLabelNames();
        if (TextUtils.isEmpty(labelNames)) {
            tvLabels.setVisibility(View.GONE);
        } else {
            tvLabels.setVisibility(View.VISIBLE);
            // Commas become separate hashtags, so labels "a,b" show as "#a#  #b#".
            tvLabels.setText("#" + labelNames.replace(",", "#  #") + "#");
        }
        String text = item.getContent();
        helper.setText(R.id.diary_text, text);
        // The boolean passed to setGone is a visibility flag, so false hides the text when it is
        // empty and true shows it.
        if (TextUtils.isEmpty(text)) {
            helper.setGone(R.id.diary_text, false);
        } else {
            helper.setGone(R.id.diary_text, true);
        }
        View convertView = helper.convertView;
        // The row's existing layout params are changed in place, and the cast expects the row to
        // be a direct child of a RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) convertView.getLayoutParams();
        // A template counts as active only when it is non-null and its id is positive.
        if (template != null && template.getId() > 0) {
            layoutParams.setMargins(margin, 0, margin, 0);
            convertView.setBackgroundResource(R.color.transparent);
            tvLabels.setTextColor(template.getTextColor());
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
            convertView.setBackgroundResource(R.color.color_white);
            tvLabels.setTextColor(mContext.getResources().getColor(R.color.color_42bd56));
        }

        View lineLayout = helper.getView(R.id.linear_layout);
        ImageView imageView = lineLayout.findViewById(com.quavavo.o2o.pro.R.id.image_view);
        TextView reasonView = lineLayout.findViewById(R.id.refuse_reason);

        String reason = item.getRefuseReason();
        if (TextUtils.isEmpty(reason)) {
            reasonView.setVisibility(View.GONE);
        } else {
            reasonView.setText(reason);
            reasonView.setVisibility(View.VISIBLE);
        }
        // The reason-and-edit row appears, and the edit listener is attached, only when status
        // equals 2; every other status hides the row and clears the listener.
        if (item.getStatus() != 2) {
            lineLayout.setVisibility(View.GONE);
            lineLayout.findViewById(R.id.edit_btn).setOnClickListener(null);
        } else {
            lineLayout.setVisibility(View.VISIBLE);
            lineLayout.findViewById(R.id.edit_btn).setOnClickListener(editClickListener);
        }
    }

    /**
     * Changing the template changes the styling of every row, so the whole list is rebound.
     */
    public void setTemplate(TemplateBean template) {
        this.template = template;
        notifyDataSetChanged();
    }

    public void setDiaryDetail(DiaryDetailBean diaryDetail) {
        this.diaryDetail = diaryDetail;
    }

    /**
     * Holds the picture view weakly, so a slow image load does not keep a row's view alive after
     * it is gone.
     */
    static class AspectRatioImageListener extends BaseControllerListener<ImageInfo> {
        private WeakReference<JiaSimpleDraweeView> viewRef;

        public AspectRatioImageListener(JiaSimpleDraweeView simpleDraweeView) {
            viewRef = new WeakReference<>(simpleDraweeView);
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // A null image info means there are no dimensions to use, so the ratio set when
            // binding stays.
            if (imageInfo == null) {
                return;
            }
            final int width = imageInfo.getWidth();
            final int height = imageInfo.getHeight();
            // A zero or negative size is ignored, which avoids dividing by zero in the ratio.
            if (width > 0 && height > 0) {
                final float aspectRatio = width * 1f / height;
                if (viewRef != null) {
                    JiaSimpleDraweeView jiaSimpleDraweeView = viewRef.get();
                    if (jiaSimpleDraweeView != null) {
                        jiaSimpleDraweeView.setAspectRatio(aspectRatio);
                    }
                }
            }

        }


    }
}
