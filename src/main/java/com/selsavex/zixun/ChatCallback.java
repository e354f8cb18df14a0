package com.selsavex.zixun;

/**
 * What the customer-service chat asks the app to do: open a link, write a mail, call a number; and
 * its errors.
 */
public interface ChatCallback {

    void onOpenUrl(String url);

    void onSendMail(String mail);

    void onCallPhone(String phone);

    void onError(int err);
}
