package com.welvilio.sdk.agent.business.entity;

/**
 * The user an instrumented app reports: its id and free extra text.
 */
public class UserInfoBean {
    public String userId;
    public String extraInfo;
}
