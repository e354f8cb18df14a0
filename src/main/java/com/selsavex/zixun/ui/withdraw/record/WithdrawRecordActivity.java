/*
 * Shows the user's withdrawal history as a sectioned list driven by WithdrawRecordPresenter.
 * initGestureDetector sets up the views with the loading view showing, and initData creates the
 * presenter and starts the load. The presenter then calls back showContent, showEmpty and
 * showRecords. The error view's refresh button shows the loading view again and restarts the
 * presenter.
 */
package com.selsavex.zixun.ui.withdraw.record;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RepositoryHolder;
import com.selsavex.zixun.WithdrawRecordContract;
import com.selsavex.zixun.WithdrawRecordPresenter;
import com.selsavex.zixun.model.withdraw.record.WithdrawRecordAdapter;
import com.selsavex.zixun.model.withdraw.record.WithdrawRecordSection;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;

import java.util.List;

public class WithdrawRecordActivity extends BaseActivity<WithdrawRecordPresenter>
                                    implements WithdrawRecordContract.WithdrawRecordView {

  /**
   * Callers open this screen with the returned intent, which carries no extras.
   */
  public static Intent createIntent(Context context) {
    return new Intent(context, WithdrawRecordActivity.class);
  }

  @BindView(R.id.loading_view)
  JiaLoadingView mLoadingView;

  @BindView(R.id.error_view)
  JiaNetWorkErrorView mNetWorkErrorView;

  @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
  RecyclerView mRecyclerView;

  private WithdrawRecordAdapter recordAdapter;

  @Override
  public int getLayoutId() {
    return R.layout.activity_withdraw_record;
  }

  @OnClick(R.id.layout_toolbar_back)
  public void clickToolbarBack() {
    finish();
  }

  @Override
  public void initGestureDetector() {
    // The screen opens in the loading state, with the error view hidden until the presenter
    // reports back.
    mLoadingView.setVisibility(View.VISIBLE);
    mNetWorkErrorView.setVisibility(View.GONE);
    mNetWorkErrorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
      @Override
      public void refreshClick() {
        mLoadingView.setVisibility(View.VISIBLE);
        mNetWorkErrorView.setVisibility(View.GONE);
        presenter.start();
      }
    });
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    // The adapter gets two row layouts and a null initial list; records arrive later through
    // showRecords.
    recordAdapter = new WithdrawRecordAdapter(R.layout.withdraw_record_item_content,
                                        R.layout.withdraw_record_item_header, null);
    mRecyclerView.setAdapter(recordAdapter);
    // The empty view is inflated without a parent, so its root layout parameters from the XML are
    // not applied. Its withdraw button only finishes this screen.
    View emptyView = LayoutInflater.from(getContext2()).inflate(R.layout.withdraw_record_empty_view, null);
    emptyView.findViewById(R.id.tv_withdraw).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, WithdrawRecordActivity.class);
        finish();
        MethodInfo.onClickEventEnd();
      }
    });
    recordAdapter.setEmptyView(emptyView);
  }

  @Override
  public void initData() {
    // The presenter is built here, and the refresh click and this load both go through it.
    presenter = new WithdrawRecordPresenter(RepositoryHolder.getRepository(), this);
    presenter.start();
  }

  @Override
  public void showEmpty() {
    mLoadingView.setVisibility(View.GONE);
    // An empty result hides the loading view and shows the error view, whose refresh button
    // reloads the data.
    mNetWorkErrorView.setVisibility(View.VISIBLE);
  }

  @Override
  public void showContent() {
    mLoadingView.setVisibility(View.GONE);
    mNetWorkErrorView.setVisibility(View.GONE);
  }

  @Override
  public void showRecords(List<WithdrawRecordSection> data) {
    // Records are appended to whatever the adapter already holds, so each call adds to the list
    // rather than replacing it.
    recordAdapter.addData(data);
  }
}
