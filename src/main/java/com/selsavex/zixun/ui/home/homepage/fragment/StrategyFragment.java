/*
 * Shows a list of strategy items in a vertical RecyclerView and opens an item's target page when
 * it is tapped. newInstance puts a non-empty list into the arguments bundle. initData creates the
 * presenter, reads the list back, and only then attaches an adapter and layout manager, so a
 * missing or empty list leaves the RecyclerView with no adapter. StrategyAdapter inflates
 * strategy_item rows into StrategyViewHolder. Each holder's bindData stores the current item, and
 * the click listener set in the holder's constructor reads it.
 */
package com.selsavex.zixun.ui.home.homepage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.ActivityContract;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.BaseListAdapter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.StrategyPresenter;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.StrategyEntity;

import java.util.ArrayList;

public class StrategyFragment extends BaseContainerFragment<StrategyPresenter> implements ActivityContract.ActivityLifecycle {
    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;

    private ArrayList<StrategyEntity.StrategyListBean> strategyList;
    private  StrategyAdapter adapter;

    public static StrategyFragment newInstance(ArrayList<StrategyEntity.StrategyListBean> list){
        StrategyFragment instance = new StrategyFragment();
        // A null or empty list gives a fragment with no arguments, which initData handles the same
        // way as an empty list.
        if(list == null || list.isEmpty()){
            return instance;
        }
        Bundle bundle = new Bundle();
        // This key must match the one read in initData, or the list comes back null.
        bundle.putParcelableArrayList("strategy_List_key",list);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void initData() {
        // The presenter is created before the early return, so it exists even when there is
        // nothing to show.
        presenter = new StrategyPresenter(this);
        // getArguments() is null when newInstance received no items.
        strategyList = getArguments() == null ? null : getArguments().getParcelableArrayList("strategy_List_key");
        if(strategyList == null || strategyList.isEmpty()){
            return;
        }
        adapter = new StrategyAdapter(getContext());
        adapter.setList(strategyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        // This layout must contain recycle_view, because the binding requires that view and
        // assigns it before initData uses it.
        return R.layout.recycler_view;
    }

    public static class StrategyAdapter extends BaseListAdapter {

        public StrategyAdapter(Context context) {
            super(context);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder builds only StrategyViewHolder, whatever
            // the viewType.
            bindItemHolder((StrategyViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public StrategyViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new StrategyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.strategy_item,parent,false));
        }

        public void bindItemHolder(StrategyViewHolder holder, int position) {
            // The cast expects every entry passed to setList to be a StrategyListBean, as initData
            // supplies.
            holder.bindData(position, (StrategyEntity.StrategyListBean) mList.get(position));
        }
    }

    public static class StrategyViewHolder extends RecyclerView.ViewHolder {
        /**
         * This is null until bindData runs, and the click listener reads it at tap time.
         */
        private StrategyEntity.StrategyListBean item;
        private TextView titleView;
        private TextView descView;
        private JiaSimpleDraweeView imageView;

        public StrategyViewHolder(View itemView) {
            super(itemView);
            imageView = (JiaSimpleDraweeView) itemView.findViewById(R.id.image_view1);
            titleView = (TextView) itemView.findViewById(R.id.text_view3);
            descView = (TextView) itemView.findViewById(R.id.text_view4);
            // The listener is set once per holder but reads item when tapped, so a recycled holder
            // opens the page of the item it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, StrategyFragment.class);
                    UrlRouter2.open(v.getContext(), item.getTargetPage());
                    MethodInfo.onClickEventEnd();
                }
            });

        }

        public void bindData(int position, StrategyEntity.StrategyListBean item) {
            this.item = item;
            imageView.setImageUrl(item.getCoverImage(),230,154);
            titleView.setText(item.getTitle());
            descView.setText(item.getDescription());
        }
    }


}
