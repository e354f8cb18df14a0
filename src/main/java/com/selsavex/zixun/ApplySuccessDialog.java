/*
 * Shows a dialog that confirms a successful application. The close button dismisses it, and the
 * message view is filled from an HTML string with bold runs and line breaks.
 */
package com.selsavex.zixun;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;

public class ApplySuccessDialog extends BaseDialogFragment2 {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_apply_success_dialog;
    }

    @Override
    protected void setupViews(View view) {
        view.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ApplySuccessDialog.class);
                ApplySuccessDialog.this.dismissSafely();
                MethodInfo.onClickEventEnd();
            }
        });

        TextView textView = view.findViewById(R.id.txt_msg);
        // Html.fromHtml turns the strong tags into bold spans and the br tags into line breaks in
        // the TextView.
        textView.setText(Html.fromHtml("你可通过<strong>商家后台-活动中心</strong>、<br/><strong>最美设计师后台</strong>或直接通过<strong>论坛发帖</strong><br/>上传参赛作品，如有疑问欢迎评论留言，<br/>也可拨打<strong>400-000-0000</strong>垂询"));
    }
}
