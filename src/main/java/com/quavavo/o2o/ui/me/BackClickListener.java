/*
 * Finishes the owning MyAddressAddActivity when the view it is attached to is clicked.
 */
package com.quavavo.o2o.ui.me;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
  final MyAddressAddActivity activity;

  BackClickListener(MyAddressAddActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    activity.finish();
  }
}
