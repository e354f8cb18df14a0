/*
 * Loads the user's feedback history from a signed service call and shows it in a pull-to-refresh
 * list, or shows an empty-state view when nothing is there. The show type set through setArguments
 * controls the request: "msg_box" asks for sort 1 and drops entries without a reply, and any other
 * type asks for sort 2. onActivityCreated runs the first load and onRefresh runs later ones, and
 * both go through the same callback. The pullRefreshing flag tells that callback whether to stop
 * the refresh spinner, or to reset the header and scroll to the last item. Each load that returns
 * items also stores a reply time under an encrypted key for the current user.
 */
package com.quavavo.o2o.ui.more;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.image.ImageLoader;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.quavavo.o2o.BaseFragment;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings2;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.model.FeedbackBean;
import com.quavavo.o2o.swipe.SwipeRefreshLayout;
import com.quavavo.o2o.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FeedbackHistoryFragment extends BaseFragment implements SwipeRefreshLayout.RefreshListener {
    RecyclerView historyList;
    FeedbackHistoryAdapter adapter;

    private SwipeRefreshLayout swipeLayout;

    private View noHistoryView;
    private View loadingView;

    /**
     * Only "msg_box" changes behaviour, both in the sort value sent and in the reply filter
     * applied to results. Any other value, including the default "all", behaves the same.
     */
    private String showType = "all";

    private AppCache session;

    /**
     * Holds 60 until onAttach replaces it with DipUtil's conversion of 60 for the attached
     * activity. It is used as both the width and the height of every image-grid thumbnail.
     */
    int iconSizePx = 60;

    /**
     * onRefresh sets this before loading, and the callback's finally block clears it. It chooses
     * between ending the pull spinner and the first-load header reset.
     */
    private boolean pullRefreshing = false;

    public FeedbackHistoryFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needs the activity as a context, so the conversion can only happen once the fragment is
        // attached.
        iconSizePx = DipUtil.dipToPixels(activity, 60.0F);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feedback_history, container, false);
        getActivity();
        this.session = AppCache.getInstance();

        historyList = root.findViewById(R.id.recyclerView);
        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeLayout = root.findViewById(R.id.swipeLayout);
        // Pull-down refresh is on and load-more is off, so onRefresh is the only swipe event this
        // fragment receives.
        swipeLayout.setCanRefresh(true);
        swipeLayout.setCanLoading(false);
        swipeLayout.setOnRefreshListener(this);

        adapter = new FeedbackHistoryAdapter();
        historyList.setAdapter(adapter);

        noHistoryView = root.findViewById(R.id.noHistoryLayout);
        loadingView = root.findViewById(R.id.layout_loading);
        // Stays hidden until loadHistory shows it. The callback hides it again whatever the
        // outcome.
        loadingView.setVisibility(View.GONE);
        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after onCreateView, so the loading view, swipe layout and
        // adapter used by the callback already exist.
        loadHistory();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // showType is only read inside loadHistory, so arguments set after a load take effect
            // on the next refresh. A missing key falls back to "all".
            showType = args.getString("history.show.type", "all");
        }
    }

    private void loadHistory() {

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            ImageView icon = loadingView.findViewById(R.id.loading_icon);
            if (icon != null && icon.getBackground() != null) {
                // The cast assumes the icon's background is an AnimationDrawable. Only a non-null
                // background is cast.
                AnimationDrawable animationDrawable = (AnimationDrawable) icon.getBackground();
                animationDrawable.start();
            }
        }

        JSONObject params = new JSONObject();
        params.put("clientid", session.getValue("pushClientId"));
        // For example, showType "msg_box" sends sort 1, and "all" sends sort 2.
        params.put("sort", "msg_box".equals(showType) ? 1 : 2);

        // user_id is added only for a logged-in session. Otherwise the request carries only the
        // push client id.
        if (session.isLoggedIn()) {
            params.put("user_id", session.getSecureValue("id"));
        }

        // The reply's result is a list: asked for as an array, so the engine reads it as one.
        QPIManager.callSignServiceArray(null, "cs/feedback/history/list", params.toString(), new ApiResultListener<FeedbackBean>() {
            @Override
            public void onResult(QOpenResult<FeedbackBean> result) {
                // Because of the finally block, the early returns below, a parse failure or any
                // thrown error still hide the loading view, settle the swipe state and pick
                // between the list and the empty view.
                try {
                    if (!result.success()) {
                        return;
                    }

                    Logger.debug("DD", result.toString());
                    // The status and the list are read from the raw response text rather than the
                    // typed result. A non-200 statusCode returns early and leaves the adapter's
                    // previous items in place.
                    JSONObject response = JSON.parseObject(result.rawResponse);
                    int status = response.getIntValue("statusCode");
                    if (status != 200) {
                        return;
                    }
                    JSONArray list = response.getJSONArray("result");

                    // If the response has no "result" array, list is null and the toString call
                    // throws. The outer catch then logs the error.
                    List<FeedbackBean> models = JSON.parseArray(list.toString(), FeedbackBean.class);
                    if (models != null && !models.isEmpty()) {
                        // Removes entries whose reply text is empty. If every entry lacks a reply,
                        // the list becomes empty but still replaces the adapter contents, so the
                        // empty-state view appears. The inner catch swallows any error, leaving
                        // the list as it was at that point.
                        if ("msg_box".equals(FeedbackHistoryFragment.this.showType)) {
                            try {
                                Iterator<FeedbackBean> iterator = models.iterator();
                                while (iterator.hasNext()) {
                                    if (TextUtils.isEmpty(iterator.next().getReplyContext())) {
                                        iterator.remove();
                                    }
                                }
                            } catch (Throwable tr) {
                            }

                        }
                        // reply time of the last item in the list that has one
                        String latestTime = "";
                        try {
                            // Scans from the end backwards. For example, with three items where
                            // only the first two have reply times, latestTime becomes the second
                            // item's time. It stays "" if none has one.
                            for (int i = models.size() - 1; i >= 0; i -= 1) {
                                FeedbackBean temp = models.get(i);
                                if (!TextUtils.isEmpty(temp.getReplyCreateTime())) {
                                    latestTime = temp.getReplyCreateTime();
                                    break;
                                }
                            }
                        } catch (Throwable thr) {
                        }

                        // The key is a fixed prefix plus the user id, so each user has a separate
                        // stored value. It is written even when latestTime is "".
                        Settings2.putEncrypted("saved.reply.time.msg.box" + session.getUserId(), latestTime);

                        adapter.replaceItems(models);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A null or empty result clears the stored time but does not touch the
                        // adapter. Items from an earlier load therefore stay visible.
                        Settings2.putEncrypted("saved.reply.time.msg.box" + session.getUserId(), "");
                    }

                } catch (Throwable thr) {
                    Logger.errorWithCause("HistoryFeedbackFragment", thr.getMessage(), thr);

                } finally {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    // After a pull refresh, only the spinner is stopped. After the first load, the
                    // header is reset and, if there are items, the list scrolls to the last item
                    // 1000 ms later.
                    if (pullRefreshing) {
                        pullRefreshing = false;
                        swipeLayout.setRefreshing(false);
                    } else {
                        swipeLayout.resetHeader();
                        if (adapter.getItemCount() > 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The item count is read when the runnable runs, so it scrolls
                                    // to whatever the last position is at that moment.
                                    historyList.scrollToPosition(adapter.getItemCount() - 1);
                                }
                            }, 1000L);
                        }

                    }
                    // Decided from the adapter's count after every load. A failed load that leaves
                    // earlier items in place keeps the list visible.
                    if (adapter.getItemCount() <= 0) {
                        noHistoryView.setVisibility(View.VISIBLE);
                        swipeLayout.setVisibility(View.GONE);
                    } else {
                        swipeLayout.setVisibility(View.VISIBLE);
                        noHistoryView.setVisibility(View.GONE);
                    }
                }

            }
        }, FeedbackBean.class, false, 0);
    }

    @Override
    public void onRefresh() {
        // The flag is set before loading so the callback stops the spinner instead of scrolling.
        pullRefreshing = true;
        loadHistory();
    }

    /**
     * Keeps its own list, which replaceItems replaces wholesale on each load that returns items.
     */
    final class FeedbackHistoryAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        private List<FeedbackBean> items;

        public FeedbackHistoryAdapter() {
            this.inflater = LayoutInflater.from(getActivity());
            this.items = new ArrayList<>();
        }

        public void replaceItems(List<FeedbackBean> items) {
            if (this.items != null || this.items.size() > 0) {
                this.items.clear();
            }
            // The items are copied into the adapter's own list, so later changes to the caller's
            // list are not shown until the next replace.
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View itemView = inflater.inflate(R.layout.item_message_feedback, parent, false);
            return new FeedbackViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            final FeedbackViewHolder holder = (FeedbackViewHolder) viewHolder;
            final FeedbackBean msg = items.get(position);
            // Type codes "1" to "8" each map to a category title. Any other code gets the same
            // title as "1".
            switch (msg.getType()) {
                case "1":
                    holder.titleText.setText("装修相关");
                    break;
                case "2":
                    holder.titleText.setText("商品信息相关");
                    break;
                case "3":
                    holder.titleText.setText("团购活动相关");
                    break;
                case "4":
                    holder.titleText.setText("钱包充值相关");
                    break;
                case "5":
                    holder.titleText.setText("付款/退款相关");
                    break;
                case "6":
                    holder.titleText.setText("客服相关");
                    break;
                case "7":
                    holder.titleText.setText("业务合作");
                    break;
                case "8":
                    holder.titleText.setText("其他");
                    break;
                default:
                    holder.titleText.setText("装修相关");
                    break;
            }
            holder.timeText.setText(msg.getCreateDate());

            holder.contentText.setText(msg.getContent());

            // Only a logged-in session sets the right icon, from the stored face_image value, with
            // ic_user_title as both the placeholder and the error image.
            if (FeedbackHistoryFragment.this.appCache.isLoggedIn()) {
                String imgUrl = FeedbackHistoryFragment.this.appCache.getSecureValue("face_image");
                ImageLoader.display(getActivity(), imgUrl, holder.rightIcon, R.drawable.ic_user_title, R.drawable.ic_user_title, null);
            }
            // The reply block shows only when reply text exists. The reply time is INVISIBLE
            // rather than GONE, so it still takes space.
            if (!TextUtils.isEmpty(msg.getReplyContext())) {
                holder.replyLayout.setVisibility(View.VISIBLE);
                holder.replyTimeText.setVisibility(View.INVISIBLE);
                holder.replyText.setText(msg.getReplyContext());
            } else {
                holder.replyLayout.setVisibility(View.GONE);
            }

            // Image URLs are comma separated. For example, "a.jpg,b.jpg" gives two grid cells, and
            // a single URL without a comma becomes a one-element array. String.split drops
            // trailing empty parts, so "a.jpg," also gives one cell.
            if (!TextUtils.isEmpty(msg.getFeedbackImageUrls())) {
                holder.imageGrid.setVisibility(View.VISIBLE);
                final String urls[];
                if (msg.getFeedbackImageUrls().contains(",")) {
                    urls = msg.getFeedbackImageUrls().split(",");
                } else {
                    urls = new String[]{msg.getFeedbackImageUrls()};
                }
                // A new grid adapter is built on every bind. Its getView creates a fresh
                // ImageView, iconSizePx square and stretched with FIT_XY, instead of reusing the
                // recycled view.
                holder.imageGrid.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return urls.length;
                    }

                    @Override
                    public Object getItem(int index) {
                        return urls[index];
                    }

                    @Override
                    public long getItemId(int i) {
                        return i;
                    }

                    @Override
                    public View getView(int index, View view, ViewGroup viewGroup) {
                        ImageView imgView = new ImageView(FeedbackHistoryFragment.this.getActivity());
                        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(iconSizePx, iconSizePx);
                        imgView.setLayoutParams(layoutParams);
                        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.display(FeedbackHistoryFragment.this.getActivity(), urls[index], imgView, null);
                        return imgView;
                    }
                });
            } else {
                holder.imageGrid.setVisibility(View.GONE);
            }
            // The separator is hidden only under the last row.
            if (position == getItemCount() - 1) {
                holder.separator.setVisibility(View.GONE);
            } else {
                holder.separator.setVisibility(View.VISIBLE);
            }

        }


        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up the views of item_message_feedback once for each created row, so binding does
         * no repeated lookups.
         */
        final class FeedbackViewHolder extends RecyclerView.ViewHolder {
            RoundAngleImageView leftIcon;
            RoundAngleImageView rightIcon;
            TextView titleText;
            TextView timeText;
            TextView contentText;
            GridView imageGrid;
            View separator;
            TextView replyTimeText;
            TextView replyText;

            View replyLayout;


            public FeedbackViewHolder(View itemView) {
                super(itemView);
                leftIcon = itemView.findViewById(R.id.icon_left);
                rightIcon = itemView.findViewById(R.id.icon_right);
                titleText = itemView.findViewById(R.id.msg_title);
                timeText = itemView.findViewById(R.id.msg_time);
                contentText = itemView.findViewById(R.id.msg_content);
                imageGrid = itemView.findViewById(R.id.images);
                replyTimeText = itemView.findViewById(R.id.reply_time);
                replyText = itemView.findViewById(R.id.reply_msg_content);
                replyLayout = itemView.findViewById(R.id.reply_layout);
                separator = itemView.findViewById(R.id.separator);
            }

        }

    }
}
