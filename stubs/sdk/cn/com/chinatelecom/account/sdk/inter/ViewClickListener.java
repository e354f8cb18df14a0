// Stand-in for the China Telecom one-click login SDK (not served by any registry): clicks on its login page's views.
package cn.com.chinatelecom.account.sdk.inter;

import android.view.View;

public interface ViewClickListener {
    void onClick(View view, UiHandler handler);
}
