/*
 * Drives the bank-card binding screen. searchBank looks up a bank by its id and shows its name,
 * and bindCard sends the card details and finishes the screen when the status is 200. Each call
 * runs on IoScheduler.io() and delivers on the main thread. Its Disposable is kept through
 * addDisposable from BasePresenter. Progress is shown before each request and dismissed on both
 * the result and the error path, and the callbacks check view for null before using it.
 */
package com.selsavex.zixun;

import android.text.TextUtils;

import com.selsavex.zixun.model.bank.BankCardBindSvrEntity;
import com.selsavex.zixun.model.bank.BankSearchEntity;
import com.selsavex.zixun.model.bank.BankSearchSvrEntity;

import java.util.HashMap;

public class BankBindPresenter extends BasePresenter<RepositoryProvider2, BankBindContract.BankBindView> {

    public BankBindPresenter(RepositoryProvider2 bankCardApi, BankBindContract.BankBindView bankBindView) {
        super(bankCardApi, bankBindView);
    }

    public void searchBank(final String bankId) {
        // A null or empty id returns at once, with no progress shown and no request sent.
        if (TextUtils.isEmpty(bankId)) {
            return;
        }

        if (view != null) {
            view.showProgress();
        }
        // Double-brace initialisation builds an anonymous HashMap subclass that holds only
        // bank_id.
        addDisposable(model.queryBank(new HashMap<String, String>() {{
                    put("bank_id", bankId);
                }}).subscribeOn(IoScheduler.io())
                .observeOn(AppSchedulers.mainThread(), true)
                .subscribe(new ResultConsumer<BankSearchSvrEntity>() {
                            @Override
                            public void onResult(BankSearchSvrEntity bankSearchSvrEntity) throws Exception {
                                if (view != null) {
                                    view.dismissProgress();
                                }
                                // A null reply ends here after the progress is dismissed, with no
                                // message shown.
                                if (bankSearchSvrEntity == null) {
                                    return;
                                }
                                if (view != null) {
                                    // On failure the server's message is shown; on success with no
                                    // BankSearchEntity nothing is shown.
                                    if (bankSearchSvrEntity.isSuccess()) {
                                        BankSearchEntity bankSearchEntity = bankSearchSvrEntity.getBankSearchEntity();
                                        if (bankSearchEntity != null) {
                                            view.showBankName(bankSearchEntity.getBankName());
                                        }
                                    } else {
                                        view.showMessage(bankSearchSvrEntity.getMessage());
                                    }
                                }
                            }
                        }
                        , new ErrorConsumer() {
                            @Override
                            public void onError(Error e) {
                                if (view != null) {
                                    view.dismissProgress();
                                    view.showMessage(e.getMessage());
                                }
                            }
                        }
                ));
    }

    public void bindCard(String userName, String cardNumber, String bankName, String bankBranch) {
        view.showProgress();
        addDisposable(model.bindBankCard(buildBindParams(userName, cardNumber, bankName, bankBranch))
                .subscribeOn(IoScheduler.io())
                .observeOn(AppSchedulers.mainThread(), true)
                .subscribe(new ResultConsumer<BankCardBindSvrEntity>() {
                    @Override
                    public void onResult(BankCardBindSvrEntity cardBindSvrEntity) throws Exception {
                        if (view == null) {
                            return;
                        }
                        view.dismissProgress();
                        if (cardBindSvrEntity == null) {
                            return;
                        }
                        view.showMessage(cardBindSvrEntity.getMessage());
                        // The message is shown for every non-null reply; only status 200 also
                        // finishes the screen.
                        if (cardBindSvrEntity.getStatusCode() == 200) {
                            view.finish();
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

    private HashMap buildBindParams(String userName, String cardNumber, String bankName, String bankBranch) {
        HashMap params = new HashMap();
        // The card number goes under bank_id, the same key that searchBank uses for the id it
        // looks up.
        params.put("bank_id", cardNumber);
        params.put("bank_name", bankName);
        params.put("bank_user_name", userName);
        params.put("bank_branch", bankBranch);
        return params;
    }

    /**
     * Nothing loads when the screen starts; requests begin only with searchBank or bindCard.
     */
    @Override
    public void start() {

    }
}
