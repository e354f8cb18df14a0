/*
 * Lets the user edit the channel grid. It copies MyApp's channel list into a working list and
 * shows it, with a second list of extra channels, through ChannelAdapter in a four-column grid. On
 * close it saves any new order and posts a HomeEvent. initGestureDetector builds the lists, grid
 * and adapter, and initData then creates the presenter, asks it to refresh and passes it to the
 * adapter, so the adapter must already exist when initData runs. The presenter answers through
 * showChannels, getChannelList and setSelectedChannel, and both lists are shared by reference with
 * the adapter, which edits them in place.
 */
package com.selsavex.zixun.ui.channel;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ChannelListContract;
import com.selsavex.zixun.TouchCallback;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.HomeEvent;
import com.selsavex.zixun.ChannelListModel;
import com.selsavex.zixun.ChannelListPresenter;
import com.selsavex.zixun.model.ChannelEntity;
import com.selsavex.zixun.model.home.ChannelListEntity;
import com.selsavex.zixun.TouchHelper;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.channel.adapter.ChannelAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseActivity<ChannelListPresenter> implements ChannelListContract.ChannelListView {
    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;
    /**
     * Working copy of the user's channels; the adapter reorders and edits this same list object,
     * so close() sees those edits.
     */
    private List<ChannelEntity> channelList;
    private List<ChannelEntity> extendList;
    private ChannelAdapter adapter;
    /**
     * Id of the channel to mark as selected; it is 0 when the intent has no extra and is
     * overwritten by setSelectedChannel.
     */
    private int channelId;

    public static Intent createIntent(Context context, int channelId) {
        Intent intent = new Intent(context, ChannelActivity.class);
        // The key must match the one read in initGestureDetector.
        intent.putExtra("extra_channel_id", channelId);
        return intent;
    }

    @OnClick(R.id.close_icon)
    void close() {
        // Saving happens only when the ids differ from MyApp's list; display order is 1-based, so
        // [A, B, C] get 1, 2 and 3.
        if (isChannelOrderChanged()) {
            //更新显示顺序
            for (int i = 0; i < channelList.size(); i++) {
                ChannelEntity channelEntity = channelList.get(i);
                channelEntity.setDisplayOrder(i + 1);
            }
            MyApp.getInstance().setChannelList(channelList);
            presenter.saveChannels();
        }
        // Falls back to index 0 when the selected id is no longer in the list, for example after
        // it was removed.
        int position = 0;
        for (int i = 0; i < channelList.size(); i++) {
            if (channelId == channelList.get(i).getId()) {
                position = i;
                break;//找到了
            }
        }
        // The event carries the index in the possibly reordered list, not the id.
        AppEventBus.getInstance().post(new HomeEvent(position));
        finish();
        overridePendingTransition(0, R.anim.abc_fade_out);
    }

    @Override
    public void initGestureDetector() {
        channelId = getIntent().getIntExtra("extra_channel_id", 0);
        channelList = new ArrayList<>();
        extendList = new ArrayList<>();
        // A separate list holding the same entities, so reordering here leaves MyApp's list as it
        // was until close() compares and saves.
        channelList.addAll(MyApp.getInstance().getChannelList());

        mRecyclerView.setHasFixedSize(true);
        // Four columns; full-width rows below return a span of 4, and the adapter sizes each item
        // to a quarter of the screen width.
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(manager);

        TouchCallback callback = new TouchCallback();
        TouchHelper helper = new TouchHelper(callback);
        helper.attachToRecyclerView(mRecyclerView);

        adapter = new ChannelAdapter(this, helper, channelList, extendList, channelId);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers and the bottom spacer take the whole row, and every channel item takes
                // one cell.
                final int type = adapter.getItemViewType(position);
                if (type == ChannelAdapter.VIEW_TYPE_HEADER_MY_CHANNEL || type == ChannelAdapter.VIEW_TYPE_HEADER_EXTEND
                        || type == ChannelAdapter.VIEW_TYPE_ITEM_SPACER) {
                    return 4;
                }
                return 1;
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel;
    }

    @Override
    public void initData() {
        presenter = new ChannelListPresenter(ChannelListModel.getInstance(), this);
        presenter.refresh();
        adapter.setPresenter(presenter);
    }

    @Override
    public void showChannels(ChannelListEntity entity) {
        // A null or empty list from the presenter leaves the current list untouched, so an empty
        // answer never blanks the grid.
        if (entity.getChannelList() != null && !entity.getChannelList().isEmpty()) {
            channelList.clear();
            channelList.addAll(entity.getChannelList());
        }
        if (entity.getExtendList() != null && !entity.getExtendList().isEmpty()) {
            extendList.clear();
            extendList.addAll(entity.getExtendList());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectedChannel(int channelId) {
        // close() looks this id up to find the index it posts.
        this.channelId = channelId;
        close();
    }

    @Override
    public ChannelListEntity getChannelList() {
        ChannelListEntity entity = new ChannelListEntity();
        // Only the working channel list goes into the entity; the extra list is not set.
        entity.setChannelList(channelList);
        return entity;
    }

    private boolean isChannelOrderChanged() {
        List<ChannelEntity> list = MyApp.getInstance().getChannelList();
        // Compares ids position by position: [1, 2, 3] against [1, 3, 2] differs at index 1, and
        // any size difference counts as a change.
        if (channelList.size() != list.size()) {
            return true;
        }
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).getId() != list.get(i).getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Running close() here saves the order and posts the event on back press too.
        close();
    }
}
