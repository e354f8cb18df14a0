/*
 * Hosts a topic list child fragment under a hot/newest sort toggle and a filter popup whose filter
 * groups the presenter loads. Sort changes from the radio buttons or from the popup's confirm are
 * pushed to both the list and the popup so they stay in step, and each change scrolls the list to
 * the top. The loading and error views follow the presenter's view callbacks, and the error view's
 * retry reloads the filters. It also takes part in the parent's pull-to-refresh: canRefresh allows
 * it only at the top, onRefreshComplete starts the list refresh, and RefreshEvent2 ends it.
 * initView must run before any click, since it creates topicListView and filterPopup.
 */
package com.selsavex.zixun.ui.home.topic.home;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.BaseContainerFragment;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RefreshEvent2;
import com.selsavex.zixun.ScrollToTopEvent;
import com.selsavex.zixun.ServiceFactory;
import com.selsavex.zixun.TopicFilterContract;
import com.selsavex.zixun.TopicFilterPresenter;
import com.selsavex.zixun.TopicListFragment;
import com.selsavex.zixun.model.topic.TopicFilterGroupEntity;
import com.selsavex.zixun.model.topic.TopicFilterItemEntity;
import com.selsavex.zixun.ui.home.HomeFragment;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.popupwindow.TopicFilterPopupWindow;

import java.util.List;

public class HomeTopicFragment extends BaseContainerFragment<TopicFilterPresenter>
        implements TopicFilterContract.TopicFilterView, HomeFragment.RefreshCallback, TopicFilterPopupWindow.OnFilterConfirmClickListener {
    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.radio_btn1)
    RadioButton mHotBtn;
    @BindView(R.id.radio_btn2)
    RadioButton mTimeBtn;
    @BindView(R.id.loading_view)
    protected JiaLoadingView mLoadingView;
    @BindView(R.id.error_view)
    protected JiaNetWorkErrorView mErrorView;
    @BindView(R.id.tv_filter_count)
    TextView mTvFilterCount;
    private TopicFilterPopupWindow filterPopup;
    private View anchorView;
    private TopicListFragment topicListView;
    private HomeFragment.RefreshHolder homeListener;

    @OnClick(R.id.layout_filter)
    public void clickFilter() {
        tracker.trackEvent("topic_index_select");
        // Copies the list's current filter selection into the popup so reopening it shows what is
        // applied. It is skipped when the list has no selection.
        if (topicListView != null && topicListView.getFilterItems() != null) {
            filterPopup.setSelectFilterLabels(topicListView.getFilterItems());
        }
        // Anchored to the window's decor view, which initView captures.
        filterPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    @OnClick({R.id.radio_btn1, R.id.radio_btn2})
    void filterClick(View view) {
        // The switch only tracks the click; applyOrder below runs for either button.
        switch (view.getId()) {
            case R.id.radio_btn1:
                tracker.trackEvent("topic_index_hot");
                break;
            case R.id.radio_btn2:
                tracker.trackEvent("topic_index_new");
                break;
        }
        applyOrder(view.getId());
    }

    private void applyOrder(int id){
        // The hot button maps to index 0 and any other id to 1, so radio_btn2 gives 1 and then
        // "time_desc".
        String order = getOrderValue(id == R.id.radio_btn1 ? 0 : 1);
        topicListView.setOrderBy(order);
        topicListView.scrollToTop();
        // The popup gets the same order so its own sort choice matches the radio group the next
        // time it opens.
        filterPopup.setOrderBy(order);
    }

    @Override
    public void initView() {
        // 选中项字体加粗
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                mHotBtn.setTypeface(null, (checkedId == R.id.radio_btn1) ? Typeface.BOLD : Typeface.NORMAL);
                mTimeBtn.setTypeface(null, (checkedId == R.id.radio_btn2) ? Typeface.BOLD : Typeface.NORMAL);
            }
        });
        // Other methods null-check this field because they may run before initView has attached
        // the list.
        topicListView = TopicListFragment.newInstance(false);
        addFragment(topicListView);

        mErrorView.setOnRefreshClickListener(() -> HomeTopicFragment.this.reloadData());

        anchorView = getActivity().getWindow().getDecorView();
        filterPopup = new TopicFilterPopupWindow(getContext());
        filterPopup.setOnFilterConfirmClickListener(this);
        // The badge stays hidden until a popup confirm reports a count above zero.
        mTvFilterCount.setVisibility(View.INVISIBLE);
    }

    private void reloadData() {
        presenter.loadFilters();
    }

    @Override
    public void initData() {
        // The presenter gets this fragment as its view, so results of loadFilters come back
        // through the view methods below.
        presenter = new TopicFilterPresenter(ServiceFactory.create(), this);
        presenter.loadFilters();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_topic;
    }

    @Override
    public void hideLoadingState() {
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        mErrorView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingState() {
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showGroups(List<TopicFilterGroupEntity> groups) {
        filterPopup.bindView(groups);
    }

    @Override
    public void onFilterConfirmClick(int filterCount, List<TopicFilterItemEntity> selectFilterLabels, int orderBy) {
        // A count of 0 or less hides the badge instead of showing "0".
        if (filterCount > 0) {
            mTvFilterCount.setText(String.valueOf(filterCount));
            mTvFilterCount.setVisibility(View.VISIBLE);
        } else {
            mTvFilterCount.setVisibility(View.INVISIBLE);
        }
        // check() fires the checked-change listener, so the bold style follows. It does not fire
        // the click handler, so tracking and applyOrder do not run; the order is applied directly
        // below instead.
        mRadioGroup.check(orderBy == 0 ? R.id.radio_btn1 : R.id.radio_btn2);
        // 0 gives "hot" and any other value, such as 1, gives "time_desc".
        topicListView.setOrderBy(getOrderValue(orderBy));
        topicListView.setFilterItems(selectFilterLabels);
        topicListView.scrollToTop();

    }

    @Override
    public void onEventReceived(Object param) {
        if (param instanceof ScrollToTopEvent) {
            if (topicListView != null) {
                // scrollTo alone is not enough for a RecyclerView, which does not support it, so
                // scrollToPosition(0) is also called for that case.
                View contentView = topicListView.getScrollTarget();
                if (contentView != null) {
                    contentView.scrollTo(0, 0);
                    if (contentView instanceof RecyclerView) {
                        ((RecyclerView) contentView).scrollToPosition(0);
                    }
                }
            }
        } else if (param instanceof RefreshEvent2) {
            // Ends the parent refresh whose holder onRefreshComplete stored. It does nothing if no
            // refresh has started yet.
            if (homeListener != null) {
                homeListener.finishRefresh();
            }
        } else {
            // All other event types go to the base class handler.
            super.onEventReceived(param);
        }
    }

    @Override
    public void onRefreshComplete(HomeFragment.RefreshHolder refreshHolder) {
        // The holder is kept so that a later RefreshEvent2 can finish this refresh.
        this.homeListener = refreshHolder;
        if (topicListView != null) {
            topicListView.onRefreshTriggered();
        }
    }

    @Override
    public boolean canRefresh() {
        if (topicListView == null) {
            return false;
        }
        View contentView = topicListView.getScrollTarget();
        // canChildScrollUp returning false means the list is already at the top, so pulling may
        // start a refresh. A missing scroll target blocks the refresh.
        if (contentView != null && !PtrDefaultHandler.canChildScrollUp(contentView)) {
            return true;
        }
        return false;
    }

    /**
     * Any index other than 0 or 1 falls back to "hot".
     */
    private String getOrderValue(int index) {
        if (index == 0) {
            return "hot";
        } else if (index == 1) {
            return "time_desc";
        }
        return "hot";
    }

    @Override
    public String getPageName() {
        return "index_topic";
    }
}
