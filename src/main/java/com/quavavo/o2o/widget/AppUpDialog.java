/*
 * Shows an app update prompt with the new version, up to three lines of release notes, an
 * update-now button, a later button and a close icon. The constructor inflates the view and
 * creates the Dialog once. setAppUpInfo, the button setters and setNegativeButtonEnable only
 * record text, listeners and flags, and show applies those flags through setLayout before
 * displaying. Every setter returns this, so calls can be chained.
 */
package com.quavavo.o2o.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavo.o2o.R;

/**
 * 自定义Dialog
 */
public class AppUpDialog {

    private Context mContext;
    private TextView tv_version;
    private TextView btn_neg;
    private TextView btn_pos;
    private View rootView;
    private LayoutInflater inflater;
    private Dialog dialog;

    private final int maxUpInfoNum = 3;
    /**
     * These flags are read only in setLayout, so a change takes effect at the next show.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    /**
     * Guards builder, so repeated calls reuse the same view and Dialog instead of inflating again.
     */
    private boolean viewCreated = false;

    private LinearLayout dialog_content;
    private View dialog_foot_view;

    private View dialogClose;

    private DialogInterface.OnDismissListener dismissListener;

    public AppUpDialog(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        builder();
    }

    public AppUpDialog builder() {

        if (!viewCreated) {

            rootView = inflater.inflate(
                    R.layout.dialog_appup,
                    null);

            btn_neg = (TextView) rootView.findViewById(R.id.bt_later_up);
            btn_pos = (TextView) rootView.findViewById(R.id.bt_now_up);
            tv_version = (TextView) rootView.findViewById(R.id.tv_version);
            dialog_content = (LinearLayout) rootView.findViewById(R.id.dialog_content);
            dialogClose = rootView.findViewById(R.id.iv_close);
            dialog_foot_view = rootView.findViewById(R.id.dialog_foot_view);

            dialog = new Dialog(mContext, R.style.AlertDialogStyle);
            dialog.setContentView(rootView);

            viewCreated = true;

            // The close icon only dismisses the dialog; neither button listener runs.
            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return this;
    }

    /**
     * Passing auto as true hides the later button. The update button is always shown.
     */
    public AppUpDialog setAppUpInfo(String version, String upinfo, boolean auto) {

        tv_version.setText("v" + version);// 版本
        //新版本功能描述
        if (!TextUtils.isEmpty(upinfo)) {
            try {
                // Clears notes from an earlier call, so new notes replace the old ones rather than
                // being appended. When upinfo is empty, the earlier notes stay.
                dialog_content.removeAllViews();
                dialog_content.requestLayout();

                String[] infoArray = upinfo.split("\n");
                for (int i = 0; i < infoArray.length; i++) {

                    try {
                        String info = infoArray[i].trim();
                        if (!TextUtils.isEmpty(info)) {
                            View item = inflater.inflate(R.layout.dialog_appup_item, null);
                            TextView item_text = (TextView) item.findViewById(R.id.item_text);
                            item_text.setText(info);
                            dialog_content.addView(item);
                            if (i >= 2) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A later call to setNegativeButtonEnable overrides the value set here.
        showNegBtn = !auto;

        showPosBtn = true;
        return this;
    }

    public AppUpDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }


    /**
     * The wrapper runs the given listener, if there is one, and then always dismisses the dialog.
     */
    public AppUpDialog setPositiveButton(String text,
                                         final View.OnClickListener listener) {

        btn_pos.setText(text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        return this;
    }

    public AppUpDialog setPositiveButton(final View.OnClickListener listener) {
        setPositiveButton("立即更新", listener);
        return this;
    }

    public AppUpDialog setNegativeButton(String text,
                                         final View.OnClickListener listener) {

        btn_neg.setText(text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        return this;
    }

    public AppUpDialog setNegativeButton(final View.OnClickListener listener) {
        setNegativeButton("稍后更新", listener);
        return this;
    }

    public AppUpDialog setNegativeButtonEnable(boolean b) {
        showNegBtn = b;
        return this;
    }

    private void setLayout() throws Exception {

        int visibility = View.VISIBLE;

        // The footer and close icon show only when both buttons do, so with auto true only the
        // update button remains. Buttons are only ever set GONE here, so a button hidden for an
        // earlier show stays hidden.
        if (!(showNegBtn && showPosBtn)) {
            visibility = View.GONE;
        }

        dialog_foot_view.setVisibility(visibility);
        dialogClose.setVisibility(visibility);

        if (!showPosBtn) {
            btn_pos.setVisibility(View.GONE);
        }

        if (!showNegBtn) {
            btn_neg.setVisibility(View.GONE);
        }

        dialog.setOnDismissListener(dismissListener);
    }

    public void show() {

        // An exception while laying out is printed, and the dialog is shown anyway.
        try {
            setLayout();//在此设置添加dialog前视图
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();
    }
}
