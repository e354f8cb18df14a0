// Stand-in for the China Telecom one-click login SDK (not served by any registry): the login page views. The page never opens
// here, so the settings are not kept.
package cn.com.chinatelecom.account.sdk;

import cn.com.chinatelecom.account.sdk.inter.ViewClickListener;

import java.util.List;

public class AuthViewConfig {
    public static class Builder {
        public Builder setPrivacyCheckBox(int viewId, int drawableId, int size) {
            return this;
        }

        public Builder setPrivacyTextView(int viewId, CharSequence text) {
            return this;
        }

        public Builder setDialogView(int viewId, int backgroundId, int color, int textSize) {
            return this;
        }

        public Builder setDialogPrivacyText(int viewId, String text, int color, int textSize) {
            return this;
        }

        public Builder setDialogCtAccountPrivacyProtocolLink(int start, int end, int color) {
            return this;
        }

        public Builder setDialogCustomPrivacyProtocolLink(int start, int end, int color, String url, String title) {
            return this;
        }

        public Builder setPrivacyWebviewActivity(int navLayoutId, int navTitleId) {
            return this;
        }

        public Builder setViewClickListener(List<Integer> viewIds, ViewClickListener listener) {
            return this;
        }

        public AuthViewConfig build() {
            return new AuthViewConfig();
        }
    }
}
