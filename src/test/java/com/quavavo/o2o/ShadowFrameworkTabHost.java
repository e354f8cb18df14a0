package com.quavavo.o2o;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tab specs in a list and puts each indicator view in
 * the TabHost itself, not in its TabWidget, so the home screen's tab items took no taps. These
 * two shadows replace it with nothing: the framework's TabHost and TabSpec run as on a phone.
 */
@Implements(TabHost.class)
public class ShadowFrameworkTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
