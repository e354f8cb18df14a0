/*
 * A long press toggles the notice banner between its normal text and a version line built from
 * session.notice. noticeState records who opened the banner: GONE means this listener did, so the
 * next long press hides it again.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class VersionInfoLongClickListener implements View.OnLongClickListener {
    final ChatActivity activity;
    
    VersionInfoLongClickListener(ChatActivity activity) {
        this.activity = activity;
    }
   
	@Override
	public final boolean onLongClick(View v) {
        // With a null session nothing changes, but true is still returned and the press is
        // consumed.
        if (activity.session!=null) {
            String newStr = "示例移动客服SDK版本号:"+activity.session.notice;
            
            // The banner text is captured before any branch changes it, and the last branch
            // compares against it.
            activity.currentNotice=activity.noticeText.getText().toString();
            
            if(activity.noticeLayout.getVisibility()==View.GONE){
                activity.noticeText.setText(newStr);
                activity.noticeLayout.setVisibility(View.VISIBLE);
                activity.noticeLayout.bringToFront();
                activity.noticeState=View.GONE;
            }else if(activity.noticeState==View.GONE){
                activity.noticeLayout.setVisibility(View.GONE);
            }else{
                activity.noticeState=View.VISIBLE;
                if (!activity.currentNotice.equals(newStr)) {
                    activity.savedNotice=activity.noticeText.getText().toString();
                    activity.noticeText.setText(newStr);
                }else{
                    activity.noticeText.setText(activity.savedNotice);
                }
            }
        }
        return true;
	}
}
