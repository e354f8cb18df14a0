package com.welvilio.sdk.agent.engine.external;

import android.view.View;

/** Entry points that the instrumented click and page-select handlers call around their bodies. */
public final class MethodInfo {
    private MethodInfo() {
    }

    public static void onClickEventEnter(View view, Object owner) {
    }

    public static void onClickEventEnd() {
    }

    public static void onPageSelectedEnter(int position, Object owner) {
    }

    public static void onPageSelectedEnd() {
    }
}
