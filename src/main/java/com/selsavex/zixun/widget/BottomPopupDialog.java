/*
 * Builds a bottom menu that is shown by adding its view straight into the activity's content frame
 * rather than opening a separate window. `show` and `dismiss` add and remove that view, and both
 * are guarded by `isShowing`, which scans the frame's children for a matching id. Taps on the
 * three text rows and on the backdrop all go to one `OnClickListener` together with `tag`.
 */
package com.selsavex.zixun.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.R;

public class BottomPopupDialog implements View.OnClickListener,DecorViewDialogI{

    public interface OnClickListener{
        void topOnClick(View view,Object tag);
        void centerOnClick(View view,Object tag);
        void bottomOnClick(View view,Object tag);
        void rootViewOnClick(View view,Object tag);
    }
    /**
     * May be null, in which case clicks are ignored.
     */
    private OnClickListener onClickListent;
    private View rootView;
    private ViewGroup rootViewGrout;
    private TextView top,center,bottom;
    /**
     * Passed to every callback. The one-argument constructor leaves it null, while the
     * two-argument one replaces a null tag with a new `Object`.
     */
    private Object tag;
    public BottomPopupDialog(Activity context){      
        initView(context);
    }
    public BottomPopupDialog(Activity context,Object tag){    
        if(tag==null){
            tag = new Object();
        }
        this.tag = tag;
        initView(context);
    }
    private void initView(Activity context) {
        rootView = context.getLayoutInflater().inflate(R.layout.dialog_bottom_pop, null);
        // From here on `rootView` is the view with id `root_view` inside the inflated layout; that
        // view is what gets attached, clicked and compared by id.
        rootView = rootView.findViewById(R.id.root_view);
        top = (TextView) rootView.findViewById(R.id.tv_top);
        center = (TextView) rootView.findViewById(R.id.tv_center);
        bottom = (TextView) rootView.findViewById(R.id.tv_bottom);
        rootView.setOnClickListener(this);
        top.setOnClickListener(this);
        center.setOnClickListener(this);
        bottom.setOnClickListener(this);
        // This is the activity's content frame (`android.R.id.content`), the parent that `show`
        // and `dismiss` modify.
        rootViewGrout = (ViewGroup) context.getWindow().getDecorView().findViewById(android.R.id.content);
    }
    public void setOnClickListener(OnClickListener onClickListent) {
        this.onClickListent = onClickListent;
    }
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, BottomPopupDialog.class);
        if(onClickListent!=null){
            switch (v.getId()) {
            case R.id.tv_top:
                onClickListent.topOnClick(v,tag);
                break;
            case R.id.tv_center:
                onClickListent.centerOnClick(v,tag);
                break;
            case R.id.tv_bottom:
                onClickListent.bottomOnClick(v,tag);
                break;
            // Any other clicked view, which here can only be the root view since it is the fourth
            // view wired to this handler, counts as a backdrop tap.
            default:
                onClickListent.rootViewOnClick(v,tag);
                break;
            }
        }
        MethodInfo.onClickEventEnd();
    }
    @Override
    public void show() {
        // Guards against adding the same view twice.
        if(!isShowing()){
            rootViewGrout.addView(rootView);
        }
    }
    @Override
    public void dismiss() {
        if(isShowing()){
            rootViewGrout.removeView(rootView);
        }
    }
    @Override
    public boolean isShowing() {
        int size = rootViewGrout.getChildCount();
        // Matches by id, not by reference, so any child of the content frame with the same id as
        // `rootView` counts as showing. The loop starts from the last child, where `addView`
        // appends.
        for (int i = size-1; i >=0; i--) {
            if(rootViewGrout.getChildAt(i).getId()==rootView.getId()){
                return true;
            }
        }
        return false;
    }
    /**
     * @return the top
     */
    public TextView getTop() {
        return top;
    }
    /**
     * @param top the top to set
     */
    public void setTop(TextView top) {
        this.top = top;
    }
    /**
     * @return the center
     */
    public TextView getCenter() {
        return center;
    }
    /**
     * @param center the center to set
     */
    public void setCenter(TextView center) {
        this.center = center;
    }
    /**
     * @return the bottom
     */
    public TextView getBottom() {
        return bottom;
    }
    /**
     * @param bottom the bottom to set
     */
    public void setBottom(TextView bottom) {
        this.bottom = bottom;
    }
    /**
     * @return the rootView
     */
    public View getRootView() {
        return rootView;
    }
    /**
     * @param rootView the rootView to set
     */
    public void setRootView(View rootView) {
        // Only replaces the field. Later `show`, `dismiss` and `isShowing` calls use the new view,
        // but the click wiring done in `initView` stays on the old one.
        this.rootView = rootView;
    }
    /**
     * @param tag the tag to set
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }
}
