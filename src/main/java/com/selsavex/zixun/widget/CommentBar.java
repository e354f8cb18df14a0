/*
 * Provides a bottom bar of comment, like, collect and share controls that inflates its layout into
 * itself through any of its constructors. The three count setters show a compact label for
 * positive counts and hide it otherwise. The two state setters swap icons between an active and a
 * gray image. Taps on five areas are forwarded, by view id, to one `OnOptionClickListener`.
 */
package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.R;

import java.text.DecimalFormat;

public class CommentBar extends LinearLayout implements View.OnClickListener {

	public interface OnOptionClickListener {
		void onCommentIconClick();

		void onCommentClick();

		void onSupportClick();

		void onCollectClick();

		void onShareClick();
	}
	private TextView commentCountTv;
	private TextView supportTv;
	private TextView collectTv;
	private ImageView ivSupport;
	private ImageView ivCollect;
	private OnOptionClickListener listener;
	
	public void setOnOptionCLickListener(OnOptionClickListener l){
		listener = l;
	}

	public CommentBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public CommentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public CommentBar(Context context){
		super(context);
		initView();
	}
	
	private void initView(){
		// Passing `this` as the root attaches the layout as children of this bar, so `rootView` is
		// the bar itself.
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_comment_bar, this);
		rootView.findViewById(R.id.comment_lay).setOnClickListener(this);
		rootView.findViewById(R.id.text_view).setOnClickListener(this);
		commentCountTv = (TextView)rootView.findViewById(R.id.tv_comment);
		
		rootView.findViewById(R.id.support_lay).setOnClickListener(this);
		supportTv = (TextView)rootView.findViewById(R.id.tv_support);
		
		collectTv = (TextView)rootView.findViewById(R.id.tv_collect);
		rootView.findViewById(R.id.collect_lay).setOnClickListener(this);
		
		
		ivSupport = (ImageView)rootView.findViewById(R.id.icon_support);
		ivCollect = (ImageView)rootView.findViewById(R.id.icon_collect);
		// The share area's id comes from another package's `R` class; `onClick` must match that
		// same constant.
		rootView.findViewById(com.quavavo.o2o.pro.R.id.image_view).setOnClickListener(this);
	}

	/**
	 * A count of zero or less hides the label instead of showing "0".
	 */
	public void setCommentCount(int count) {
		if (commentCountTv != null) {
			if (count > 0) {
				commentCountTv.setText(formaterValue(count));
				commentCountTv.setVisibility(VISIBLE);
			} else {
				commentCountTv.setVisibility(GONE);
			}
		}
	}

	public void setSupportCount(int count) {
		if (supportTv != null) {
			if (count > 0) {
				supportTv.setText(formaterValue(count));
				supportTv.setVisibility(VISIBLE);
			} else {
				supportTv.setVisibility(GONE);
			}
		}
	}
	
	public void setCollectCount(int count){
		if (collectTv != null) {
			if (count > 0) {
				collectTv.setText(formaterValue(count));
				collectTv.setVisibility(VISIBLE);
			} else {
				collectTv.setVisibility(GONE);
			}
		}
	}

	/**
	 * Values up to 999 are shown as-is. Below 10000 they are divided by 1000 with a "k" suffix,
	 * and otherwise by 10000 with a "w" suffix. For example, 1500 gives "1.5k", 25000 gives
	 * "2.5w", and 9999 gives 9.999, which rounds to "10.0k". `DecimalFormat` uses the default
	 * locale, so the decimal separator can be a comma.
	 */
	private String formaterValue(int value){
		DecimalFormat df = new DecimalFormat("0.0");
		if(value <= 999){
			return "" + value;
		}else if(value < 10000){
			float thousands = value / 1000.0f;
			return df.format(thousands) + "k";
		}else{
			float tenThousands = value / 10000.0f;
			return df.format(tenThousands) + "w";
		}
	}
	
	/**
	 * Chooses the red icon when liked and the gray icon otherwise; nothing happens if the icon
	 * view was not found.
	 */
	public void setSupportState(boolean support){
		if(ivSupport != null){
			if(support){
				ivSupport.setImageResource(R.drawable.icon_zan_red1);
			}else{
				ivSupport.setImageResource(R.drawable.icon_zan_gray1);
			}
		}
	}
	
	/**
	 * Chooses the yellow icon when collected and the gray icon otherwise.
	 */
	public void setCollectState(boolean collect){
		if(ivCollect != null){
			if(collect){
				ivCollect.setImageResource(R.drawable.ic_collect_yellow);
			}else{
				ivCollect.setImageResource(R.drawable.ic_collect_gray);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		MethodInfo.onClickEventEnter(v, CommentBar.class);
		// Without a listener, taps are tracked but otherwise ignored.
		if(listener != null){
			switch (v.getId()) {
			case R.id.comment_lay:
				listener.onCommentIconClick();
				break;
			case R.id.text_view:
				listener.onCommentClick();
				break;
			case R.id.support_lay:
				listener.onSupportClick();
				break;
			case R.id.collect_lay:
				listener.onCollectClick();
				break;
			case com.quavavo.o2o.pro.R.id.image_view:
				listener.onShareClick();
				break;
			default:
				break;
			}
		}
		MethodInfo.onClickEventEnd();
	}
}
