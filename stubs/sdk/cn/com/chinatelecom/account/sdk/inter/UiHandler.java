// Stand-in for the China Telecom one-click login SDK (not served by any registry): the handle on its login page.
package cn.com.chinatelecom.account.sdk.inter;

import android.view.View;

public interface UiHandler {
    View findViewById(int id);

    void continueExecution();
}
