/*
 * Abstract base that only declares four views shared by its subclasses: a SevenStarGridView, two
 * TextViews and a Button, filled in by the generated binding.
 */
package com.selsavex.zixun.ui.userlabel;

import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.selsavex.zixun.R;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.widget.SevenStarGridView;

public abstract class AbsGirdViewFragment extends BaseContainerFragment {

    @BindView(R.id.grid_view)
    protected SevenStarGridView mGridView;
    @BindView(R.id.text_view1)
    protected TextView mRemindText;
    @BindView(R.id.text_view2)
    protected TextView mStyleText;
    @BindView(R.id.bottom_btn)
    protected Button mButton;

}
