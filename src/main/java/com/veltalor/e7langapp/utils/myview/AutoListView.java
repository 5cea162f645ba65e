/*
 * A ListView with pull-to-refresh and load-more. Touch events drive a four-state machine in state
 * that moves a header above the list by changing its top padding. Scroll callbacks decide when the
 * footer starts a load. A refresh ends when the caller calls setLastUpdate or setLastUpdateNow,
 * which resets the state and hides the header again. A load ends when the caller calls
 * onLoadComplete and setResultSize, which update the footer for the page that came back.
 */
package com.veltalor.e7langapp.utils.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltalor.e7langapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AutoListView extends ListView implements AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    /**
     * Holds loadFull, noData, more and a loading spinner; setResultSize and startLoadMore decide
     * which of them are visible.
     */
    private View footer;
    private TextView noDataText;
    private TextView loadFullText;
    private TextView moreText;
    private ProgressBar refreshProgress;
    private ImageView arrowImage;
    /**
     * Both arrow animations last 100 ms and use fillAfter, so the arrow stays at its final angle
     * until clearAnimation is called.
     */
    private RotateAnimation flipUpAnim;
    private RotateAnimation flipDownAnim;
    private TextView tipText;
    private View header;
    private TextView lastUpdateText;
    /**
     * Y of the ACTION_DOWN that began a pull; every move measures its distance from here.
     */
    private int touchStartY;
    private boolean pulling;//是否正在下拉刷新
    /**
     * The header is adapter position 0, so 0 means the list is scrolled to its very top.
     */
    private int firstVisibleItem;//显示的第一个元素，当为0时才允许下拉刷新
    /**
     * Measured once in init and never updated, so a header whose height changes later is still
     * shifted by the old value.
     */
    private int headerHeight;
    /**
     * Takes only STATE_NORMAL, STATE_PULL, STATE_RELEASE and STATE_REFRESHING; updateHeaderState
     * must run after every change so the header matches.
     */
    private int state;
    private OnRefreshListener refreshListener;
    private boolean loadEnabled = true;
    private OnLoadListener loadListener;
    /**
     * Set when a load starts and cleared only by onLoadComplete; while it is set, checkLoadMore
     * starts no new load.
     */
    private boolean loadingMore;
    private int scrollState;
    /**
     * Set by setResultSize when the last page was short or empty; it blocks automatic loads until
     * startLoadMore clears it.
     */
    private boolean noMoreData;
    private ProgressBar loadingProgress;
    private static final int PULL_THRESHOLD = 20;// 下拉最小距离

    private static final int STATE_NORMAL = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * Static, so it is shared by every AutoListView, and setPageSize changes it for all of them.
     */
    public static int pageSize = 10;
    /**
     * The header's padding from its layout, restored while refreshing so the header shows at full
     * size.
     */
    private int headerPaddingTop;

    public static final int MODE_MANUAL = 0;
    public static final int MODE_AUTO = 1;

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoListView(Context context) {
        super(context);
        init(context);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 设置监听器，刷新时回调
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        // Setting a listener turns automatic loading back on.
        loadEnabled = true;
        loadListener = listener;
    }

    public boolean isLoadEnable() {
        return loadEnabled;
    }

    public void setLoadEnable(boolean loadEnable) {
        this.loadEnabled = loadEnable;
        // The footer is removed whatever the flag's value, and nothing in this class adds it back.
        removeFooterView(footer);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private void init(Context context) {
        //箭头旋转动画
        flipUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnim.setInterpolator(new LinearInterpolator());
        flipUpAnim.setDuration(100);
        flipUpAnim.setFillAfter(true);
        flipDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnim.setInterpolator(new LinearInterpolator());
        flipDownAnim.setDuration(100);
        flipDownAnim.setFillAfter(true);
        //初始化底部加载更多布局
        inflater = LayoutInflater.from(context);
        footer = inflater.inflate(R.layout.listview_footer, null);
        loadFullText = (TextView) footer.findViewById(R.id.loadFull);
        noDataText = (TextView) footer.findViewById(R.id.noData);
        moreText = (TextView) footer.findViewById(R.id.more);
        loadingProgress = (ProgressBar) footer.findViewById(R.id.loading);
        //初始化头部刷新布局
        header = inflater.inflate(R.layout.pull_to_refresh_header, null);
        arrowImage = (ImageView) header.findViewById(R.id.arrow);
        tipText = (TextView) header.findViewById(R.id.tip);
        lastUpdateText = (TextView) header.findViewById(R.id.lastUpdate);
        refreshProgress = (ProgressBar) header.findViewById(R.id.refreshing);
        headerPaddingTop = header.getPaddingTop();
        //为列表设置头部和底部
        measureView(header);//初始化headerHeight,获取header的高度，只有先让系统测算后的得出后才能获取
        headerHeight = header.getMeasuredHeight();
        // A top padding of minus its own height pushes the header fully above the list's top edge,
        // so it starts hidden.
        setHeaderPadding(-headerHeight);
        this.addHeaderView(header);
        this.addFooterView(footer);
        this.setOnScrollListener(this);
    }

    /**
     * 刷新数据，通知上层View更新内容
     */
    public void notifyRefresh() {
        if (refreshListener != null)
            refreshListener.onRefresh();
    }

    // 开始加载更多
    public void startLoadMore() {
        // Clears the end-of-data flag so a later scroll to the footer can load again.
        noMoreData = false;
        loadFullText.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        moreText.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);

        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    /**
     * 设置最近更新时间
     *
     * @param text 更新时间文本
     */
    public void setLastUpdate(String text) {
        lastUpdateText.setText(getContext().getString(R.string.lastUpdateTime, text));
        // Returning to STATE_NORMAL hides the header, so this call is what ends a refresh.
        state = STATE_NORMAL;
        updateHeaderState();
    }

    /**
     * 设置最近更新时间为当前系统时间
     */
    public void setLastUpdateNow() {
        // 24-hour time of day only, e.g. "14:05:09", with no date.
        setLastUpdate(new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())));
    }

    public void onLoadComplete() {
        loadingMore = false;
    }

    /**
     * 滙动列表时记录当前显示的第一个元素，当为第一个元素时才可以触发下拉刷新操作
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    // 停止滚动事件
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // Loads are checked only when scrolling stops, never during a fling.
        checkLoadMore(view, scrollState);
    }

    private void checkLoadMore(AbsListView view, int scrollState) {
        if (!loadEnabled)
            return;

        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            try {
                // Loads only when the footer is the last visible row, i.e. the user has scrolled
                // to the bottom. getPositionForView is wrapped in the try because it works on the
                // live child views.
                if (!loadingMore && view.getLastVisiblePosition() == view.getPositionForView(footer)) {
                    if (!noMoreData) {
                        startLoadMore();
                        // Set after startLoadMore returns, so the flag is still false while
                        // onLoadMore runs.
                        loadingMore = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 设置正在刷新状态
    public void setRefreshing() {
        // Shows the spinner without any touch and does not call the refresh listener.
        state = STATE_REFRESHING;
        updateHeaderState();
    }

    /**
     * 重写该方法以使头部布局跟随手指移动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            //按下的时候记录Y坐标并且标记pulling状态为true
            case MotionEvent.ACTION_DOWN:
                // A pull can only start at the top of the list; otherwise moves are ignored
                // because pulling stays false.
                if (firstVisibleItem == 0) {
                    pulling = true;
                    touchStartY = (int) event.getY();
                }
                break;

            //松开的时候会出现弹回刷新布局的效果，并根据状态决定是否出发刷新操作
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger before the threshold just hides the header again. Lifting it
                // past the threshold starts a refresh, and the header stays open until
                // setLastUpdate is called.
                if (state == STATE_PULL) {
                    state = STATE_NORMAL;
                    updateHeaderState();
                } else if (state == STATE_RELEASE) {
                    state = STATE_REFRESHING;
                    updateHeaderState();
                    notifyRefresh();
                }
                pulling = false;
                break;

            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;

            default:
                break;
        }
        // Always passes the event on, so the list still scrolls normally under the pull.
        return super.onTouchEvent(event);
    }

    private void handleTouchMove(MotionEvent event) {
        if (pulling) {
            int touchMoveY = (int) event.getY();//获得此时Y坐标
            int deltaY = touchMoveY - touchStartY;
            // The header follows the finger. With headerHeight 60, a drag of 30 gives padding -30,
            // so half the header shows, and a drag of 60 gives padding 0, so all of it shows.
            int paddingTop = deltaY - headerHeight;
            switch (state) {
                case STATE_NORMAL:
                    // This move only changes the state; the padding first follows the finger on
                    // the next move.
                    if (deltaY > 0) {
                        state = STATE_PULL;
                        updateHeaderState();
                    }
                    break;

                case STATE_PULL:
                    setHeaderPadding(paddingTop);
                    // With headerHeight 60 and PULL_THRESHOLD 20, a drag past 80 arms the refresh.
                    // It also needs the list to be in touch-scroll state.
                    if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && deltaY > headerHeight + PULL_THRESHOLD) {
                        state = STATE_RELEASE;
                        updateHeaderState();
                    }
                    break;

                case STATE_RELEASE:
                    setHeaderPadding(paddingTop);
                    // Dragging back to 1–79 returns to STATE_PULL, and to 0 or above the start
                    // returns to STATE_NORMAL. A delta of exactly 80 stays in STATE_RELEASE.
                    if (deltaY > 0 && deltaY < headerHeight + PULL_THRESHOLD) {
                        state = STATE_PULL;
                        updateHeaderState();
                    } else if (deltaY <= 0) {
                        state = STATE_NORMAL;
                        updateHeaderState();
                    }
                    break;
            }
        }
    }

    /**
     * 设置header布局，以此达到头部刷新的效果
     */
    private void setHeaderPadding(int paddingTop) {
        // Only the top padding changes; the other three sides keep their current values.
        header.setPadding(header.getPaddingLeft(), paddingTop, header.getPaddingRight(), header.getPaddingBottom());
        header.invalidate();//使在本次pass runs完后再次调用方法
    }

    public void setResultSize(int resultSize) {
        // With pageSize 10: 0 shows the no-data text, 1–9 show the load-full text, and both stop
        // further loads. Exactly 10 hides every footer view and allows loads. Any other value,
        // such as 12 or a negative number, shows the spinner and "more".
        if (resultSize == 0) {
            noMoreData = true;
            loadFullText.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        } else if (resultSize > 0 && resultSize < pageSize) {
            noMoreData = true;
            loadFullText.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        } else if (resultSize == pageSize) {
            noMoreData = false;
            loadFullText.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        } else {
            noMoreData = false;
            loadFullText.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }
    }


    /**
     * 根据当前状态，调整header布局，更新界面
     */
    private void updateHeaderState() {
        switch (state) {
            case STATE_NORMAL:
                // Negative height hides the header again.
                setHeaderPadding(-headerHeight);
                tipText.setText(R.string.pull_to_refresh);
                refreshProgress.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.pull_to_refresh_arrow);
                break;
            case STATE_PULL:
                arrowImage.setVisibility(VISIBLE);
                tipText.setVisibility(VISIBLE);
                lastUpdateText.setVisibility(VISIBLE);
                refreshProgress.setVisibility(View.GONE);
                tipText.setText(R.string.pull_to_refresh);
                arrowImage.clearAnimation();
                arrowImage.setAnimation(flipDownAnim);
                break;
            case STATE_RELEASE:
                arrowImage.setVisibility(VISIBLE);
                tipText.setVisibility(VISIBLE);
                lastUpdateText.setVisibility(VISIBLE);
                refreshProgress.setVisibility(View.GONE);
                tipText.setText(R.string.pull_to_refresh);
                // This second setText replaces the one on the line above, so the tip reads
                // release_to_refresh.
                tipText.setText(R.string.release_to_refresh);
                arrowImage.clearAnimation();
                arrowImage.setAnimation(flipUpAnim);
                break;
            case STATE_REFRESHING:
                // Restores the layout padding, so the header stays fully open while the refresh
                // runs.
                setHeaderPadding(headerPaddingTop);
                refreshProgress.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(GONE);
                tipText.setVisibility(GONE);
                lastUpdateText.setVisibility(GONE);
                break;
        }
    }

    /**
     * 确保所有的子元素，都有适当的大小和边距，便于得出头部布局的尺寸
     */
    private void measureView(View view) {
        // A view inflated with a null parent usually has no layout params, so match-parent width
        // and wrap-content height are assumed.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (null == params) {
            params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // With a parent spec of 0 the width is unconstrained. The height is exact only when the
        // params give a positive size, and otherwise it is unspecified so the header takes its
        // natural height.
        int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height = params.height;
        int childHeightSpec;
        if (height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, childHeightSpec);
    }

    public interface OnLoadListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
