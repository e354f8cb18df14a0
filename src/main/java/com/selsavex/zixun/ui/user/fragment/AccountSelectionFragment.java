/*
 * Shows one account's nickname, note, fan and coin counts and free cash, and on the bottom button
 * asks for confirmation before handing that account to the host. The entity comes from
 * newInstance() through setEntity() as a plain field, not through the arguments Bundle. Without
 * it, initData() leaves the views untouched and confirm() does nothing. onAttach() requires the
 * host context to implement OnConfirmClickListener, whose onConfirm() receives the entity only
 * after the user picks 继续 in the dialog.
 */
package com.selsavex.zixun.ui.user.fragment;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.R;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.account.AccountEntity;

public class AccountSelectionFragment extends BaseContainerFragment {

    @BindView(R.id.text_view)
    TextView mPrompt;
    @BindView(R.id.text_view1)
    TextView mNickName;
    @BindView(R.id.text_view2)
    TextView NoteCount;
    @BindView(R.id.text_view3)
    TextView FansCount;
    @BindView(R.id.text_view4)
    TextView CoinCount;
    @BindView(R.id.text_view5)
    TextView Balance;

    private OnConfirmClickListener listener;
    private AccountEntity entity;

    public static AccountSelectionFragment newInstance(AccountEntity entity) {
        AccountSelectionFragment fragment = new AccountSelectionFragment();
        fragment.setEntity(entity);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_selection;
    }

    @OnClick(R.id.bottom_btn)
    void confirm() {
        // Like initData(), do nothing without an entity.
        if (entity == null) {
            return;
        }
        String nickName = entity.getNickName();
        // For a nickname Ann the message reads 绑定成功后，您将只能登录Ann的账号，是否继续?
        String format = String.format("绑定成功后，您将只能登录%s的账号，是否继续?", nickName);
        // The positive handler dismisses the dialog, then notifies the listener; the negative one
        // only dismisses. MethodInfo enter and end calls bracket each handler.
        DialogManager.showDialog(getContext(), "温馨提示", format, "继续", "取消", v -> {
            MethodInfo.onClickEventEnter(v, AccountSelectionFragment.class);
            DialogManager.getDialog().dismiss();
            if (listener != null) {
                listener.onConfirm(entity);
            }
            MethodInfo.onClickEventEnd();
        }, v -> {
            MethodInfo.onClickEventEnter(v, AccountSelectionFragment.class);
            DialogManager.getDialog().dismiss();
            MethodInfo.onClickEventEnd();
        }, false);
        // Runs after showDialog(), relying on getDialog() returning the dialog it just showed, to
        // recolor the 继续 button.
        DialogManager.getDialog().getPositiveButton().setTextColor(ResourceUtils.getColor(getContext(), R.color.color_fe2b2b));
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        if (entity != null) {
            mPrompt.setText(String.format("将%s账号与手机号码相绑定", entity.getNickName()));

            mNickName.setText(entity.getNickName());
            NoteCount.setText(String.valueOf(entity.getNoteCount()));
            FansCount.setText(String.valueOf(entity.getFansCount()));
            CoinCount.setText(String.valueOf(entity.getCoinCount()));
            Balance.setText(String.valueOf(entity.getFreeCash()));
        }
    }

    public void setEntity(AccountEntity entity) {
        this.entity = entity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (OnConfirmClickListener) context;
        } catch (ClassCastException e) {
            // A host that does not implement the interface fails at attach time, with the package
            // name in the message.
            throw new ClassCastException(context.getPackageName() + "must implement OnConfirmClickListener");
        }
    }

    public interface OnConfirmClickListener {
        void onConfirm(AccountEntity entity);
    }
}
