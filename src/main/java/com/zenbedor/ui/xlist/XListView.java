package com.zenbedor.ui.xlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.zenbedor.base.uilib.ScreenUtility;

/**
 * Pull-to-refresh list: a header row (pull text and refresh time, so list positions run one ahead
 * of the adapter) and a footer row (加载更多) that loads the next page when it shows or is tapped.
 */
public class XListView extends PLA_AbsListView implements AbsListView.OnScrollListener {

	/** Callbacks of the list; onHeaderViewGlobalLayout comes once, after the first layout. */
	public interface IXListViewListener {
		void onRefresh(boolean bauto);

		void onLoadMore();

		void onHeaderViewGlobalLayout();
	}

	private IXListViewListener m_listener;
	private PLA_AbsListView.OnScrollListener m_customScroll;
	private LinearLayout m_header;
	private TextView m_headTip, m_headTime, m_foot;
	private final int m_headHeight = ScreenUtility.dip2px(60);
	private boolean bRefreshEnable = true, bRefreshing = false, bLoading = false;
	private float m_lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_header = new LinearLayout(context);
		m_header.setOrientation(LinearLayout.VERTICAL);
		m_header.setGravity(Gravity.CENTER);
		m_headTip = newText(context, "下拉刷新");
		m_headTime = newText(context, "");
		m_header.addView(m_headTip);
		m_header.addView(m_headTime);
		// The list measures a header row at its natural height, so the row wraps an inner view
		// whose height is the part shown.
		LinearLayout headRow = new LinearLayout(context);
		headRow.addView(m_header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headRow, null, false);

		LinearLayout footer = new LinearLayout(context);
		m_foot = newText(context, "加载更多");
		m_foot.setPadding(0, m_headHeight / 3, 0, m_headHeight / 3);
		m_foot.setVisibility(View.GONE);
		m_foot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(m_foot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		super.setOnScrollListener(this);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Waits for a listener, then reports the first layout once.
				if (m_listener == null)
					return;
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				m_listener.onHeaderViewGlobalLayout();
			}
		});
	}

	private static TextView newText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(0xffa8a8b4);
		tv.setTextSize(12);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public void setXListViewListener(IXListViewListener listener) {
		m_listener = listener;
	}

	public void setCustomOnScrollListener(PLA_AbsListView.OnScrollListener listener) {
		m_customScroll = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		bRefreshEnable = enable;
	}

	/** The footer shows while load more is on; it is what loads the next page. */
	public void setPullLoadEnable(boolean enable) {
		m_foot.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Hides the footer until load more is enabled again. */
	public void setFootViewNull() {
		m_foot.setVisibility(View.GONE);
	}

	public void setRefreshTime(String time) {
		m_headTime.setText("上次更新：" + time);
	}

	/** Shows the refreshing header (when pull refresh is on) and asks the listener to refresh. */
	public void startRefresh(boolean bauto) {
		bRefreshing = true;
		if (bRefreshEnable) {
			m_headTip.setText("正在刷新...");
			animateHeader(m_headHeight);
		}
		if (m_listener != null)
			m_listener.onRefresh(bauto);
	}

	public void stopRefresh() {
		if (bRefreshing) {
			bRefreshing = false;
			m_headTip.setText("下拉刷新");
			animateHeader(0);
		}
	}

	public void stopLoadMore() {
		bLoading = false;
		m_foot.setText("加载更多");
	}

	private void startLoadMore() {
		if (m_foot.getVisibility() != View.VISIBLE || bLoading)
			return;
		bLoading = true;
		m_foot.setText("正在加载...");
		if (m_listener != null)
			m_listener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = m_header.getLayoutParams();
		lp.height = Math.max(height, 0);
		m_header.setLayoutParams(lp);
	}

	private void animateHeader(int to) {
		ValueAnimator anim = ValueAnimator.ofInt(m_header.getLayoutParams().height, to).setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		anim.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!bRefreshEnable || bRefreshing)
			return super.onTouchEvent(ev);
		int height = m_header.getLayoutParams().height;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			m_lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = m_lastY < 0 ? 0 : ev.getRawY() - m_lastY;
			m_lastY = ev.getRawY();
			// At the top a pull down opens the header; the drag moves it at half speed.
			if (getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight(height + (int) (deltaY / 2));
				m_headTip.setText(height > m_headHeight ? "松开刷新" : "下拉刷新");
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			m_lastY = -1;
			if (height > m_headHeight)
				startRefresh(false);
			else if (height > 0)
				animateHeader(0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (m_customScroll != null)
			m_customScroll.onScrollStateChanged(this, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The last row (the footer) in sight loads the next page.
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
			startLoadMore();
		if (m_customScroll != null)
			m_customScroll.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
