package com.selsavex.zixun;

import androidx.fragment.app.DialogFragment;

/**
 * A fragment that a screen either adds to its layout or shows as a dialog
 * (show(manager, tag) / dismiss()).
 */
public class AddableFragment extends DialogFragment {
}
