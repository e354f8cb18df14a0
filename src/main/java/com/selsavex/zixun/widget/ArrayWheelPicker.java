/*
 * Shows a bottom popup window with a vertical wheel for picking one item from a caller-supplied
 * array or list. The wheel's change listener stores the current index in `position`. Tapping
 * either button closes the popup, and the confirm button also passes `tag` and that index to the
 * registered `OnItemSelectedListener`. The data must be set before showing, and the listener must
 * be set before the confirm button can be tapped.
 */
package com.selsavex.zixun.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.WheelVerticalView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.ArrayWheelAdapter;
import antistatic.spinnerwheel.OnWheelChangedListener;
import com.selsavex.zixun.R;

import java.util.List;

public class ArrayWheelPicker extends BasePopupWindow implements View.OnClickListener{

	private Context mContext;
	private View popView;
	private WheelVerticalView wheelVerticalView;

	public ArrayWheelPicker(Context context) {
		super(context);
		mContext = context;
		popView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_wheel_picker, null);
		popView.findViewById(R.id.collapse_button).setOnClickListener(this);
		popView.findViewById(R.id.sure_button).setOnClickListener(this);
		wheelVerticalView = (WheelVerticalView)popView.findViewById(R.id.wheel_picker);
		setContentView(popView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(mContext.getResources().getDimensionPixelSize(R.dimen.dp219));
		setFocusable(true);
		setAnimationStyle(android.R.style.Animation_InputMethod); // 设置动画
	}

	/**
	 * Index last reported by the wheel. It is not reset when new data is set, so a new data set
	 * opens at the previous index. For example, picking item 3 and then calling `setDataArrays`
	 * again starts the wheel at 3.
	 */
	private int position = 0;
	/**
	 * Returned unchanged with each selection, so one listener can tell several pickers apart.
	 */
	private String tag = "default";

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Each call installs a fresh adapter using the shared item layout and text view id. It also
	 * adds another change listener; every one of them writes the same `position` field.
	 */
	public void setDataArrays(String[] strings) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, strings);
		adapter.setItemResource(R.layout.spinner_wheel_text_layout);
		adapter.setItemTextResourceId(R.id.text_content);

		wheelVerticalView.setViewAdapter(adapter);
		wheelVerticalView.setCurrentItem(position);
		wheelVerticalView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				position = newValue;
			}
		});
	}

	public void setDataList(List dataList) {
		// The list is copied into an `Object` array, so any element type is accepted.
		ArrayWheelAdapter<Object> adapter = new ArrayWheelAdapter<Object>(mContext, dataList.toArray());
		adapter.setItemResource(R.layout.spinner_wheel_text_layout);
		adapter.setItemTextResourceId(R.id.text_content);

		wheelVerticalView.setViewAdapter(adapter);
		wheelVerticalView.setCurrentItem(position);
		wheelVerticalView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				position = newValue;
			}
		});
	}

	public interface OnItemSelectedListener{
		void OnItemSelected(String tag, int position);
	}

	private OnItemSelectedListener listener;

	public void setItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		MethodInfo.onClickEventEnter(v, ArrayWheelPicker.class);
		// Both buttons close the popup first; only the confirm button then reports the selection.
		dismiss();
		if(v.getId() == R.id.sure_button) {
			listener.OnItemSelected(tag, position);
		}
		MethodInfo.onClickEventEnd();
	}
}
