/*
 * Shows the bank card passed in as a Serializable BankEntity extra, and unbinds it through
 * BankUnbindPresenter when the unbind button is tapped. createIntent and initData share the extra
 * key, and the presenter receives the entity in initData. clickUnbind calls presenter.start(), and
 * a successful unbind finishes the activity.
 */
package com.selsavex.zixun.ui.withdraw;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.BankCardApi;
import com.selsavex.zixun.BankUnbindContract;
import com.selsavex.zixun.BankUnbindPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.bank.BankEntity;
import com.selsavex.zixun.ui.base.BaseActivity;

public class BankUnbindActivity extends BaseActivity<BankUnbindPresenter> implements BankUnbindContract.BankUnbindView {

    /**
     * The key must match the one initData reads, and the entity travels as a Serializable extra.
     */
    public static Intent createIntent(Context context, BankEntity bankEntity) {
        Intent intent = new Intent(context, BankUnbindActivity.class);
        intent.putExtra("intent.extra.BANK_ENTITY", bankEntity);
        return intent;
    }

    private BankEntity bankEntity;

    @BindView(R.id.iv_bank_icon)
    JiaSimpleDraweeView mIvBankIcon;

    @BindView(R.id.iv_bank_name)
    TextView mTvName;

    @BindView(R.id.iv_bank_card_number)
    TextView mTvCardNumber;

    @Override
    public void initData() {
        bankEntity = (BankEntity) getIntent().getSerializableExtra("intent.extra.BANK_ENTITY");
        // Without the extra the views keep their layout contents, but the presenter is still
        // created and is given null.
        if (bankEntity != null) {
            mIvBankIcon.setImageUrl(bankEntity.getLogo());
            // A fixed suffix is appended to the bank name.
            mTvName.setText(bankEntity.getName() + "储蓄卡");
            mTvCardNumber.setText(bankEntity.getCardShowNumber());
        }
        presenter = new BankUnbindPresenter(BankCardApi.getInstance(), this);
        presenter.setBankEntity(bankEntity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank_unbind;
    }

    @Override
    public void initGestureDetector() {

    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onUnbindSuccess() {
        finish();
    }

    @Override
    public void showBankName(String bankName) {
        // The message passed in is shown as a toast with a success icon; it is not written into
        // the name view.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_send_sucess);
        ToastUtils.showWithIcon(bankName, drawable);
    }

    @OnClick(R.id.layout_toolbar_back)
    public void clickToolbarBack() {
        finish();
    }

    @OnClick(R.id.tv_unbind)
    public void clickUnbind() {
        // Each tap calls start() again on the same presenter.
        presenter.start();
    }
}
