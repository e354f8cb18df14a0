/*
 * Unbinds the saved bank card when start() runs. setBankEntity must come first, or start does
 * nothing. On success it posts BankCardUnbindEvent on the EventBus, then tells the view. Errors
 * and failed replies show a message.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.bank.BankEntity;

import java.util.HashMap;

public class BankUnbindPresenter extends BasePresenter<BankCardApi, BankUnbindContract.BankUnbindView> {

    private BankEntity bankEntity;

    public BankUnbindPresenter(BankCardApi bankCardApi, BankUnbindContract.BankUnbindView bankUnbindView) {
        super(bankCardApi, bankUnbindView);
    }

    public void start() {
        if (bankEntity == null) {
            return;
        }
        view.showProgress();
        // Only the card number is sent, under bank_id.
        addDisposable(model.unbindBankCard(buildUnbindParams(bankEntity.getCardNumber()))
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
                        // The event is posted before the view is updated, so other subscribers
                        // learn of the unbind even when this view goes right after.
                        if (baseEntity.isSuccess()) {
                            EventBus.getInstance().post(new BankCardUnbindEvent());
                            // The server's message on success is passed to showBankName before
                            // onUnbindSuccess.
                            view.showBankName(baseEntity.getMessage());
                            view.onUnbindSuccess();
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

    private HashMap buildUnbindParams(String cardNumber) {
        HashMap params = new HashMap();
        params.put("bank_id", cardNumber);
        return params;
    }

    public void setBankEntity(BankEntity bankEntity) {
        this.bankEntity = bankEntity;
    }
}
