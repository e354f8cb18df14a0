/*
 * Binds the task center activity's views to fields on its target and wires their click handlers.
 * The constructor looks up each id in the source view, checks its type, stores it on the target
 * and attaches a debounced listener. Seven clickable views call showRulesFragment and the switch
 * button calls onOff. Each clickable view is also kept in a field here, so unbind can clear
 * exactly those listeners. unbind undoes the whole binding and may run only once per instance.
 */
package com.selsavex.zixun.ui.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaPortraitView;

/**
 * Holds the target until unbind, and one field per clickable view so unbind can clear its listener
 * without looking it up again.
 */
public class TaskCenterActivity_ViewBinding implements Unbinder {
  private TaskCenterActivity target;

  private View nickNameView;

  private View portraitView;

  private View nextLevelView;

  private View linearLayout2View;

  private View switchBtnView;

  private View textView2View;

  private View textView6View;

  private View textView8View;

  /**
   * Each findRequiredView or findRequiredViewAsType call throws if the id is not in source, and
   * castView throws if the view has another type. The quoted text names the field or method for
   * that error message, so a missing or mistyped id fails here when binding, not later on first
   * use.
   */
  public TaskCenterActivity_ViewBinding(TaskCenterActivity target, View source) {
    this.target = target;

    View view;
    // nick_name serves both as the mNickName field and as a click target, so one lookup feeds both
    // the cast below and the listener.
    view = Utils.findRequiredView(source, R.id.nick_name, "field 'mNickName' and method 'showRulesFragment'");
    target.mNickName = Utils.castView(view, R.id.nick_name, "field 'mNickName'", TextView.class);
    nickNameView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before doClick forwards the view,
    // here to showRulesFragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRulesFragment(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.portrait, "field 'mPortrait' and method 'showRulesFragment'");
    target.mPortrait = Utils.castView(view, R.id.portrait, "field 'mPortrait'", JiaPortraitView.class);
    portraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRulesFragment(v);
      }
    });
    // Display-only views such as level_tv get no listener and no field here, so unbind only nulls
    // them on the target.
    target.mLevelTv = Utils.findRequiredViewAsType(source, R.id.level_tv, "field 'mLevelTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_view1, "field 'mNextLevel' and method 'showRulesFragment'");
    target.mNextLevel = Utils.castView(view, R.id.text_view1, "field 'mNextLevel'", TextView.class);
    nextLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRulesFragment(v);
      }
    });
    target.mCoinTv = Utils.findRequiredViewAsType(source, R.id.coin_tv, "field 'mCoinTv'", TextView.class);
    target.mBalanceTv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'mBalanceTv'", TextView.class);
    target.mSignInDes = Utils.findRequiredViewAsType(source, R.id.text_view3, "field 'mSignInDes'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
    target.mLySign = Utils.findRequiredViewAsType(source, R.id.ly_sign, "field 'mLySign'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_layout2, "field 'mLinearLayout2' and method 'showRulesFragment'");
    target.mLinearLayout2 = Utils.castView(view, R.id.linear_layout2, "field 'mLinearLayout2'", LinearLayout.class);
    linearLayout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRulesFragment(v);
      }
    });
    target.mTaskProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mTaskProgress'", ProgressBar.class);
    target.mSignInRv = Utils.findRequiredViewAsType(source, R.id.recycler_view1, "field 'mSignInRv'", RecyclerView.class);
    target.mTaskRv = Utils.findRequiredViewAsType(source, R.id.recycler_view2, "field 'mTaskRv'", RecyclerView.class);
    target.mRewardRv = Utils.findRequiredViewAsType(source, R.id.recycler_view3, "field 'mRewardRv'", RecyclerView.class);
    target.mNewBieRv = Utils.findRequiredViewAsType(source, R.id.recycler_view4, "field 'mNewBieRv'", RecyclerView.class);
    // The switch button is the only view bound to onOff, which takes no view argument.
    view = Utils.findRequiredView(source, R.id.switch_btn, "field 'mSwitchBtn' and method 'onOff'");
    target.mSwitchBtn = Utils.castView(view, R.id.switch_btn, "field 'mSwitchBtn'", ImageButton.class);
    switchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOff();
      }
    });
    target.mIntegralTv = Utils.findRequiredViewAsType(source, R.id.text_view5, "field 'mIntegralTv'", TextView.class);
    // linear_layout3 is typed only as ViewGroup, so mAddIntegralBtn works for any container in the
    // layout.
    target.mAddIntegralBtn = Utils.findRequiredViewAsType(source, R.id.linear_layout3, "field 'mAddIntegralBtn'", ViewGroup.class);
    // image_view resolves through com.quavavo.o2o.pro.R while the other ids use com.selsavex.zixun.R. The
    // id must still exist in the inflated layout.
    target.mHookIv = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.image_view, "field 'mHookIv'", ImageView.class);
    // text_view2, text_view6 and text_view8 are bound for clicks only; the target gets no field
    // for them, so the lookup text names only the method.
    view = Utils.findRequiredView(source, R.id.text_view2, "method 'showRulesFragment'");
    textView2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRulesFragment(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view6, "method 'showRulesFragment'");
    textView6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRulesFragment(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view8, "method 'showRulesFragment'");
    textView8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRulesFragment(v);
      }
    });
  }

  @Override
  public void unbind() {
    TaskCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 19 bound fields so the target holds no views once its layout is gone.
    target.mNickName = null;
    target.mPortrait = null;
    target.mLevelTv = null;
    target.mNextLevel = null;
    target.mCoinTv = null;
    target.mBalanceTv = null;
    target.mSignInDes = null;
    target.mLoadingView = null;
    target.mLySign = null;
    target.mLinearLayout2 = null;
    target.mTaskProgress = null;
    target.mSignInRv = null;
    target.mTaskRv = null;
    target.mRewardRv = null;
    target.mNewBieRv = null;
    target.mSwitchBtn = null;
    target.mIntegralTv = null;
    target.mAddIntegralBtn = null;
    target.mHookIv = null;

    // Removes each of the eight listeners before dropping the view reference; each listener
    // captures the target, so leaving one in place would let a later click reach it.
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    portraitView.setOnClickListener(null);
    portraitView = null;
    nextLevelView.setOnClickListener(null);
    nextLevelView = null;
    linearLayout2View.setOnClickListener(null);
    linearLayout2View = null;
    switchBtnView.setOnClickListener(null);
    switchBtnView = null;
    textView2View.setOnClickListener(null);
    textView2View = null;
    textView6View.setOnClickListener(null);
    textView6View = null;
    textView8View.setOnClickListener(null);
    textView8View = null;
  }
}
