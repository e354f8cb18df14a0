package com.selsavex.zixun.ui.home;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.AskContract;
import com.selsavex.zixun.AskPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.SearchEvent;
import com.selsavex.zixun.model.wenda.WendaCategoryListEntity;
import com.selsavex.zixun.model.wenda.WendaCategotyEntity;
import com.selsavex.zixun.model.wenda.WendaLabelEntity;
import com.selsavex.zixun.ui.base.BaseHomeTabFragment;
import com.selsavex.zixun.ui.home.wenda.WenDaIndexFragment;
import com.selsavex.zixun.ui.wenda.AnswerCategoryActivity;

import java.util.ArrayList;
import java.util.List;

public class WendaFragment extends BaseHomeTabFragment<AskPresenter> implements AskContract.AskView {

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;

    private List<WendaCategotyEntity> categories;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wenda;
    }

    @Override
    public void handleOtherEvent(Object event) {

    }

    @Override
    public void onTabClick() {
        if (tracker != null) {
            tracker.trackEvent("category_answer");
        }

        mDrawerLayout.openDrawer(Gravity.LEFT);
        if (categories.isEmpty()) {
            this.loadCategories();
        }
    }


    @Override
    public void initView() {
        super.initView();
        categories = new ArrayList<>();
        mLeftIcon.setVisibility(View.VISIBLE);
        mLeftIcon.setImageResource(R.drawable.ic_toggle);

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
        mRecyclerView.setHasFixedSize(true);

        this.addIndexFragment();
    }

    @Override
    public void initData() {
        presenter = new AskPresenter(this);

        this.loadCategories();
    }

    private void addIndexFragment() {
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.container, WenDaIndexFragment.newInstance())
                .commitAllowingStateLoss();
    }


    private void loadCategories() {
        presenter.loadCategories(new RemoteCallbacks.RemoteResultListener<WendaCategoryListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(WendaCategoryListEntity result) {
                onCategoriesLoaded(result);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onCategoriesError(error);
            }

            public void onCategoriesLoaded(WendaCategoryListEntity result) {
                if (result != null && result.getRecords() != null) {
                    categories.clear();
                    categories.addAll(result.getRecords());
                }

                mRecyclerView.setAdapter(createCategoryAdapter());
            }

            public void onCategoriesError(Error error) {

            }
        });
    }

    private BaseQuickAdapter<WendaCategotyEntity, BaseViewHolder> createCategoryAdapter() {
        return new BaseQuickAdapter<WendaCategotyEntity, BaseViewHolder>(R.layout.item_collapse_tags, categories) {
            @Override
            public void convert(BaseViewHolder helper, WendaCategotyEntity item) {
                bindCategory(helper, item);
            }

            protected void bindCategory(final BaseViewHolder viewHolder, final WendaCategotyEntity category) {
                JiaSimpleDraweeView iconExpand = viewHolder.getView(R.id.icon_left);
                TextView textExpand = viewHolder.getView(R.id.tv_left);
                final ImageView rowIcon = viewHolder.getView(R.id.row_icon);
                final FlexboxLayout flexboxLayout = viewHolder.getView(R.id.flexbox_layout);

                iconExpand.setImageUrl(category.getIconUrl());
                textExpand.setText(category.getCategoryName());
                ViewGroup flexParent = (ViewGroup)rowIcon.getParent();
                flexParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, WendaFragment.class);
                        if (flexboxLayout.getVisibility() == View.VISIBLE) {
                            flexboxLayout.setVisibility(View.GONE);
                            rowIcon.setSelected(false);
                        } else {
                            flexboxLayout.setVisibility(View.VISIBLE);
                            rowIcon.setSelected(true);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
                flexboxLayout.setVisibility(View.VISIBLE);
                rowIcon.setSelected(true);
                flexboxLayout.removeAllViews();
                ArrayList<WendaLabelEntity> labelList = category.getLabelList();
                if (labelList != null && !labelList.isEmpty()) {
                    for (final WendaLabelEntity label : labelList) {
                        View itemLabelView = LayoutInflater.from(getContext2()).inflate(R.layout.item_label, null, false);
                        TextView textView = (TextView) itemLabelView.findViewById(R.id.text_view);
                        textView.setText(label.getLabelName());

                        flexboxLayout.addView(itemLabelView);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, WendaFragment.class);
                                startActivity(AnswerCategoryActivity.newIntent(getContext2(), label.getLabelName()));
                                MethodInfo.onClickEventEnd();
                            }
                        });
                    }
                }
            }

        };
    }

    @Override
    public void doSearch() {
        AppEventBus.getInstance().post(new SearchEvent("Question"));
    }


}
