/*
 * Shows a small dialog that sends the user to phone login. Tapping the bound text view dismisses
 * the dialog and starts LoginByPhoneActivity, while the close icon only dismisses it. The binding
 * class fills mSignInView and wires the close icon, and onStart sizes and dims the window each
 * time the dialog starts.
 */
package com.selsavex.zixun.ui.task;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.BaseLayoutFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.widget.listener.NoDoubleClickListener;

public class SignInByLoginDialogFragment extends BaseLayoutFragment{

    @BindView(R.id.text_view)
    View mSignInView;

    public static SignInByLoginDialogFragment newInstance() {
        SignInByLoginDialogFragment fragment = new SignInByLoginDialogFragment();
        return fragment;
    }

    @OnClick(R.id.icon_close)
    void close(){
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() is dereferenced without a check, so the fragment has to be shown as a
        // dialog. The width is the dp245 dimension truncated to whole pixels, the height wraps the
        // content, and whatever is behind the dialog is dimmed at 0.4.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.4f;
        layoutParams.width = ((int) getResources().getDimension(R.dimen.dp245));
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //设置背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Changes made to the attributes object only reach the window once setAttributes runs, so
        // this call has to come after all the edits above.
        window.setAttributes(layoutParams);
    }

    @Override
    public void initView() {
        // The view is forced visible here, whatever visibility the layout gives it.
        mSignInView.setVisibility(View.VISIBLE);
        mSignInView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The first call on this fragment runs before the login intent is built and
                // started through getContext().
                SignInByLoginDialogFragment.this.dismiss();
                SignInByLoginDialogFragment.this.startActivity(LoginByPhoneActivity.createIntent(SignInByLoginDialogFragment.this.getContext()));
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sign_in_dialog_by_login;
    }
}
