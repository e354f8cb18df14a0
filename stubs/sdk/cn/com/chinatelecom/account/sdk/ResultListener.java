// Stand-in for the China Telecom one-click login SDK (not served by any registry): the listener for its JSON results.
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {
    void onResult(String result);
}
