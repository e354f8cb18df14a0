/*
 * Base fragment that gives subclasses setters for a shared title bar: logo visibility, title text
 * and colour, the nav and right icons, and click handlers for the two header buttons. The views
 * are injected by id from the fragment's layout. Every setter checks its view for null first, so
 * calls made before binding or after unbind are ignored rather than crashing.
 */
package com.selsavex.zixun.ui.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.BasePresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;

public abstract class BaseTitleBarFragment<P extends BasePresenter> extends BaseContainerFragment<P> {
    @BindView(R.id.title_bar)
    RelativeLayout mTitleBar;
    @BindView(android.R.id.title)
    TextView mTitle;
    @BindView(R.id.right_text)
    TextView mRightText;
    @BindView(R.id.left_head_btn)
    FrameLayout mLeftBtn;
    @BindView(R.id.right_head_btn)
    FrameLayout mRightBtn;
    @BindView(R.id.nav_icon)
    ImageView mNavIcon;
    @BindView(R.id.logo)
    ImageView mLogo;
    @BindView(R.id.right_icon)
    ImageView mRightIcon;


    protected void setLogoVisible(boolean show) {
        if (mLogo != null) {
            // GONE rather than INVISIBLE, so a hidden logo gives its space back to the other
            // children of the title bar.
            mLogo.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void setRightIcon(Drawable drawable) {
        if(mRightIcon != null) {
            mRightIcon.setImageDrawable(drawable);
        }
    }

    protected void setLeftClickListener(View.OnClickListener onClickListener){
        if(mLeftBtn != null) {
            mLeftBtn.setOnClickListener(onClickListener);
        }
    }

    protected void setRightClickListener(View.OnClickListener onClickListener){
        if(mRightBtn != null) {
            mRightBtn.setOnClickListener(onClickListener);
        }
    }

    public void setTitle(CharSequence title) {
        if(mTitle != null) {
            mTitle.setText(title);
        }
    }

    protected void setTitleColor(int resId) {
        if(mTitle != null) {
            // resId is a colour resource id, resolved to a colour value through ResourceUtils with
            // the fragment's context before it is applied.
            mTitle.setTextColor(ResourceUtils.getColor(getContext(), resId));
        }
    }

    protected void setNavIcon(Drawable iconDrawable) {
        if(mNavIcon != null) {
            mNavIcon.setImageDrawable(iconDrawable);
            // FIT_START keeps the icon's aspect ratio and pins it to the start corner of the nav
            // icon view.
            mNavIcon.setScaleType(ImageView.ScaleType.FIT_START);
        }
    }
}
