/*
 * Adds pull-to-refresh and pull-to-load-more to a vertical LinearLayout. Both gestures work by
 * changing one value, the header's top margin. initView inserts a header that is hidden above the
 * top edge by a negative margin, and onFinishInflate appends a footer after the XML children.
 * findScrollTarget then picks the content view, unless manualTarget is set, in which case
 * setInflater must be called. onInterceptTouchEvent takes a vertical drag only when the target
 * cannot scroll further that way. onTouchEvent then moves the margin, steps the header or footer
 * through normal, ready and loading, and on release either calls the listener and pins the margin
 * or snaps it back.
 */
package com.quavavo.o2o.swipe;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.ui.common.webview.QJWebView;

public class SwipeRefreshLayout extends LinearLayout {

	private static final String TAG = "SwipeRefreshLayout";
	/**
	 * The view whose scroll position decides whether a vertical drag goes to the content or
	 * becomes a pull; it stays null until findScrollTarget runs.
	 */
	View scrollTarget;

	public SwipeRefreshLayout(Context context) {
		super(context);
		initView(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	@TargetApi(19)
	public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	@TargetApi(21)
	public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs);
	}

	/**
	 * Runs from every constructor before the XML children are added, so the header becomes child
	 * 0; manualTarget is read from index 0 of the SwipeLayout styleable and defaults to false.
	 */
	private void initView(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
			manualTarget = a.getBoolean(0, false);
			a.recycle();
		} else {
			manualTarget = false;
		}

		/*
		 * 箭头图像、进度条
		 */
		pullDownAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
			RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		pullDownAnimation.setInterpolator(new LinearInterpolator());
		pullDownAnimation.setDuration(250);
		// Fill-after keeps the arrow at -180 degrees once the animation ends, so it stays flipped
		// while the header is ready; pullUpAnimation turns it back from -180 to 0 over the same
		// 250 ms.
		pullDownAnimation.setFillAfter(true);

		pullUpAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
			RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		pullUpAnimation.setInterpolator(new LinearInterpolator());
		pullUpAnimation.setDuration(250);
		pullUpAnimation.setFillAfter(true);

		inflater = LayoutInflater.from(getContext());
		headerView = inflater.inflate(R.layout.layout_refresh_header, this, false);
		headerArrow = (ImageView) headerView.findViewById(R.id.header_arrow);
		headerHint = (TextView) headerView.findViewById(R.id.header_hint);
		headerLoading = (ImageView) headerView.findViewById(R.id.header_loading);
		// Measured before this layout has any size, so headerHeight comes from the header's own
		// layout params or content and is then fixed for all margin arithmetic.
		measureChild(this.headerView);
		headerHeight = this.headerView.getMeasuredHeight();
		LayoutParams headerLP = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// Margin scale used throughout: -headerHeight hides the header, 0 shows it fully, and
		// values below -headerHeight push the content upward to reveal the footer.
		headerLP.topMargin = -headerHeight;
		addView(headerView, headerLP);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// onFinishInflate runs after the XML children are attached, so the footer ends up as the
		// last child, which findScrollTarget relies on.
		footerView = inflater.inflate(R.layout.layout_refresh_footer, this, false);
		footerArrow = (ImageView) footerView.findViewById(R.id.footer_arrow);
		footerHint = (TextView) footerView.findViewById(R.id.footer_hint);
		footerLoading = (ImageView) footerView.findViewById(R.id.footer_loading);
		measureChild(this.footerView);
		footerHeight = this.footerView.getMeasuredHeight();
		LayoutParams footerLP = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
		addView(footerView, footerLP);
		// With manualTarget set, scrollTarget stays null until setInflater is called, and until
		// then onInterceptTouchEvent never starts a pull.
		if (!manualTarget)
			findScrollTarget();
	}

	/**
	 * Re-runs the target search, for example after children are added in code; it throws under the
	 * same conditions as findScrollTarget.
	 */
	public void setInflater() {
		findScrollTarget();
	}

	/**
	 * 子控件至少需要3个
	 *
	 * 支持webview做为控件
	 */
	private void findScrollTarget() {
		// The count includes the header and the footer, so 3 means at least one content child. For
		// example, with header, ListView and footer the loop checks i = 0 and i = 1 and leaves the
		// ListView as the target.
		int childCount = getChildCount();
		if (childCount < 3) {
			throw new IllegalArgumentException("this layout must contain 3 child views");
		}

		// The last child is the footer and is skipped, so the target ends up as the last child
		// before it. Each child that is a ViewGroup is examined. A QJWebView that is the first child
		// of that container takes its place as the target.
		for (int i = 0; i < childCount - 1; ++i) {
			scrollTarget = getChildAt(i);
			// support webview to be scroll view
			ViewGroup group = scrollTarget instanceof ViewGroup ? (ViewGroup) scrollTarget : null;
			if (group != null && group.getChildCount() > 0) {
				View firstChild = group.getChildAt(0);
				if (firstChild instanceof QJWebView) {
					scrollTarget = firstChild;
				}
			}
		}

		if (scrollTarget == null) {
			throw new IllegalArgumentException("must contain a View in this layout!");
		}
	}

	/**
	 * Utility to ensure that a child view is requested to lay out with a minimum set of layout parameters.
	 *
	 * @param child
	 *            The child view to measure.
	 */
	private static void measureChild(View child) {
		// Inflating with a parent but attachToRoot false normally supplies XML params; the
		// MATCH_PARENT fallback covers a view that has none.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly, so 60px gives 60. MATCH_PARENT and
		// WRAP_CONTENT are negative constants and fall to UNSPECIFIED, so the view reports its
		// natural content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 刷新头
	 */
	private View headerView;
	private ImageView headerArrow;
	private RotateAnimation pullDownAnimation,
			pullUpAnimation;
	private ImageView headerLoading;
	private TextView headerHint;
	/**
	 * 头刷新头高度
	 */
	private int headerHeight;

	/**
	 * 加载更多
	 */
	private View footerView;
	private ImageView footerArrow;
	private ImageView footerLoading;
	private TextView footerHint;
	/**
	 * 脚高度
	 */
	private int footerHeight;

	private LayoutInflater inflater;

	/**
	 * X position at ACTION_DOWN; sideways drift beyond touchSlop from it abandons the pull check
	 * for that move.
	 */
	private float downX;

	/**
	 * 拦截触摸,移动时
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With pulling disabled, both touch methods fall back to plain LinearLayout behaviour.
		if (!pullEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		int action = ev.getAction();
		// Raw screen Y; lastY is kept in the same frame by both touch methods, so their deltas can
		// be compared.
		int eventY = (int) ev.getRawY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				// 按下时同时记录lastY
			case MotionEvent.ACTION_UP:
				lastY = eventY;
				break;
			case MotionEvent.ACTION_MOVE:
				// A move that drifts sideways more than touchSlop is left to the children.
				if (Math.abs(ev.getX() - downX) > touchSlop)
					return false;
				boolean isRefreshViewScroll = false;
				// The delta is taken from the last recorded Y: the down or up event here, or the
				// previous move in onTouchEvent. A positive value means the finger moved down.
				int deltaY = eventY - lastY;
				/**
				 * 刷新条件 1.没有刷新过 2.滚动大刷新头 3.首个条目完全可见
				 */

				if ((headerState == STATE_LOADING) || (footerState == STATE_LOADING)) {
					Log.d("S", "loading...");
	            } else if (scrollTarget != null) {
	                Log.d("S", "scrolling...");
	                // Example: touchSlop 8 and a 20px downward move with the target at scrollY 0
	                // give deltaY 20, so the drag becomes a pull down.
	                if ((deltaY > touchSlop) && (scrollTarget.getScrollY() == 0)) {
	                	isRefreshViewScroll = true;
	                     pullDirection = PULL_DOWN_STATE;
	                     Log.d("S", "pull down...");
	                } else if ((deltaY < -touchSlop)
	                			&& (scrollTarget.getMeasuredHeight() <= getHeight()+ scrollTarget.getScrollY())) {
	                	 isRefreshViewScroll = true;
	                     pullDirection = PULL_UP_STATE;
	                     Log.d("S", "pull up...");
	                 }
	            }
	            if (isRefreshViewScroll) {
	                 Log.d("S", "=== isRefreshViewScroll");
	                 if (pullDirection == PULL_DOWN_STATE) {
	                	 Log.d("S", "=== PULL_UP_STATE");
	                     boolean ret = false;
	                     // Below API 14 an AbsListView counts as scrolled when its first visible
	                     // item is past position 0 or its first child's top sits above the top
	                     // padding. Other views are checked with canScrollVertically or a positive
	                     // scrollY. Newer versions use canScrollVertically(-1) alone.
	                     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	                         if (scrollTarget instanceof AbsListView) {
	                             AbsListView absListView = (AbsListView) scrollTarget;
	                             ret = absListView.getChildCount() > 0
	                                     && (absListView.getFirstVisiblePosition() > 0 || absListView
	                                             .getChildAt(0).getTop() < absListView
	                                             .getPaddingTop());
	                         } else {
	                             ret = ViewCompat.canScrollVertically(scrollTarget, -1)
	                                     || scrollTarget.getScrollY() > 0;
	                         }
	                     } else {
	                         ret = ViewCompat.canScrollVertically(scrollTarget, -1);
	                     }
	                     // If the target can still scroll up, the event stays with it. Returning
	                     // true instead intercepts the gesture, so the following events go to
	                     // onTouchEvent.
	                     if (ret) {
	                    	 Log.d("S", "canChildScrollUp");
	                         return super.onInterceptTouchEvent(ev);
	                     }
	                        return true;
	                    } else if (pullDirection == PULL_UP_STATE) {
	                    	Log.d("S", "=== PULL_UP_STATE");
	                        // Mirrors the pull-down check for the bottom edge, using scroll
	                        // direction 1.
	                        boolean ret = false;
	                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	                            if (scrollTarget instanceof AbsListView) {
	                                AbsListView absListView = (AbsListView) scrollTarget;
	                                ret = absListView.getChildCount() > 0
	                                        && (absListView.getFirstVisiblePosition() > 0 || absListView
	                                                .getChildAt(0).getBottom() < absListView
	                                                .getPaddingBottom());
	                        } else {
	                            ret = ViewCompat.canScrollVertically(scrollTarget, 1)
	                                    || scrollTarget.getScrollY() < scrollTarget.getHeight();
	                        }
	                    } else {
	                        ret = ViewCompat.canScrollVertically(scrollTarget, 1);
	                    }
	                    if (ret) {
	                    	Log.d("S", "canChildScrollDown");
	                        return super.onInterceptTouchEvent(ev);
	                    }
	                    return true;
	                }
	            } else {
	                Log.d("S", "================");
	            }
	            break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	// 处理拖动事件
	private int lastY;
	private int touchSlop;
	/**
	 * Both states hold STATE_NORMAL, STATE_READY or STATE_LOADING once a gesture has set them.
	 */
	private int headerState;
	private int footerState;
	// 触摸事件
	private static final int PULL_DOWN_STATE = 1;
	private static final int PULL_UP_STATE = 0;
	private int pullDirection;
	// 为true时忽略触摸事件
	private boolean touchLocked;
	// 是否有刷新功能
	private boolean canRefresh = true;
	// 是否有加载更多功能
	private boolean canLoading = false;

	/**
	 * 处理拖动事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullEnabled) {
			return super.onTouchEvent(ev);
		}
		if (touchLocked) {
			return true;
		}
		int eventY = (int) ev.getRawY();
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release or cancel, the header margin reached during the drag alone decides the
			// outcome.
			int actualTopMargin = getHeaderTopMargin();

			if (pullDirection == PULL_DOWN_STATE) {
				// A margin of 0 or more means the header was pulled fully into view. It is pinned
				// at 0, the arrow is swapped for the loading image, and onRefresh is called.
				if (actualTopMargin >= 0) {
					headerState = STATE_LOADING;
					setHeaderTopMargin(0);
					headerArrow.setVisibility(View.GONE);
					headerArrow.clearAnimation();
					headerArrow.setImageDrawable(null);
					headerLoading.setVisibility(View.VISIBLE);
					headerHint.setText(R.string.xlistview_header_hint_loading);
					// Any Throwable from onRefresh is caught, so refreshing is still set to true.
					try {
						if (refreshListener != null) {
							refreshListener.onRefresh();
						}
					} catch (Throwable t) {
					}
					refreshing = true;
				} else {
					// A partial pull snaps straight back to hidden with no animation.
					setHeaderTopMargin(-headerHeight);
				}
			} else if (pullDirection == PULL_UP_STATE) {
				// Example: a header of 60 and a footer of 50 need a margin of -110 or lower. The
				// margin is pinned at -110, which keeps the footer showing while onLoadMore runs.
				if (Math.abs(actualTopMargin) >= headerHeight + footerHeight) {
					footerState = STATE_LOADING;
					setHeaderTopMargin(-(headerHeight + footerHeight));
					footerLoading.setVisibility(View.VISIBLE);
					footerHint.setText(R.string.xlistview_header_hint_loading);
					if (footerListener != null) {
						footerListener.onLoadMore();
					}
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The header moves only while canRefresh (pull down) or canLoading (pull up) is true;
			// otherwise only lastY advances.
			int deltaY = eventY - lastY;
			if (pullDirection == PULL_DOWN_STATE) {
				// 下拉刷新
				if (canRefresh) {
					// 下拉部分
					Log.i(TAG, " pull down!parent view move!");
					// Each move shifts the margin by 30% of the finger delta, so the header trails
					// the finger.
					int topMargin = computeHeaderMargin(deltaY);
					Log.d(TAG, "header margin=" + topMargin + " deltaY=" + deltaY);
					// The ready check fires once per crossing of margin 0, so the flip animation
					// is not restarted on every move past it.
					if (topMargin >= 0 && headerState != STATE_READY) {
						// 切换到松开刷新状态
						headerHint.setText(R.string.xlistview_header_hint_ready);
						headerArrow.clearAnimation();
						headerArrow.startAnimation(pullDownAnimation);
						headerState = STATE_READY;
					} else if (topMargin < 0 && topMargin > -headerHeight) {
						// 切换到下拉可刷新状态
						if (headerState == STATE_READY) {
							headerArrow.clearAnimation();
							headerArrow.startAnimation(pullUpAnimation);
						}
						headerHint.setText(R.string.xlistview_header_hint_normal);
						headerState = STATE_NORMAL;
					}
				}
			} else if (pullDirection == PULL_UP_STATE) {
				if (canLoading) {
					// 上拉加载
					Log.i(TAG, "pull up!parent view move!");
					int topMargin = computeHeaderMargin(deltaY);
					// The footer becomes ready once the margin is at least header plus footer
					// height past 0, the same threshold used on release.
					if (Math.abs(topMargin) >= headerHeight + footerHeight && footerState != STATE_READY) {
						// 松开加载:向上拉起
						footerHint.setText(R.string.xlistview_footer_hint_ready);
						footerState = STATE_READY;
					} else if (Math.abs(topMargin) < headerHeight + footerHeight) {
						// 切换到上拉加载状态
						footerHint.setText(R.string.xlistview_footer_hint_normal);
						footerState = STATE_NORMAL;
					}
				}
			}
			lastY = eventY;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean refreshing;
	private boolean manualTarget;
	private boolean pullEnabled = true;

	// 根据手势移动调整刷新头部高度
	private int computeHeaderMargin(int deltaY) {
		// Example: margin -60 and deltaY 20 give -60 + 6 = -54; the int cast truncates, so -57.9
		// becomes -57.
		LayoutParams headerLP = (LayoutParams) headerView.getLayoutParams();
		float newTopMargin = (0.3F * deltaY + headerLP.topMargin);
		int topMargin;
		// During a pull up, a downward move is ignored while the margin is within headerHeight of
		// 0, so a pull-up gesture cannot bring the header into view.
		if (deltaY > 0 && pullDirection == PULL_UP_STATE && Math.abs(headerLP.topMargin) <= headerHeight) {
			return headerLP.topMargin;
		} else if (deltaY < 0 && pullDirection == PULL_DOWN_STATE && headerLP.topMargin <= -headerHeight) {
			return headerLP.topMargin;
		} else {
			topMargin = (int) newTopMargin;
		}
		headerLP.topMargin = topMargin;
		headerView.setLayoutParams(headerLP);
		invalidate();
		return headerLP.topMargin;
	}

	/**
	 * setLayoutParams requests a new layout, which moves the header and every child below it.
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams headerLP = (LayoutParams) headerView.getLayoutParams();
		headerLP.topMargin = topMargin;
		headerView.setLayoutParams(headerLP);
		invalidate();
	}

	/**
	 * Returns the header to hidden and normal at once, without the animation that
	 * animateHeaderBack uses.
	 */
	public final void resetHeader() {
		setHeaderTopMargin(-headerHeight);
		headerArrow.setVisibility(View.VISIBLE);
		headerArrow.setImageResource(R.drawable.arrow_refresh_down);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		headerLoading.setVisibility(View.GONE);
		headerState = STATE_NORMAL;
	}

	/**
	 * 刷新回复
	 */
	public final void animateHeaderBack() {
		// Always runs from 0 (fully shown) to -headerHeight over 150 ms, whatever the current
		// margin; the arrow and hint are restored only when it ends.
		ValueAnimator ani = ValueAnimator.ofInt(0, -headerHeight);
		ani.setDuration(150);
		ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public final void onAnimationUpdate(ValueAnimator animation) {
				setHeaderTopMargin((Integer) animation.getAnimatedValue());
			}

		});
		ani.addListener(new Animator.AnimatorListener() {

			@Override
			public final void onAnimationStart(Animator animation) {
			}

			@Override
			public final void onAnimationRepeat(Animator animation) {
			}

			@Override
			public final void onAnimationEnd(Animator animation) {
				headerArrow.setVisibility(View.VISIBLE);
				headerArrow.setImageResource(R.drawable.arrow_refresh_down);
				headerHint.setText(R.string.xlistview_header_hint_normal);
				headerLoading.setVisibility(View.GONE);
				headerState = STATE_NORMAL;
			}

			@Override
			public final void onAnimationCancel(Animator animation) {
			}
		});
		ani.start();
	}

	/**
	 * 下拉刷新效果
	 */
	public void setRefreshing(boolean showing) {
		refreshing = showing;
		if (!showing) {
			headerLoading.setVisibility(View.GONE);
			headerArrow.setVisibility(View.VISIBLE);
			headerArrow.setImageResource(R.drawable.arrow_refresh_ok);
			headerHint.setText(R.string.swipe_header_ok);
			// new Handler() binds to the calling thread's Looper, so this must be called from a
			// thread that has one, normally the UI thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					animateHeaderBack();
				}
			}, 500);
		}
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Ends a load-more by returning the margin to the hidden-header position and the footer to its
	 * normal hint.
	 */
	public final void resetFooter() {
		setHeaderTopMargin(-headerHeight);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
		footerLoading.setVisibility(View.GONE);
		footerState = STATE_NORMAL;
	}

	public void setLastUpdated(CharSequence charSequence) {
	}

	private int getHeaderTopMargin() {
		LayoutParams headerLP = (LayoutParams) headerView.getLayoutParams();
		return headerLP.topMargin;
	}

	// 头刷新状态
	private static final int STATE_NORMAL = 2;
	// 准备刷新
	private static final int STATE_READY = 3;
	// 正在刷新
	private static final int STATE_LOADING = 4;
	// 监听刷新
	private RefreshListener refreshListener;
	private FooterListener footerListener;

	public interface RefreshListener {
		public void onRefresh();
	}

	public interface FooterListener {
		public void onLoadMore();
	}

	/**
	 * Holds one listener and replaces any earlier one; null is allowed because the touch code
	 * checks before calling it.
	 */
	public void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnFooterListener(FooterListener listener) {
		footerListener = listener;
	}

	/**
	 * 是否允许拖动
	 */
	public void setPullEnable(boolean enable) {
		pullEnabled = enable;
	}

	public void setCanRefresh(boolean hasRefresh) {
		// INVISIBLE keeps the header in the layout, so the margin arithmetic is unchanged, while
		// canRefresh stops the pull-down state updates during moves.
		headerView.setVisibility(hasRefresh ? View.VISIBLE : View.INVISIBLE);
		canRefresh = hasRefresh;
	}

	/**
	 * 是否可加载更多
	 */
	public void setCanLoading(boolean hasLoading) {
		// Like setCanRefresh, the footer keeps its space while canLoading gates the pull-up state
		// updates during moves.
		footerView.setVisibility(hasLoading ? View.VISIBLE : View.INVISIBLE);
		canLoading = hasLoading;
	}

	@Deprecated
	public void setRefreshOnly(boolean refreshOnly) {
		// Refresh-only is the inverse of load-more being enabled.
		setCanLoading(!refreshOnly);
	}

}
