/*
 * Loads the withdraw page and keeps it in withdrawPage, then uses it to check and submit withdraw
 * requests and to route bank-card taps to the bind or unbind screen. loadWithdrawPage must succeed
 * first, because the tap handlers do nothing while withdrawPage is null. withdraw runs its checks
 * in order: identity verification, bound card, amount present and numeric, amount within balance,
 * then balance and minimum amount. It then hands off to submitWithdraw, which checks the card
 * details and sends the request.
 */
package com.selsavex.zixun;

import android.content.Intent;
import android.text.TextUtils;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.withdraw.WithdrawPageEntity;
import com.selsavex.zixun.model.withdraw.WithdrawPageSvrEntity;
import com.selsavex.zixun.ui.withdraw.BankBindActivity;
import com.selsavex.zixun.ui.withdraw.BankUnbindActivity;

import java.util.HashMap;

public class WithdrawPresenter extends BasePresenter<RepositoryProvider2, WithdrawContract.WithdrawView> {

    /**
     * Replaced on each 200 response, possibly with null, and left unchanged by errors or other
     * status codes.
     */
    private WithdrawPageEntity withdrawPage;

    public WithdrawPresenter(RepositoryProvider2 appRepository, WithdrawContract.WithdrawView withdrawView) {
        super(appRepository, withdrawView);
    }

    /**
     * Unlike the other requests, this shows no progress; a non-200 code or a stream error switches
     * the view to its empty state.
     */
    public void loadWithdrawPage() {
        addDisposable(model.getWithdrawPage()
                .subscribeOn(IoScheduler.io())
                .observeOn(AppSchedulers.mainThread(), true)
                .subscribe(new ResultConsumer<WithdrawPageSvrEntity>() {

                    @Override
                    public void onResult(WithdrawPageSvrEntity pageEntity) throws Exception {
                        if (pageEntity == null || view == null) {
                            return;
                        }
                        if (pageEntity.getStatusCode() == 200) {
                            view.showContent();
                            withdrawPage = pageEntity.getDetailEntity();
                            if (withdrawPage != null) {
                                // Coin info, the full page, the bank card display number and the
                                // notices are pushed in that order; a null page body shows content
                                // with nothing filled in.
                                view.showCoinInfo(withdrawPage.getCurrentMoney(), withdrawPage.getUsableCoin(), withdrawPage.getExchangeCash());
                                view.showWithdrawPage(withdrawPage);
                                view.showBankCard(withdrawPage.getBankCardShowNumber());
                                view.showNotices(withdrawPage.getNoticeList());
                            }
                        } else {
                            view.showEmpty();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Error e) {
                        if (view != null) {
                            view.showEmpty();
                        }
                    }
                })
        );
    }

    /**
     * The amount arrives as text and is parsed here; each failed check shows one message and
     * stops.
     */
    public void withdraw(String money) {
        if (withdrawPage != null) {
            // isAuthNot is checked first so it gets its own message; any other state that is not
            // passed gets the second message.
            if (withdrawPage.isAuthNot()) {
                view.showMessage("请先完成实名认证");
                return;
            } else if (!withdrawPage.isAuthPassed()) {
                view.showMessage("未完成实名认证");
                return;
            }
            if (TextUtils.isEmpty(withdrawPage.getBankCardNumber())) {
                view.showMessage("请先绑定银行卡");
                return;
            }
            if (TextUtils.isEmpty(money)) {
                view.showMessage("请输入提现金额");
                return;
            }
            double withdrawCash;
            try {
                // Text that is not a number, such as "12a", throws NumberFormatException and gets
                // the same prompt as an empty amount.
                withdrawCash = Double.valueOf(money);
            } catch (NumberFormatException e) {
                view.showMessage("请输入提现金额");
                return;
            }
            if (withdrawCash > withdrawPage.getCurrentMoney()) {
                view.showMessage("提现金额不能超过当前余额!");
                return;
            }
            // Example with balance 100, minimum balance 10 and minimum withdraw 50: "30" gets the
            // minimum-amount message, "60" is submitted, and "150" was already stopped by the
            // balance check. With a balance of 5, the view is given the minimum balance of 10
            // instead.
            if (withdrawPage.getCurrentMoney() >= withdrawPage.getMinimumBalanceMoney()) {
                if (withdrawCash > withdrawPage.getCurrentMoney() || withdrawCash >= withdrawPage.getMinimumWithdrawMoney()) {
                    submitWithdraw(money);
                } else {
                    view.showMessage("提现金额不能低于" + withdrawPage.getMinimumWithdrawMoney() + "元");
                }
            } else {
                view.showCurrentMoney(withdrawPage.getMinimumBalanceMoney());
            }
        }
    }

    /**
     * With no card number, a verified user is sent to the bind screen and others get a message;
     * with a card already bound, the tap opens the unbind screen.
     */
    public void onBindCardClick() {
        if (withdrawPage != null) {
            if (TextUtils.isEmpty(withdrawPage.getBankCardNumber())) {
                if (withdrawPage.isAuthNot() || !withdrawPage.isAuthPassed()) {
                    view.showMessage("您还未通过实名认证,暂时无法绑定银行卡");
                } else {
                    Intent intent = BankBindActivity.createIntent(view.getContext2());
                    view.getContext2().startActivity(intent);
                }
            } else {
                onUnbindCardClick();
            }
        }
    }

    /**
     * All four of card number, bank name, account holder name and branch must be non-empty before
     * any request is sent.
     */
    private void submitWithdraw(CharSequence money) {
        if (TextUtils.isEmpty(withdrawPage.getBankCardNumber())
                || TextUtils.isEmpty(withdrawPage.getBankName())
                || TextUtils.isEmpty(withdrawPage.getBankUserName())
                || TextUtils.isEmpty(withdrawPage.getBankBranchName())) {
            view.showMessage("银行卡信息不全, 请核对");
            return;
        }
        view.showProgress();
        // When the view does not require bank info, the request gets the result of
        // buildEmptyParams instead of the card details and amount.
        addDisposable(model
                .withdraw(view.isBankInfoRequired() ?
                        buildWithdrawParams(withdrawPage.getBankUserName(), withdrawPage.getBankCardNumber(),
                                withdrawPage.getBankName(), withdrawPage.getBankBranchName(), money.toString()) : buildEmptyParams()
                )
                .subscribeOn(IoScheduler.io())
                .observeOn(AppSchedulers.mainThread(), true)
                .subscribe(new ResultConsumer<BaseEntity>() {
                    @Override
                    public void onResult(BaseEntity baseEntity) throws Exception {
                        if (view == null) {
                            return;
                        }
                        view.dismissProgress();
                        if (baseEntity == null) {
                            return;
                        }
                        // Success here is decided by isSuccess rather than a status-code
                        // comparison, and onWithdrawSubmitted is called before onBindSuccess.
                        if (baseEntity.isSuccess()) {
                            view.onWithdrawSubmitted();
                            view.onBindSuccess();
                        } else {
                            view.showMessage(baseEntity.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Error e) {
                        if (view != null) {
                            view.dismissProgress();
                            view.showMessage(e.getMessage());
                        }
                    }
                })
        );
    }

    public void onUnbindCardClick() {
        if (withdrawPage != null) {
            // Passes the page's bank entity to the unbind screen, which is started from the view's
            // context.
            Intent intent = BankUnbindActivity.createIntent(view.getContext2(), withdrawPage.getBankEntity());
            view.getContext2().startActivity(intent);
        }
    }

    /**
     * The card number is sent under bank_id, and the amount is sent as the original text, not the
     * parsed double.
     */
    private HashMap buildWithdrawParams(String userName, String cardNumber, String bankName, String bankBranch, String money) {
        HashMap params = new HashMap();
        params.put("bank_id", cardNumber);
        params.put("bank_name", bankName);
        params.put("bank_user_name", userName);
        params.put("bank_branch", bankBranch);
        params.put("cash", money);
        return params;
    }

    public void onPageActionClick() {
        if (withdrawPage != null) {
            view.performPageAction();
        }
    }

    /**
     * Returns null, so no parameter map is passed in that case.
     */
    private HashMap buildEmptyParams() {
        return null;
    }

    @Override
    public void start() {

    }
}
