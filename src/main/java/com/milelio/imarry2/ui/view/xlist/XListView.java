/*
 * ListView with a pull-down refresh header whose height follows the finger, and a footer that
 * requests more data when tapped or when scrolling stops with it in view. onTouchEvent grows the
 * header while the list is at the top. On release past the full height it sets refreshing and
 * calls onRefresh. The owner must call stopRefresh and stopLoadMore to clear the refreshing and
 * loading flags; until then no new refresh or load starts (setPullLoadEnable(true) also clears
 * loading). Header height is animated back by a Scroller driven from computeScroll.
 */
package com.milelio.imarry2.ui.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.milelio.imarry2.R;

/**
 * 下拉刷新、加载更多的ListView。
 * 数据前固定有2个头：下拉刷新头和一个高度为0的占位头，所以点击回调里的数据下标是 position - 2。
 * 下拉刷新头拉过其完整高度后松手触发onRefresh；点击“查看更多”或滚动到底部停下时触发onLoadMore。
 */
public class XListView extends ListView {
	/** 下拉时头部高度的增长 = 手指移动距离 / OFFSET_RADIO */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 400;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private IXListViewListener listener;
	private OnScrollListener userScrollListener;
	private Scroller scroller;
	/**
	 * -1 marks that no move is being tracked yet; raw screen Y is used, so header resizing does
	 * not shift the reference point.
	 */
	private float lastY = -1;

	private View headerContent;
	private TextView headerHint;
	private View footerContent;
	private TextView footerHint;

	private boolean enablePullRefresh = true;
	private boolean refreshing = false;
	private boolean enablePullLoad = false;
	private boolean loading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.frame_layout_xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// Not selectable, so item clicks never report the header.
		addHeaderView(header, null, false);
		// 第二个头：高度为0的占位，使数据从position 2开始
		View spacer = new View(context);
		// A zero-height row that still takes up a list position.
		spacer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(spacer, null, false);

		View footer = inflater.inflate(R.layout.frame_layout_xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);

		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);
		// Must go through super: this class's own setOnScrollListener only stores the caller's
		// listener, so the internal one would never be installed.
		super.setOnScrollListener(scrollListener);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// While a refresh is running the header stays open until stopRefresh.
		if (!enable && !refreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Clears any pending load so the footer can trigger again.
			loading = false;
			footerHint.setText("查看更多");
			footerContent.setVisibility(View.VISIBLE);
		} else {
			footerContent.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** 加载完成，恢复“查看更多” */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerHint.setText("查看更多");
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// 自己的滚动监听要保留（到底部加载更多），调用者的监听由它转发
		userScrollListener = l;
	}

	private void startLoadMore() {
		// Stops a second onLoadMore, for example from a tap plus a scroll stop, before
		// stopLoadMore is called.
		if (!enablePullLoad || loading) {
			return;
		}
		loading = true;
		footerHint.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	/** 头部完整高度（提示文字的高度），拉过它松手即刷新 */
	private int getHeaderFullHeight() {
		int h = headerHint.getHeight();
		// Before the header is laid out the hint height is 0, so 60 dp is used instead, which is
		// 120 px at density 2.
		return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Negative values come from upward drags and are clamped, so the header never inverts.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		if (state == STATE_REFRESHING) {
			headerHint.setText("正在加载...");
		} else if (state == STATE_READY) {
			headerHint.setText("松开刷新数据");
		} else {
			headerHint.setText("下拉刷新");
		}
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + getHeaderHeight());
		if (!refreshing) {
			// While refreshing, the hint text stays on the loading message however far the user
			// pulls.
			setHeaderState(getHeaderHeight() > getHeaderFullHeight() ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list pinned to the top, so growing the header does not scroll the rows.
		setSelection(0);
	}

	/** 松手或刷新结束后，头部滚回0（刷新中则停在完整高度） */
	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		// While refreshing, a header at or below full height is left where it is, so the loading
		// text stays visible.
		if (height == 0 || (refreshing && height <= getHeaderFullHeight())) {
			return;
		}
		int finalHeight = refreshing ? getHeaderFullHeight() : 0;
		// Example: refreshing with height 200 and full height 120 animates by -80 over 400 ms.
		// Each frame is applied in computeScroll.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setHeaderHeight(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only resizes when the first row is on screen, and either the header is already open
			// or the finger moves down, so normal upward scrolling still works.
			if (enablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// The refresh starts only if no refresh is in progress, which keeps onRefresh from
				// firing again until stopRefresh.
				if (enablePullRefresh && !refreshing && getHeaderHeight() > getHeaderFullHeight()) {
					refreshing = true;
					setHeaderState(STATE_REFRESHING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		// Always passed to ListView, so flings and item clicks still behave normally while the
		// header is resized.
		return super.onTouchEvent(ev);
	}

	/**
	 * Installed in the constructor as the list's only real scroll listener. It checks for the end
	 * of the list and forwards every callback to the caller's listener.
	 */
	private OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 用户滚动到底部（“查看更多”可见）停下时自动加载
			int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
			// getCount() - 1 is the footer's position, so the footer must be fully reached when
			// scrolling stops.
			if (scrollState == SCROLL_STATE_IDLE && dataCount > 0 && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			if (userScrollListener != null) {
				userScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (userScrollListener != null) {
				userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
