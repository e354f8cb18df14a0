/*
 * Bottom panel that offers eight share targets and a cancel button. Two parallel arrays hold the
 * label and the icon of each target in the same order. onViewCreated binds the labels to a
 * RecyclerView and picks each row's icon by its position. A row tap calls the matching
 * ShareListener method on the host, which onAttach requires, and then closes the panel. The cancel
 * text only closes the panel.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.Arrays;
import java.util.List;

public class SharePostFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Entry i is the icon for label i in shareNames. Both arrays must keep the same length and
     * order as the switch in onViewCreated.
     */
    private static final int[] shareIcons = new int[]{
            R.mipmap.wx_common_picshare,
            R.mipmap.wx_friends_picshare,
            R.mipmap.share_icon_wechat,
            R.mipmap.share_icon_pyquan,
            R.mipmap.share_icon_qq,
            R.mipmap.share_icon_qqkj,
            R.mipmap.share_icon_weibo,
            R.mipmap.share_icon_copuy
    };

    /**
     * Labels in the order that the switch maps positions to listener calls.
     */
    private static final String[] shareNames = new String[]{
            "微信快照", "朋友圈快照", "微信", "朋友圈", "QQ", "QQ空间", "新浪微博", "复制链接"
    };

    private RecyclerView shareRecyclerView;
    private TextView cancelTextView;

    /**
     * Cast from the host context in onAttach. While this is null, a row tap does nothing, not even
     * close the panel.
     */
    private ShareListener shareListener;

    public SharePostFragment() {
    }

    /**
     * The flag is not read, so every instance is the same.
     */
    public static SharePostFragment newInstance(boolean isNormal) {
        SharePostFragment fragment = new SharePostFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        /**获取主activity的点击事件**/
        try {
            // A host that does not implement ShareListener fails at attach with
            // ClassCastException.
            shareListener = (ShareListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getPackageName()
                    + "must implement OnSocialWidgetClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**加载布局**/
        return inflater.inflate(R.layout.fragment_post_share_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arrays.asList returns a fixed-size view of the array, so adding to or removing from this
        // list would throw UnsupportedOperationException.
        List<String> shares = Arrays.asList(shareNames);

        shareRecyclerView = (RecyclerView) view.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        shareRecyclerView.setHasFixedSize(true);

        BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.grid_row_post_share_item_layout, shares) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                holder.setText(R.id.row_name, item);
                ImageView imageView = (ImageView) holder.getView(R.id.row_icon);
                // The padding is in raw pixels and is set on every bind, so recycled views keep
                // the same inset.
                imageView.setPadding(25, 25, 25, 25);
                // The icon is chosen by layout position, so row i shows shareIcons[i] beside
                // shareNames[i].
                holder.setImageResource(R.id.row_icon,
                        shareIcons[holder.getLayoutPosition()]);
            }
        };
        shareRecyclerView.setAdapter(adapter);

        shareRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                /**调用主act的方法来分享实现方式**/
                if (shareListener != null) {
                    // Cases follow the order of shareNames. A position outside 0–7 shares nothing
                    // but still reaches dismiss().
                    switch (position) {
                        case 0:
                            shareListener.onWechatSnapshot();
                            break;
                        case 1:
                            shareListener.onMomentsSnapshot();
                            break;
                        case 2:
                            shareListener.onWechat();
                            break;
                        case 3:
                            shareListener.onMoments();
                            break;
                        case 4:
                            shareListener.onQq();
                            break;
                        case 5:
                            shareListener.onQzone();
                            break;
                        case 6:
                            shareListener.onWeibo();
                            break;
                        case 7:
                            shareListener.onCopyLink();
                            break;
                        default:
                            break;
                    }
                    dismiss();
                }
            }
        });

        cancelTextView = (TextView) view.findViewById(R.id.text_view);
        // The fragment itself is the click listener, and onClick is attached only to this cancel
        // view.
        cancelTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The MethodInfo enter and end calls bracket the handler, and dismiss runs between them.
        MethodInfo.onClickEventEnter(v, SharePostFragment.class);
        /**cancel: close this fragment**/
        dismiss();
        MethodInfo.onClickEventEnd();
    }

    /**
     * Implemented by the host. Each method serves one row, as mapped by the switch in
     * onViewCreated.
     */
    public interface ShareListener {
        void onQzone();
        void onWeibo();
        void onCopyLink();
        void onWechatSnapshot();
        void onMomentsSnapshot();
        void onWechat();
        void onMoments();
        void onQq();
    }
}
