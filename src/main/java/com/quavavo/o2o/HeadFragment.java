/*
 * Base fragment that, in onCreate, takes the shared DataManager for the host activity, reports the
 * page to Tracker and initialises ScreenInfo. On resume and pause it reports to Tracker and hides
 * the keyboard, and resume also calls checkNetOrDialog. dataManager stays null until onCreate has
 * run.
 */
package com.quavavo.o2o;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavavo.o2o.common.DataManager;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.util2.KeyboardUtil;
import com.quavavo.o2o.util2.ScreenInfo;

/** Fragment基类 */
public class HeadFragment extends Fragment {
  protected DataManager dataManager;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    dataManager = DataManager.getInstance(getActivity());
    Tracker.onPageCreate(this);
    ScreenInfo.init(getActivity());
  }

  public void onResume() {
    super.onResume();
    Tracker.onResume(this);
    dataManager.checkNetOrDialog(getActivity());
    KeyboardUtil.hideKeyboard(getActivity());
  }

  public void onPause() {
    super.onPause();
    KeyboardUtil.hideKeyboard(getActivity());
    Tracker.onPause(this);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  protected Drawable getDrawable(int id) {
    Drawable d;
    // Before Lollipop, Resources has no getDrawable overload that takes a theme, so the
    // single-argument call is used there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      d = getResources().getDrawable(id, getActivity().getTheme());
    } else {
      d = getResources().getDrawable(id);
    }
    return d;
  }
}
