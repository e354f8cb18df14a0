package com.selsavex.zixun;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A fragment shown as a sheet that rises from the bottom of the screen (show(manager, tag),
 * dismiss()).
 */
public class BaseFragment extends BottomSheetDialogFragment {
}
