/*
 * Click handler that builds a type-53 ChatRequest from the activity's score, resolution and
 * trimmed comment, sends it as a system message for the current session, then finishes the
 * activity.
 */
package cn.xiaoneng.activity;

import android.view.View;

import cn.xiaoneng.chat2.ChatController;
import cn.xiaoneng.client.ChatRequest;
import cn.xiaoneng.api2.ChatSessionManager;

final class ValuationSubmitClickListener
  implements View.OnClickListener
{
  final ValuationActivity activity;

  ValuationSubmitClickListener(ValuationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    ChatController.getInstance().getCurrentSession().valuationState = 0;
    ChatRequest request = new ChatRequest();
    request.type = 53;
    request.score = this.activity.score;
    request.resolution = this.activity.resolution;
    // A comment of only spaces goes out as an empty string.
    request.comment = this.activity.commentEdit.getText().toString().trim();
    ChatSessionManager.getInstance().sendSystemMessage(ChatController.getInstance().getCurrentSessionId(), request);
    this.activity.finish();
  }
}
