/*
 * Binds a post preview made of text rows (type 1) and image rows (type 2). It has the same editing
 * behaviour as PostAdapter plus a read-only switch, a configurable first-row hint and image
 * sizing. Text rows write edits back to their entities and merge into the previous text row when
 * delete is pressed at the start. They take focus from flags stored in the entities. Remote images
 * are sized from the entity's width and height, while local files are measured from the file
 * itself so the view fills the available width at the file's own ratio.
 */
package com.selsavex.zixun.ui.post.adapter;

import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.DensityUtils;
import com.mikepenz.iconics.IconicsDrawable;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.post.PostContentEntity;
import com.selsavex.zixun.widget.HitEditView;
import com.selsavex.zixun.widget.textview.span.CenterImageSpan;

import java.util.Iterator;
import java.util.List;

public class PostPreviewAdapter extends BaseMultiItemQuickAdapter<PostContentEntity, BaseViewHolder> {
    /**
     * When true, binds disable every editor, hide its icon and hide the image delete buttons. It
     * takes effect on the next bind, because the setter does not refresh the list.
     */
    private boolean readOnly;
    private IconicsDrawable placeholder;
    /**
     * Hint for the first text row only. Null falls back to the built-in prompt.
     */
    private String hint;
    /**
     * Notified after each stored text edit; while it is null, edits are only written into the
     * entities.
     */
    OnContentChangeListener contentListener;
    private int currentPosition; // 当前绑定的位置

    public PostPreviewAdapter(List<PostContentEntity> data) {
        super(data);
        addItemType(1, R.layout.item_post_text);
        addItemType(2, R.layout.item_post_img_preview);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setPlaceholder(IconicsDrawable placeholder) {
        this.placeholder = placeholder;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PostContentEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                final HitEditView editText = helper.getView(R.id.edit_text);

                // Detaches the watcher a recycled editor kept from its previous item. Without
                // this, the setText below would overwrite that item's text.
                if (editText.getTag() instanceof TextWatcher) {
                    editText.removeTextChangedListener(
                            (TextWatcher) editText.getTag());
                }
                if (item.isShowVoteICon()) {
                    // The image span replaces the first four characters. An item with text "hi" is
                    // shown as the vote icon followed by " hi".
                    String content = "vote" + " " + item.getText();
                    SpannableString spannableString = new SpannableString(content);
                    // 设置图片和内容居中对齐
                    CenterImageSpan centerImageSpan = new CenterImageSpan(mContext, R.mipmap.bg_vote);
                    spannableString.setSpan(centerImageSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    editText.setText(spannableString);
                } else {
                    editText.setText("" + item.getText());
                }


                final TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String text = editable.toString();
                        // Removes the "vote " prefix added at bind time, so only the typed text is
                        // stored.
                        if (item.isShowVoteICon() && text.startsWith("vote ")) {
                            text = text.substring(5);
                        }
                        item.setText(text);
                        if (null != contentListener) {
                            contentListener.onContentChanged();
                        }


                    }
                };
                editText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Runs for every DEL key event regardless of action. The two length fields
                        // are shared across all text rows.
                        if (keyCode == KeyEvent.KEYCODE_DEL) {

                            currentLength = editText.getText().toString().length();
                            // An unchanged length since the previous DEL means the key deleted
                            // nothing, for example with the cursor at position 0.
                            if (currentLength == previousLength) {
                                // 删除键没有删掉文字时，把当前文字并入前一条
                                if (canMergeWithPrevious(editText, item)) {
                                    // front is the row before this one and next is this row.
                                    // Merging "hello" with "world" stores "helloworld" in the
                                    // previous row, removes this row, and puts the cursor at 5.
                                    int front = indexOf(item);
                                    PostContentEntity frontItme = mData.get(front);

                                    String frontTxt = frontItme.getText();
                                    StringBuffer sb = new StringBuffer(frontTxt);
                                    int next = front + 1;
                                    PostContentEntity nextItem = mData.get(next);


                                    sb.append(nextItem.getText());

                                    frontItme.setText(sb.toString());
                                    mData.remove(next);
                                    // Has to come before flagging the previous row, since it
                                    // resets the flags and indexes of every entity.
                                    clearFocus();
                                    frontItme.setFocuse(true);
                                    frontItme.setSelectIndex(frontTxt.length());
                                    notifyDataSetChanged();
                                }
                            }
                            // 记录上次文字长度
                            previousLength = editText.getText().toString().length();
                        }
                        // False lets the editor still process the key itself.
                        return false;
                    }
                });
                editText.addTextChangedListener(textWatcher);
                editText.setTag(textWatcher);
                if (readOnly) {
                    editText.setEnabled(false);
                    editText.setShowIcon(false);
                } else {
                    editText.setEnabled(true);

                    // The first row is found by identity and shows the supplied hint or the
                    // fallback, without the icon.
                    if (mData.size() > 0 && mData.get(0) == item) {
                        editText.setHint(hint != null ? hint : "快来说点什么吧...");
                        editText.setShowIcon(false);
                    } else {
                        editText.setHint("");
                        editText.setShowIcon(true);
                    }

                }
                // Consumes a pending focus request, then resets all flags so the focus is applied
                // only once.
                if (item.isFocuse()) {
                    editText.requestFocus();
                    editText.setSelection(item.getSelectIndex());
                    clearFocus();

                }

                break;
            case 2:

                if (readOnly) {
                    helper.setVisible(R.id.img_del, false);
                } else {
                    helper.setVisible(R.id.img_del, true);
                }
                // Available width in dp: the screen width in pixels less 28 dp, converted back to
                // dp.
                int maxWidth = DensityUtils.px2dp(mContext.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(28.0F));
                JiaSimpleDraweeView imageView = (JiaSimpleDraweeView) helper
                        .getView(com.quavavo.o2o.pro.R.id.image_view);
                ImageButton ib_delete = (ImageButton) helper.getView(R.id.img_del);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // 如果有宽高，则直接使用


                if (item.getWidth()>0&&item.getHeight()>0){
                    float aspectRatio = item.getWidth() * 1f / item.getHeight();
                    if (maxWidth > item.getWidth()) {
                        // 裁剪宽 比数据大,使用数据宽高
                        params.width = (int) (item.getWidth() * DensityUtils.getDensity());
                        params.height = (int) (item.getHeight() * DensityUtils.getDensity());
                    } else {
                        // 裁剪宽 比数据小,使用等比例缩放
                        params.width = (int) (maxWidth * DensityUtils.getDensity());
                        params.height = (int) (maxWidth * 1f / aspectRatio * DensityUtils.getDensity());
                    }
                } else {
                    // 默认宽高
                    params.width = (int) (maxWidth * DensityUtils.getDensity());
                    params.height = (int) (maxWidth * 1f / 1.78F * DensityUtils.getDensity());
                }


                // 动态设置控件大小
                imageView.setLayoutParams(params);
                // Remote images are loaded at the entity's own width and height rather than at the
                // view's size.
                if (item.getUrl().contains("http://") || item.getUrl().contains("https://")) {
                    imageView.setImageUrl(item.getUrl(), item.getWidth(), item.getHeight());
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, the decode reads only the file's dimensions
                    // into outWidth and outHeight, without loading pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactoryInstrumentation.decodeFile(item.getUrl(),options);
                    int w = options.outWidth;
                    int h = options.outHeight;
                    //计算高度（使得宽度占满,高度等比例）
                    float scaleHeight = (float) h * ((float) (maxWidth * DensityUtils.getDensity()) / (float) w);
                    //设置新长宽
                    imageView.setAspectRatio(w/Float.valueOf(h));
                    // These are the same params sized above. For local files, the height chosen
                    // there is replaced by the file-derived one.
                    ViewGroup.LayoutParams ivLayoutParams = imageView
                            .getLayoutParams();
                    ivLayoutParams.width = (int) (maxWidth * DensityUtils.getDensity());
                    ivLayoutParams.height = (int) scaleHeight;
                    imageView.setLayoutParams(ivLayoutParams);
                    // Loads the local file at the view's final pixel size.
                    imageView.setLocalImage(item.getUrl(), ivLayoutParams.width, ivLayoutParams.height);
                }
                ib_delete.setImageDrawable(placeholder);
                // Taps on the delete button reach the adapter's child-click callback.
                helper.addOnClickListener(R.id.img_del);
                break;

        }
    }

    /**
     * 光标在开头且前一条是文字时，可以合并到前一条
     */
    private boolean canMergeWithPrevious(EditText editText, PostContentEntity currentItem) {
        boolean flag = true;
        // A cursor anywhere past position 0 blocks the merge. A negative index from indexOf means
        // there is no row before this one.
        if (editText.getSelectionStart() != 0) {
            flag = false;
        } else {
            int before = indexOf(currentItem);
            if (before < 0) {
                flag = false;
            } else {
                PostContentEntity previous = mData.get(before);
                if (previous.getType() != 1) {
                    flag = false;
                }
            }
        }

        return flag;
    }

 
    /**
     * 查找指定item前一条的位置，找不到时返回-1
     */
    private int indexOf(PostContentEntity item) {
        int index = -1;
        // Identity match, scanning from the end. A match at position 0 gives -1, the same result
        // as no match.
        for (int i = mData.size() - 1; i >= 0; i--) {
            PostContentEntity post = mData.get(i);
            if (item == post) {
                index = i - 1;
                break;
            }
        }
        return index;
    }

    public interface OnContentChangeListener {
        void onContentChanged();
    }

    /**
     * Updated only by DEL key events, and shared by every text row of the adapter.
     */
    int previousLength = 0;
    int currentLength = 0;


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        currentPosition = positions; // 记录当前绑定的位置
        super.onBindViewHolder(holder, positions);
    }

    /**
     * 设置所有的为未获取焦点状态
     */
    public void clearFocus() {
        // Resets only the data; views reflect the change on their next bind.
        Iterator<PostContentEntity> iterator = mData.iterator();
        while (iterator.hasNext()) {
            PostContentEntity entity = iterator.next();
            entity.setFocuse(false);
            entity.setSelectIndex(0);
        }
    }
}
