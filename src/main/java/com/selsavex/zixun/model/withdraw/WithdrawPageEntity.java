/*
 * Gson fills the withdraw page from the JSON: money amounts as doubles, a coin count, withdraw
 * limits, the identity check state and id, the bound bank card's fields and a list of notice
 * lines. The getters return values as parsed, and the four isAuth methods each compare authStatus
 * with one of -1, 0, 1 and 2.
 */
package com.selsavex.zixun.model.withdraw;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.bank.BankEntity;
import java.util.List;

/**
 * The withdraw page: balance, coins, limits, identity check state and the bound bank card.
 */
public class WithdrawPageEntity {

    @SerializedName("current_money")
    private double currentMoney;
    @SerializedName("usable_coin")
    private int usableCoin;
    @SerializedName("exchange_cash")
    private double exchangeCash;
    /**
     * Both minimums are parsed as given; no method here compares currentMoney against them.
     */
    @SerializedName("minimum_withdraw_money")
    private double minimumWithdrawMoney;
    @SerializedName("minimum_balance_money")
    private double minimumBalanceMoney;
    /**
     * authStatus is 0 when auth_status is absent, so isAuthWaiting returns true for such a
     * payload; a value outside -1 to 2, such as 3, makes all four isAuth checks false.
     */
    @SerializedName("auth_status")
    private int authStatus;
    @SerializedName("auth_id")
    private String authId;
    @SerializedName("bank_user_name")
    private String bankUserName;
    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("bank_branch_name")
    private String bankBranchName;
    @SerializedName("bank_card_number")
    private String bankCardNumber;
    @SerializedName("bank_card_show_number")
    private String bankCardShowNumber;
    /**
     * The bank key is a nested BankEntity parsed alongside the flat bank_name and bank_branch_name
     * strings; this class does not check that they agree.
     */
    @SerializedName("bank")
    private BankEntity bankEntity;
    @SerializedName("notice_list")
    private List<String> noticeList;

    public double getCurrentMoney() {
        return currentMoney;
    }

    public int getUsableCoin() {
        return usableCoin;
    }

    public double getExchangeCash() {
        return exchangeCash;
    }

    public double getMinimumWithdrawMoney() {
        return minimumWithdrawMoney;
    }

    public double getMinimumBalanceMoney() {
        return minimumBalanceMoney;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public String getAuthId() {
        return authId;
    }

    public String getBankUserName() {
        return bankUserName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankBranchName() {
        return bankBranchName;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankCardShowNumber() {
        return bankCardShowNumber;
    }

    public BankEntity getBankEntity() {
        return bankEntity;
    }

    public List<String> getNoticeList() {
        return noticeList;
    }

    /** Identity check not started. */
    public boolean isAuthNot() {
        return authStatus == -1;
    }

    public boolean isAuthWaiting() {
        return authStatus == 0;
    }

    public boolean isAuthPassed() {
        return authStatus == 1;
    }

    public boolean isAuthFailed() {
        return authStatus == 2;
    }
}
