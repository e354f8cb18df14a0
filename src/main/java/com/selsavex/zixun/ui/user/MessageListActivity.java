/*
 * Shows a paged list of message cards of one message type, fetched from the API ten at a time.
 * initGestureDetector builds the adapter with a loading placeholder and a load-more listener, and
 * initData reads the type extra and requests the first page only when that type is non-empty. Each
 * response appends its items, advances pageIndex and ends paging once an empty page comes back.
 * When the list is still empty after any response or failure, a message-empty layout replaces the
 * loading view. Tapping a card opens its URL, unless it is an expired promotion.
 */
package com.selsavex.zixun.ui.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.agent.engine.external.Retrofit2Instrumentation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ApiClient;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.user.MessageContentEntity;
import com.selsavex.zixun.model.user.MessageContentListEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.JiaLoadingView;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageListActivity extends BaseActivity {
    /**
     * Zero-based page sent as page_index. It grows only after a page returns at least one item, so
     * a failed, empty or non-2xx request leaves it unchanged and the next load asks for the same
     * page.
     */
    private int pageIndex = 0;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    /**
     * Set from the "type" intent extra in initData. It is sent with every request and compared
     * with "PROMOTION" when a card is tapped.
     */
    private String type;

    /**
     * Puts only the "type" extra. initData also reads a "title" extra, which a caller must add
     * itself if the title bar should show one.
     */
    public static Intent createIntent(Context context, String type) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_public_recyclerview_with_titlebar;
    }

    @Override
    public void initGestureDetector() {
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);

        adapter = createAdapter();
        adapter.openLoadAnimation();

        // The loading view acts as the empty view until the first response arrives. showEmptyView
        // swaps it out if no data ever arrives.
        adapter.setEmptyView(new JiaLoadingView(this));
        adapter.bindToRecyclerView(recyclerView);
        // Fires when the list is scrolled to its end and asks for the page that pageIndex
        // currently names.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMessages();
            }
        });
        setTitleBarColor(R.color.color_white);
        setTitleTextColor(R.color.color_text_black);
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, MessageListActivity.class);
                onBackPressed();
                MethodInfo.onClickEventEnd();
            }
        });
        headerLeftIcon = null;
    }

    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");
        // Without a type no request is sent, and the list keeps showing the loading view.
        if(!TextUtils.isEmpty(type))
        {
            loadMessages();
        }

        setTitleText(getIntent().getStringExtra("title"));
    }

    private BaseQuickAdapter<MessageContentEntity, BaseViewHolder> createAdapter() {
        return new BaseQuickAdapter<MessageContentEntity, BaseViewHolder>(R.layout.item_message_card) {
            @Override
            protected void convert(BaseViewHolder helper, final MessageContentEntity entity) {
                helper.setText(R.id.time_text, entity.getTime());
                JiaSimpleDraweeView drawee = helper.getView(R.id.drawee_view);
                final String title = entity.getTitle();
                String content = entity.getContent();
                String imgUrl = entity.getImgUrl();
                final String url = entity.getUrl();
                boolean hasRead = entity.isHasRead();

                // In this adapter's setGone the boolean means visible, so true shows the view and
                // false hides it.
                if (!TextUtils.isEmpty(title)) {
                    helper.setGone(R.id.text_view1, true);
                    helper.setText(R.id.text_view1, title);
                } else {
                    helper.setGone(R.id.text_view1, false);
                }

                if (!TextUtils.isEmpty(imgUrl)) {
                    drawee.setVisibility(View.VISIBLE);
                    drawee.setImageUrl(imgUrl);
                } else {
                    drawee.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(content)) {
                    helper.setGone(R.id.text_view2, true);
                    helper.setText(R.id.text_view2, content);
                } else {
                    helper.setGone(R.id.text_view2, false);
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, MessageListActivity.class);
                        // Only expired cards of the PROMOTION type are blocked with a toast.
                        // Expired cards of other types still open their URL when it is non-empty.
                        if(entity.getExpireFlag()==1 && type.equals("PROMOTION")){
                            ToastUtils.showToast("活动已经结束！");
                        }else {
                            if (!TextUtils.isEmpty(url)) {
                                UrlRouter2.openUrl(mContext, url);
                            }
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });

                //获取父布局对象
                View parent=helper.getView(R.id.linear_layout);
                //过期
                if (entity.getExpireFlag() == 1) {
                    // Expired cards are dimmed to 45% opacity and the image_view is shown; cards
                    // that are not expired are reset to full opacity and the view is hidden. Both
                    // branches are needed because view holders are recycled between cards.
                    parent.setAlpha(0.45F);
                    helper.setGone(com.quavavo.o2o.pro.R.id.image_view,true);
                }else {
                    parent.setAlpha(1.0F);
                    helper.setGone(com.quavavo.o2o.pro.R.id.image_view, false);
                }
            }
        };
    }

    /**
     * Page size is fixed at 10. For example, after two successful non-empty loads page_index is 2.
     */
    private HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("page_index", pageIndex);
        params.put("page_size", 10);
        return params;
    }

    private void loadMessages() {
        Call<MessageContentListEntity> call = ApiClient.getApiService().getMessageList(buildParams());
        Callback<MessageContentListEntity> callback = new Callback<MessageContentListEntity>() {
            @Override
            public void onResponse(Call<MessageContentListEntity> call, Response<MessageContentListEntity> response) {
                // Clears the load-more busy state first, whatever the result. When the page is
                // empty, loadMoreEnd below then switches the adapter to its end state.
                adapter.loadMoreComplete();
                if (response.isSuccessful()) {
                    MessageContentListEntity model = response.body();
                    if (model != null) {
                        List<MessageContentEntity> list = model.getMessageList();
                        if (list != null && list.size() > 0) {
                            pageIndex++;
                            List<MessageContentEntity> data = adapter.getData();
                            int start = data.size();
                            int count = list.size();
                            data.addAll(list);
                            // The first page uses a full refresh. Later pages notify only the
                            // inserted range, offset by the header count because adapter positions
                            // include headers: with 10 items, no header and 10 new items, the call
                            // is notifyItemRangeInserted(10, 10).
                            if (start == 0) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyItemRangeInserted(start + adapter.getHeaderLayoutCount(), count);
                            }
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    // A non-2xx response shows the HTTP reason message and leaves the data and
                    // page unchanged.
                    ToastUtils.showToast(response.message());
                }

                // Runs on every response, so an empty first page or an HTTP error on the first
                // page also shows the empty layout.
                if (adapter.getData().size() < 1) {
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(Call<MessageContentListEntity> call, Throwable t) {
                // Marks load-more as failed, so the adapter can retry the same page on a later
                // load-more request.
                adapter.loadMoreFail();
                if (adapter.getData().size() < 1) {
                    showEmptyView();
                }
            }
        };
        // call is declared as Call, so this test holds whenever call is non-null and the request
        // goes through Retrofit2Instrumentation.enqueue.
        if (call instanceof Call) {
            Retrofit2Instrumentation.enqueue(call, callback);
        } else {
            call.enqueue(callback);
        }
    }

    /**
     * Inflated with no parent and set as the adapter's empty view, replacing the loading view.
     */
    private void showEmptyView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.view_msg_empty, null);
        adapter.setEmptyView(rootView);
    }
}
