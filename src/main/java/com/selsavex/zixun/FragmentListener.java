package com.selsavex.zixun;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the screen that hosts a popup fragment: the fragment reports here once it is
 * shown (the home screen records the tab and the day of its ad popup).
 */
public interface FragmentListener {

    void onFragmentShown(Fragment fragment);
}
