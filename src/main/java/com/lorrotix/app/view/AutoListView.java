package com.lorrotix.app.view;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrotix.app.R;

/**
 * 下拉刷新、滑到底部自动加载更多的ListView。
 * 有一个头部行（下拉刷新），所以条目的position要减1。
 */
public class AutoListView extends ListView implements OnScrollListener {
	// 下拉刷新的状态
	private static final int	NONE = 0;
	private static final int	PULL = 1;
	private static final int	RELEASE = 2;
	private static final int	REFRESHING = 3;
	/** 手指移动距离与头部露出距离的比例 */
	private static final int	RATIO = 3;

	private View				header;
	private ImageView			arrow;
	private ProgressBar			refreshing;
	private TextView			tip;
	private TextView			lastUpdate;

	private View				footer;
	private TextView			loadFull;
	private TextView			noData;
	private TextView			more;
	private ProgressBar			loading;

	private OnRefreshListener	onRefreshListener;
	private OnLoadListener		onLoadListener;

	private int					headerContentHeight;
	private int					firstVisibleItem;
	private boolean				isRecorded;
	private int					startY;
	private int					state = NONE;
	private boolean				isLoading;
	private boolean				isLoadFull;
	private int					pageSize = 10;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		header = inflater.inflate(R.layout.pull_to_refresh_header, null);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);

		footer = inflater.inflate(R.layout.listview_footer, null);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);

		// 量出头部高度，平时藏在顶部之上
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerContentHeight = header.getMeasuredHeight();
		refreshHeaderViewByState();

		// 头部和底部不可点击，点击事件只落在数据条目上
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		state = NONE;
		refreshHeaderViewByState();
		lastUpdate.setText(getResources().getString(R.string.lastUpdateTime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/** 加载更多结束 */
	public void onLoadComplete() {
		isLoading = false;
	}

	/** 根据本次返回的条数决定底部显示：不满一页则不再加载 */
	public void setResultSize(int resultSize) {
		loadFull.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		if (resultSize == 0) {
			isLoadFull = true;
			noData.setVisibility(View.VISIBLE);
		} else if (resultSize < pageSize) {
			isLoadFull = true;
			loadFull.setVisibility(View.VISIBLE);
		} else {
			isLoadFull = false;
			more.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最底部（底部行可见）时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && !isLoadFull && !isLoading
				&& state != REFRESHING && onLoadListener != null
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			isLoading = true;
			onLoadListener.onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == PULL) {
				state = NONE;
				refreshHeaderViewByState();
			} else if (state == RELEASE) {
				state = REFRESHING;
				refreshHeaderViewByState();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
			isRecorded = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void whenMove(MotionEvent ev) {
		if (state == REFRESHING) {
			return;
		}
		if (!isRecorded) {
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			return;
		}
		int space = ((int) ev.getY() - startY) / RATIO;
		int newState = space <= 0 ? NONE : (space > headerContentHeight ? RELEASE : PULL);
		if (newState != NONE) {
			topPadding(space - headerContentHeight);
		}
		if (newState != state) {
			int oldState = state;
			state = newState;
			refreshHeaderViewByState();
			if (oldState == RELEASE && newState == PULL) {
				arrow.startAnimation(rotate(180, 0));
			} else if (newState == RELEASE) {
				arrow.startAnimation(rotate(0, 180));
			}
		}
	}

	private void refreshHeaderViewByState() {
		switch (state) {
		case NONE:
			topPadding(-headerContentHeight);
			arrow.clearAnimation();
			arrow.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			tip.setText(R.string.pull_to_refresh);
			break;
		case PULL:
			arrow.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			tip.setText(R.string.pull_to_refresh);
			break;
		case RELEASE:
			arrow.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			tip.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			topPadding(0);
			arrow.clearAnimation();
			arrow.setVisibility(View.GONE);
			refreshing.setVisibility(View.VISIBLE);
			tip.setText(R.string.loading_data);
			break;
		}
	}

	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding,
				header.getPaddingRight(), header.getPaddingBottom());
	}

	private RotateAnimation rotate(float from, float to) {
		RotateAnimation animation = new RotateAnimation(from, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		return animation;
	}

	/** 下拉刷新的回调 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/** 加载更多的回调 */
	public interface OnLoadListener {
		public void onLoad();
	}
}
