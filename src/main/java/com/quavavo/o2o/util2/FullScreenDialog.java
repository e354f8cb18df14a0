/*
 * A dialog whose content lives in one RelativeLayout, so views are placed with top-left-origin
 * layout params. The constructor builds the container, hides the soft keyboard and sets a cancel
 * listener. The listener cancels the registry entry keyed by the runtime class, then clears the
 * window, container and tag fields. Because those fields are nulled on cancel, addView, clearDim
 * and setSize only work before the dialog is cancelled. Both setContentView overloads add to the
 * container rather than replace it.
 */
package com.quavavo.o2o.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.quavavo.o2o.R;

/***
 * 对话框的内容放在一个RelativeLayout容器中。<br/>
 * 此对话框里可以添加任意个View，其中的组件使用左上角为原点坐标即可。
 * 
 */
public class FullScreenDialog extends Dialog {

	private Activity activity;
	private Window window;
	private RelativeLayout container;
	private DialogTag tag;

	/***
	 * 构造器
	 * 
	 * @param a
	 *            Activity。
	 */
	public FullScreenDialog(Activity a) {
		super(a, R.style.windowTheme);
		activity = a;
		container = new RelativeLayout(a);
		// The parent's setContentView is called because this class's override adds to the
		// container, which would mean adding the container to itself.
		super.setContentView(container);
		window = this.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		this.setOnCancelListener(new OnCancelListener() {

			@Override
			public final void onCancel(DialogInterface di) {
				if (tag != null) {
					new DialogTag.CancelMarker();
				}
				// Uses getClass(), so a ProgressDialog2 clears the entry keyed by
				// ProgressDialog2.class.
				DialogRegistry.cancelDialog(FullScreenDialog.this.getClass());
				FullScreenDialog.this.getWindow().setBackgroundDrawable(null);
				if (FullScreenDialog.this.container != null) {
					FullScreenDialog.this.container.setBackgroundDrawable(null);
				}
				FullScreenDialog.this.window = null;
				FullScreenDialog.this.container = null;
				FullScreenDialog.this.tag = null;
			}
		});

	}

	/***
	 * 为对话框添加显示控件。
	 * 
	 * @param v
	 *            添加的控件。
	 * @param p
	 *            控件的一些布局参数。
	 */
	public final void addView(View v, RelativeLayout.LayoutParams p) {
		container.addView(v, p);
	}

	@Override
	public void setContentView(View view) {
		container.addView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(int layoutResId) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the layout root's own params are dropped; setContentView(View) then
		// sizes the view to fill the container.
		View view = inflater.inflate(layoutResId, null);
		setContentView(view);
	}

	/***
	 * 清除灰色阴影
	 */
	public final FullScreenDialog clearDim() {
		WindowManager.LayoutParams p = window.getAttributes();
		// A dim amount of 0 removes the grey shade behind the dialog; returns this for chaining.
		p.dimAmount = 0.0f;
		window.setAttributes(p);
		return this;
	}

	public final FullScreenDialog setSize(int width, int height) {
		// Width and height are in pixels; returning this lets calls chain, as ProgressDialog2
		// does.
		window.getAttributes().width = width;
		window.getAttributes().height = height;
		return this;
	}

}
