/*
 * A ListView with pull-down refresh through a MyXListViewHeader added as its header, and pull-up
 * load-more through an XListViewFooter added with the first adapter. onTouchEvent turns finger
 * movement into header height or footer bottom margin. On release it decides whether to call the
 * XListViewListener's onRefresh or onLoadMore, and mScroller with computeScroll then animates both
 * back. The owner calls onRefreshComplete or onLoadComplete when its work ends. The view listens
 * to its own scroll events to learn totalItemCount and forwards them to any listener set through
 * setOnScrollListener.
 */
package com.quavavo.o2o.listview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Logger;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * -1 marks that no previous touch y is known; release resets it to -1.
     */
    private float mLastY = -1; // save event y
    private Scroller mScroller; // used for scroll back
    private OnScrollListener mScrollListener; // user's scroll listener

    // the interface to trigger refresh and load more.
    private XListViewListener mListViewListener;
    private ListViewListener onListViewListener;

    // -- header view
    private MyXListViewHeader headerView;
    // header view content, use it to calculate the Header's height. And hide it
    // when disable pull refresh.
    private RelativeLayout headerContent;
    /**
     * Full height of the header content, read once at first layout and 0 before then; a pull
     * taller than this arms a refresh.
     */
    private int headerHeight;
    private boolean pullRefreshEnabled = true; // 下拉刷新是否可用
    /**
     * Starts as true; only the delayed task in onRefreshComplete sets it false.
     */
    private boolean refreshing = true; // 是否处于刷新中
    private TextView headerDate;

    // -- footer view
    private XListViewFooter footerView;
    private boolean pullLoadEnabled; // 上拉加载更多是否可用
    private boolean loadingMore; // 是否处于加载更多中
    /**
     * Guards setAdapter so the footer is added only on the first call.
     */
    private boolean footerAdded = false;

    // total list items, used to detect is at the bottom of listview.
    private int totalItemCount;

    // for mScroller, scroll back from header or footer.
    private int scrollDirection;
    private ListAdapter listAdapter;

    public RefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    private void initView(Context context) {
        // init mScroller
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Registers the list itself with the superclass, because the setOnScrollListener override
        // only stores the caller's listener; onScroll records totalItemCount and then forwards.
        super.setOnScrollListener(this);

        // init header view
        headerView = new MyXListViewHeader(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.header_content);
        // 添加下拉刷新时间
        headerDate = (TextView) headerView.findViewById(R.id.header_date);
        addHeaderView(headerView);
        // init footer view
        footerView = new XListViewFooter(context);

        // init header height
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Reads the content height once and removes the listener, so later size changes
                // don't update headerHeight.
                headerHeight = headerContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // add the footer view only once.
        listAdapter = adapter;
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    /**
     * enable or disable pull down refresh feature.
     *
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            // With refresh disabled the header can still be pulled open and springs back, but it
            // shows nothing and release starts no refresh.
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more feature.
     *
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            // Collapses the footer content to zero height and drops the click handler; pulling up
            // still moves the bottom margin, but release starts no load.
            footerView.hide();
            footerView.setOnClickListener(null);
        } else {
            // Clears the in-progress flag so the next pull or click can start a load.
            loadingMore = false;
            footerView.show();
            footerView.setState(XListViewFooter.STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public final void onRefreshComplete() {
        // SUCCEED shows at once and the header collapses 500 ms later; the Handler binds to the
        // calling thread's looper, so this must be called on a thread that has one.
        headerView.setState(MyXListViewHeader.SUCCEED);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If refreshing is already false, the header is left as it is.
                if (refreshing) {
                    refreshing = false;
                    resetHeaderHeight();
                }
            }
        }, 500);
    }

    public final void onLoadComplete() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        headerDate.setText(time);
    }

    private void resetHeaderHeight() {
        int height = headerView.getVisiableHeight();
        if (height == 0) {
            // not visible.
            return;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (refreshing && height <= headerHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dimiss header.
        // is refreshing, just scroll back to show all the header.
        if (refreshing && height > headerHeight) {
            // E.g. with headerHeight 200 and height 300 while refreshing, the header scrolls by
            // -100 to 200; when not refreshing, the same header scrolls by -300 to 0.
            finalHeight = headerHeight;
        }
        // computeScroll uses this to route the scroller's y to the header height (0) or the footer
        // margin (1).
        scrollDirection = 0; // scroll header.
        mScroller.startScroll(0, height, 0, finalHeight - height, 400);
        // trigger computeScroll
        invalidate();
    }

    private void startLoadMore() {
        // The flag and LOADING state are set before the listener runs, so an onLoadComplete called
        // from inside onLoadMore still resets them.
        loadingMore = true;
        footerView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose ACTION_DOWN was missed here, so the first move gives a zero delta
        // instead of one measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header pull applies when the first position, the header row, is visible and
                // the header is already open or the finger moves down.
                if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or
                    // pull down.
                    // update the header's height
                    float mFinalDistance = deltaY / OFFSET_RADIO;

                    // The header grows by the finger delta divided by OFFSET_RADIO, e.g. a 90 px
                    // drag adds 50 px; a shrink below zero ends at 0.
                    headerView.setVisiableHeight((int) mFinalDistance + headerView.getVisiableHeight());

                    // update the progressing icon
                    if (pullRefreshEnabled && !refreshing) {
                        // Crossing headerHeight switches between READY and NORMAL, only while
                        // refresh is enabled and none is running.
                        if (headerView.getVisiableHeight() > headerHeight) {
                            headerView.setState(MyXListViewHeader.READY);
                        } else {
                            headerView.setState(MyXListViewHeader.NORMAL);
                        }
                    }
                    setSelection(0); // scroll to top each time
                } else if (getLastVisiblePosition() == totalItemCount - 1
                    && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    float mFinalDistance = -deltaY / OFFSET_RADIO;
                    // Pulling up adds to the bottom margin, e.g. a -90 px move adds 50 px;
                    // setBottomMargin ignores a negative total and keeps the last margin.
                    int distance = (int) mFinalDistance + footerView.getBottomMargin();
                    if (pullLoadEnabled && !loadingMore) {
                        if (distance > 50) { // height enough to invoke load more.
                            footerView.setState(XListViewFooter.STATE_READY);
                        } else {
                            footerView.setState(XListViewFooter.STATE_NORMAL);
                        }
                    }
                    footerView.setBottomMargin(distance);

                }
                break;
            // Every action other than DOWN and MOVE, such as UP or CANCEL, ends the gesture here.
            default:
                mLastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnabled && headerView.getVisiableHeight() > headerHeight) {
                        Logger.info("log", "mHeaderViewHeight=" + headerHeight + ",mHeaderView.getVisiableHeight()="
                            + headerView.getVisiableHeight());
                        // A header already LOADING means a refresh is in flight, so a second pull
                        // only resets the height.
                        if (headerView.getState() != MyXListViewHeader.LOADING) {
                            refreshing = true;
                            headerView.setState(MyXListViewHeader.LOADING);
                            if (mListViewListener != null) {
                                mListViewListener.onRefresh();
                            }
                        }
                    }
                    // Runs even when no refresh starts: it collapses the header, or snaps it to
                    // headerHeight while refreshing.
                    resetHeaderHeight();
                }
                // totalItemCount includes the header and footer rows, so this checks whether the
                // footer row is visible.
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    if (pullLoadEnabled && footerView.getBottomMargin() > 50
                        && footerView.getState() != XListViewFooter.STATE_LOADING) {
                        startLoadMore();
                    }
                    int bottomMargin = footerView.getBottomMargin();
                    // Any leftover margin springs back to 0 over 400 ms, whether or not a load
                    // started.
                    if (bottomMargin > 0) {
                        scrollDirection = 1;
                        mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
                        invalidate();
                    }
                }
                break;
        }
        // The event still reaches ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame applies the current y and postInvalidate schedules
        // the next computeScroll.
        if (mScroller.computeScrollOffset()) {
            if (scrollDirection == 0) {
                headerView.setVisiableHeight(mScroller.getCurrY());
            } else {
                footerView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setXListViewListener(XListViewListener l) {
        mListViewListener = l;
    }

    public void setListViewListener(ListViewListener onListViewListener) {
        this.onListViewListener = onListViewListener;
    }

    /**
     * Callbacks for pull-to-refresh and load-more.
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Divisor applied to finger movement, so the header and footer move slower than the finger.
     */
    private static final float OFFSET_RADIO = 1.8f;

    public interface ListViewListener {
    }

    /**
     * @param hide 是否隐藏
     */
    public void setFooterViewInvisible(boolean hide) {
        if (hide) {
            // GONE removes the whole footer from layout, unlike hide(), which only collapses its
            // content.
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public XListViewFooter getmFooterView() {
        return footerView;
    }
}
