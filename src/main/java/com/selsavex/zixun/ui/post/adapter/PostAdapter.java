/*
 * Binds an editable post body built from one shared list of entities. Type 1 rows are text editors
 * and type 2 rows are pictures with a delete button. Each text row writes its edits straight back
 * into its entity and notifies an optional listener. Pressing delete at the start of a row merges
 * that row into the text row above it. Focus is carried by the entities rather than the views: a
 * method sets an entity's focus flag and cursor index and calls notifyDataSetChanged, and the next
 * bind of that row applies the focus and then clears every flag.
 */
package com.selsavex.zixun.ui.post.adapter;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.mikepenz.iconics.IconicsDrawable;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.post.PostContentEntity;
import com.selsavex.zixun.widget.HitEditView;
import com.selsavex.zixun.widget.textview.span.CenterImageSpan;

import java.util.Iterator;
import java.util.List;

public class PostAdapter extends BaseMultiItemQuickAdapter<PostContentEntity, BaseViewHolder> {
    private boolean readOnly;
    private IconicsDrawable placeholder;
    private String hint;
    /**
     * Notified after each edit of a text row. Binding does not notify it, because setText runs
     * before the row's new watcher is attached.
     */
    OnContentChangeListener contentListener;
    private int currentPosition; // 当前绑定的位置

    public PostAdapter(List<PostContentEntity> data) {
        super(data);
        // canMergeWithPrevious also reads getType() and treats 1 as a text row, so these view-type
        // numbers and the entity types have to agree.
        addItemType(1, R.layout.item_post_text);
        addItemType(2, R.layout.item_post_img);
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

                // A recycled editor still holds the previous item's watcher in its tag. Detaching
                // it first keeps the setText below from writing this item's text into that old
                // item.
                if (editText.getTag() instanceof TextWatcher) {
                    editText.removeTextChangedListener(
                            (TextWatcher) editText.getTag());
                }
                if (item.isShowVoteICon()) {
                    // An image span covers the four characters of "vote", so the row shows the
                    // vote icon, a space, then the text. For text "abc" the editor holds "vote
                    // abc".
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
                        // Drops the five-character "vote " prefix added during binding, so "vote
                        // abc" is stored back as "abc". If the user has edited the prefix away,
                        // the whole text is stored.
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
                        // No key action is checked, so this runs on every DEL key event for this
                        // row. previousLength and currentLength are adapter fields shared with
                        // every other text row.
                        if (keyCode == KeyEvent.KEYCODE_DEL) {

                            currentLength = editText.getText().toString().length();
                            // Equal lengths mean the last DEL left the text unchanged, as happens
                            // when the cursor already sits at position 0.
                            if (currentLength == previousLength) {
                                // 删除键没有删掉文字时，把当前文字并入前一条
                                if (canMergeWithPrevious(editText, item)) {
                                    // indexOf returns the position before the item, so front is
                                    // the previous text row and next is this row. With previous
                                    // "ab" and this row "cd", the previous row becomes "abcd",
                                    // this row is removed, and the cursor is placed at 2, just
                                    // after "ab".
                                    int front = indexOf(item);
                                    PostContentEntity frontItme = mData.get(front);

                                    String frontTxt = frontItme.getText();
                                    StringBuffer sb = new StringBuffer(frontTxt);
                                    int next = front + 1;
                                    PostContentEntity nextItem = mData.get(next);


                                    sb.append(nextItem.getText());

                                    frontItme.setText(sb.toString());
                                    mData.remove(next);
                                    // Must run before the previous row is flagged, because it
                                    // resets every entity, including that one.
                                    clearFocus();
                                    frontItme.setFocuse(true);
                                    frontItme.setSelectIndex(frontTxt.length());
                                    notifyDataSetChanged();
                                }
                            }
                            // 记录上次文字长度
                            previousLength = editText.getText().toString().length();
                        }
                        // Returning false leaves the key to the editor's normal handling, so the
                        // deletion itself still happens.
                        return false;
                    }
                });
                editText.addTextChangedListener(textWatcher);
                // Kept so the next bind of this view can find and detach the watcher.
                editText.setTag(textWatcher);
                if (readOnly) {
                    editText.setEnabled(false);
                    editText.setShowIcon(false);
                } else {
                    editText.setEnabled(true);

                    // Only the first row, matched by identity, gets the fixed prompt and no icon.
                    // Every later text row shows the icon and an empty hint.
                    if (mData.size() > 0 && mData.get(0) == item) {
                        editText.setHint("快来说点什么吧...");
                        editText.setShowIcon(false);
                    } else {
                        editText.setHint("");
                        editText.setShowIcon(true);
                    }

                }
                // Applies a focus request left in the entity by a merge or by focusLast. It then
                // clears all flags so that later binds of any row do not grab focus again.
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

                JiaSimpleDraweeView imageView = (JiaSimpleDraweeView) helper
                        .getView(com.quavavo.o2o.pro.R.id.image_view);
                ImageButton ib_delete = (ImageButton) helper.getView(R.id.img_del);
                // A URL containing an http or https scheme is loaded remotely. Any other string is
                // passed on as a local image path.
                if (item.getUrl().contains("http://") || item.getUrl().contains("https://")) {
                    imageView.setImageUrl(item.getUrl());
                } else {
                    imageView.setLocalImage(item.getUrl());
                }
                ib_delete.setImageDrawable(placeholder);
                // Reports taps on the delete button through the adapter's child-click callback.
                // Removing the item is up to whoever handles that callback.
                helper.addOnClickListener(R.id.img_del);
                break;

        }
    }

    public void setContentListener(OnContentChangeListener contentListener) {
        this.contentListener = contentListener;
    }

    /**
     * 光标在开头且前一条是文字时，可以合并到前一条
     */
    private boolean canMergeWithPrevious(EditText editText, PostContentEntity currentItem) {
        boolean flag = true;
        // Only a cursor at position 0 allows a merge. A negative result from indexOf covers both
        // the first row and an item not in the list.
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
     * 清除焦点后让最后一条获取焦点
     */
    public void focusLast() {
        clearFocus();
        // On an empty list this only clears the flags. Otherwise the full refresh lets the last
        // row request focus, with its cursor index already reset to 0 by clearFocus.
        if (mData.size() >= 1) {
            // 最后一个条目获取焦点，并显示光标
            mData.get(mData.size() - 1).setFocuse(true);
            notifyDataSetChanged();
        }

    }

    /**
     * 查找指定item前一条的位置，找不到时返回-1
     */
    private int indexOf(PostContentEntity item) {
        // Scans from the end and compares by identity. A match at position 0 also yields -1.
        int index = -1;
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
     * Shared by all text rows, so a DEL press in one row compares against the length recorded at
     * the last DEL in whichever row received it.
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
        // Changes only the data; the views pick up the reset flags on their next bind.
        Iterator<PostContentEntity> iterator = mData.iterator();
        while (iterator.hasNext()) {
            PostContentEntity entity = iterator.next();
            entity.setFocuse(false);
            entity.setSelectIndex(0);
        }
    }
}
