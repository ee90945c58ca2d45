/*
 * Adds a pull-to-refresh header and a tap-to-load-more footer to a ListView. init inflates the
 * header, measures it and hides it above the list with a negative top padding equal to its height,
 * then attaches the footer. onTouchEvent moves a state field among DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH and REFRESHING, and updateHeaderView turns each state into header padding,
 * arrow animation and tip text. Touch handling starts only after setLoadListener; refresh and
 * load-more call into ListViewListener, and the caller must then call onLoadComplete to hide the
 * header and reset the footer. The list is its own scroll listener so it can track
 * firstVisibleItem, and it forwards scroll events to an optional user listener.
 */
package com.talrelia.weibo.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrelia.weibo.R;
import com.talrelia.weibo.StyleableAttrs;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义的ListView，支持下拉刷新和更多数据加载。支持定制AutoLay属性。
 * 
 */
public class MyListView extends ListView implements View.OnClickListener,
		AbsListView.OnScrollListener {

	private int				headWidth;
	/**
	 * Measured header height, used both as the hidden offset and as the pull distance needed to
	 * reach RELEASE_To_REFRESH.
	 */
	private int				headHeight;
	/**
	 * True once a gesture has started while the header position was visible; cleared on ACTION_UP.
	 */
	private boolean			touchActive;
	/**
	 * Read from styled attribute index 0; when true, onMeasure lays the list out at its full
	 * content height.
	 */
	private boolean			fixedHeight	= false;
	/**
	 * Y of the point where the pull began; every drag distance is measured from here.
	 */
	private int				touchStartY;
	/**
	 * Updated by onScroll; a pull can only start when this is 0, the header's position.
	 */
	private int				firstVisibleItem;
	private int				state;
	/**
	 * Set on entering RELEASE_To_REFRESH so that a later return to PULL_To_REFRESH plays the
	 * rotate-down animation once.
	 */
	private boolean			flipPending;
	/**
	 * Gates onTouchEvent's state machine; stays false until setLoadListener is called.
	 */
	private boolean			listenerReady;

	// Footer
	private View			footerView;
	private TextView		footerText;
	private ProgressBar		footerProgress;

	// Head
	private LinearLayout	headView;
	private TextView		headTipsTextView;
	private TextView		headLastUpdatedTextView;
	private ImageView		headArrowImageView;
	private ProgressBar		headProgressBar;

	private LayoutInflater	inflater;
	private RotateAnimation	rotateUpAnimation;
	private RotateAnimation	rotateDownAnimation;

	private ListViewListener		loadListener;
	/**
	 * Optional user listener; the list itself stays registered with the framework and forwards to
	 * this.
	 */
	private OnScrollListener scrollListener	= null;

	/**
	 * 记录当前的状态
	 */
	private final static int RELEASE_To_REFRESH	= 0;
	/**
	 * Move and release events are ignored while the state is REFRESHING or LOADING.
	 */
	private final static int PULL_To_REFRESH	= 1;
	private final static int REFRESHING			= 2;
	private final static int DONE				= 3;
	private final static int LOADING			= 4;

	/**
	 * 构造函数
	 */
	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// default value of attr
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttrs.myListView);
		if (a != null) {
			// A missing attribute keeps fixedHeight false.
			fixedHeight = a.getBoolean(0, false);
			a.recycle();
		}
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttrs.myListView);
		if (a != null) {
			fixedHeight = a.getBoolean(0, false);
			a.recycle();
		}
		init(context);
	}

	private void init(Context context) {

		// 下拉刷新的头部
		inflater = LayoutInflater.from(context);

		// Inflated with no parent, so it may have no layout params; measureView supplies defaults
		// for that case.
		headView = (LinearLayout) inflater.inflate(R.layout.list_head, null);

		headArrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		headArrowImageView.setMinimumWidth(70);
		headArrowImageView.setMinimumHeight(50);
		headProgressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		headTipsTextView = (TextView) headView
				.findViewById(R.id.head_tipsTextView);
		headLastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// The header must be measured before it is attached, because its height is needed now for
		// the hiding padding.
		measureView(headView);
		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();

		// A negative top padding equal to the height pushes the header fully out of view; for
		// example, an 80px header gets a padding of -80.
		headView.setPadding(0, -1 * headHeight, 0, 0);
		headView.invalidate();

		// Non-selectable header at adapter position 0, which is why firstVisibleItem == 0 means
		// the header can be pulled.
		addHeaderView(headView, null, false);
		// An outside call to setOnScrollListener would replace this registration and stop
		// firstVisibleItem tracking, so callers use setUserScrollListener.
		setOnScrollListener(this);

		// 箭头的动画性能
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		// Rotates the arrow back from -180 to 0 in 200ms when the user drags back below the
		// threshold.
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);

		footerView = LayoutInflater.from(context).inflate(R.layout.footer,
				null);
		footerText = (TextView) footerView.findViewById(R.id.footer_more);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.footer_progress);

		footerView.setOnClickListener(this);
		addFooterView(footerView);

		// Start hidden and idle; touches are still ignored until a load listener is set.
		state = DONE;
		listenerReady = false;

		headView.setEnabled(false);
	}

	public final View getFooterText() {
		return footerText;
	}

	/**
	 * 设置Footer状态
	 * 
	 * @param status
	 */
	public final void setFooterStatus(int status) {
		// Status 0 hides the footer text; any other value shows the "more" text.
		switch (status) {
		case 0:
			footerText.setText(R.string.no_info);
			footerText.setVisibility(View.GONE);
			break;
		default:
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(R.string.more);
		}
	}

	/**
	 * 设置监听滚动条的事件
	 * 
	 * @param onScrollListener
	 */
	public final void setUserScrollListener(OnScrollListener onScrollListener) {
		this.scrollListener = onScrollListener;
	}

	/**
	 * 设置Adapter
	 * 
	 * @param adapter
	 */
	public final void setAdapterAndUpdateTime(BaseAdapter adapter) {
		updateLastUpdateTime();
		super.setAdapter(adapter);
	}

	/**
	 * 设置监听刷新的事件
	 * 
	 * @param loadListener
	 */
	public final void setLoadListener(ListViewListener loadListener) {
		this.loadListener = loadListener;
		listenerReady = true;
	}

	/**
	 * 刷新完毕后调用
	 */
	public final void onLoadComplete() {

		// Shared completion for both refresh and load-more: DONE re-hides the header, and the
		// footer returns to its idle look.
		state = DONE;
		updateLastUpdateTime();
		updateHeaderView();

		footerProgress.setVisibility(View.GONE);
		footerText.setText("更多");
	}

	/**
	 * 刷新操作,主动调用
	 */
	public final void onRefresh() {
		// Without a listener the call does nothing and the state is unchanged.
		if (loadListener != null) {
			state = REFRESHING;
			// Scrolls to the header; the REFRESHING case of updateHeaderView then sets padding 0
			// so the header shows in full.
			setSelection(0);
			updateHeaderView();
			loadListener.onRefresh(this);
		}
	}

	public void onClick(View v) {
		if (v == footerView) {
			if (loadListener != null) {

				footerProgress.setVisibility(View.VISIBLE);
				footerText.setText("加载中...");

				loadListener.onLoadMore(this);
			}
		}
	}

	/*
	 * 展开时按全部内容测量ListView的高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with a large AT_MOST height instead of the parent's spec, so the list reports
		// the height of all its rows.
		if (fixedHeight) {
			super.onMeasure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(536870911,
							MeasureSpec.AT_MOST));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 下拉刷新的Head
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		// Measures a view that is not yet attached. A zero parent spec leaves the width unbounded
		// by any real parent; the height is exact when a positive height is set, otherwise
		// UNSPECIFIED, so the natural height is reported.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 滚动条的监听对象
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * 滚动条的监听对象
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void setOnScrollListener(OnScrollListener l) {
		super.setOnScrollListener(l);
	}

	/**
	 * 判断用户的操作，对刷新状态进行判断
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event still reaches super.onTouchEvent below, so normal scrolling keeps working
		// during a pull.
		if (listenerReady) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				if (firstVisibleItem == 0 && !touchActive) {
					touchActive = true;
					touchStartY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_MOVE:

				int curY = (int) event.getY();

				// A drag that began lower in the list can start a pull once the list reaches the
				// top; distance then counts from that point.
				if (!touchActive) {
					if (firstVisibleItem == 0) {
						touchActive = true;
						touchStartY = curY;
					} else {
						break;
					}
				}

				if (state != REFRESHING && touchActive && state != LOADING) {

					if (state == RELEASE_To_REFRESH) {

						setSelection(0);

						// The finger moves 3px for each pixel the header moves; with headHeight
						// 60, a 180px drag is needed to reach release. Dragging back under that
						// returns to PULL, and moving above the start point returns to DONE.
						if ((((curY - touchStartY) / 3) < headHeight)
								&& (curY - touchStartY) > 0) {
							state = PULL_To_REFRESH;
							updateHeaderView();
						} else if (curY - touchStartY <= 0) {
							state = DONE;
							updateHeaderView();
						}
					}

					if (state == PULL_To_REFRESH) {

						// Keeps the list pinned at the header while pulling.
						setSelection(0);

						if ((((curY - touchStartY) / 3) >= headHeight)) {
							state = RELEASE_To_REFRESH;
							flipPending = true;
							updateHeaderView();
						} else if (curY - touchStartY <= 0) {
							state = DONE;
							updateHeaderView();
						}
					}

					// This check comes after the PULL check, so a single move goes from DONE to
					// PULL but not on to RELEASE.
					if (state == DONE) {
						if (curY - touchStartY > 0) {
							state = PULL_To_REFRESH;
							updateHeaderView();
						}
					}

					if (state == PULL_To_REFRESH) {
						// With headHeight 60 and a 90px drag, padding is -60 + 30 = -30, so half
						// the header shows.
						headView.setPadding(0, -1 * headHeight
								+ ((curY - touchStartY) / 3), 0, 0);
					}

					if (state == RELEASE_To_REFRESH) {
						// Past the threshold the padding turns positive; a 240px drag with
						// headHeight 60 gives 20, leaving a gap above the header.
						headView.setPadding(0,
								((curY - touchStartY) / 3) - headHeight, 0, 0);
					}
				}
				break;

			case MotionEvent.ACTION_UP:

				// DOWN和UP是一个逆过程，DOWN设置的值，UP需要恢复
				if (state != REFRESHING && state != LOADING) {
					// Releasing before the threshold collapses the header without refreshing.
					if (state == PULL_To_REFRESH) {
						state = DONE;
						updateHeaderView();
					}

					if (state == RELEASE_To_REFRESH) {
						onRefresh();

					}
				}

				// Reset so the next gesture must re-arm at the top of the list.
				touchActive = false;
				flipPending = false;
				break;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 更新状态，根据状态的不同更新Header的Layout
	 */
	private void updateHeaderView() {
		switch (state) {

		case RELEASE_To_REFRESH:

			headArrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTipsTextView.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);

			headArrowImageView.clearAnimation();
			// clearAnimation first so that a running rotation is replaced, not layered.
			headArrowImageView.startAnimation(rotateUpAnimation);
			headTipsTextView.setText("松开刷新");
			break;

		case PULL_To_REFRESH:

			headProgressBar.setVisibility(View.GONE);
			headTipsTextView.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			headArrowImageView.clearAnimation();
			headArrowImageView.setVisibility(View.VISIBLE);

			// Rotates the arrow back only when coming from RELEASE; the flag is cleared so later
			// PULL updates do not replay it.
			if (flipPending) {
				flipPending = false;
				headArrowImageView.clearAnimation();
				headArrowImageView.startAnimation(rotateDownAnimation);
				headTipsTextView.setText("下拉刷新");
			} else {
				headTipsTextView.setText("下拉刷新");
			}
			break;

		case REFRESHING:

			// Zero padding holds the header fully in view while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			headProgressBar.setVisibility(View.VISIBLE);
			headArrowImageView.clearAnimation();
			headArrowImageView.setVisibility(View.GONE);
			headTipsTextView.setText("正在刷新...");
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			break;

		case DONE:

			// Hides the header again and resets the arrow image.
			headView.setPadding(0, -1 * headHeight, 0, 0);
			headProgressBar.setVisibility(View.GONE);
			headArrowImageView.clearAnimation();
			headArrowImageView.setImageResource(R.drawable.arrow_down);
			headTipsTextView.setText("下拉刷新");
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 更新时间戳
	 */
	private void updateLastUpdateTime() {
		// Formats the current local time on each call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = format.format(new Date());
		headLastUpdatedTextView.setText("最近更新: " + date);
	}
}
