/*
 * A ListView that puts a hidden header holding a refresh animation at the top and turns a downward
 * drag, begun with the list at its top, into a pull-to-refresh. The view registers itself as its
 * own scroll listener to track the visible range and to report scrolling state to any
 * OnScrollListener added through setOnScollListener. In onTouchEvent, down and move record a start
 * point while the first visible position is 0, and move shifts the header's top padding by half
 * the drag. Release either starts a refresh or collapses the header. A refresh loads the animation
 * with Glide and calls the OnRefreshListener once; the call is not repeated until
 * onRefreshComplete clears the busy flag and hides the header again.
 */
package cn.lorrolor.newchatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.lorrolor.utils.base.GlobalUtilFactory;
import com.bumptech.glide.Glide;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>负责滚动的聊天listview
 */
public class NListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Divisor applied to finger travel: the header moves at half the finger's speed, and a release
     * needs radio * refreshHeadviewHeight = 400 px of downward travel to count as a refresh.
     */
    private static final int radio = 2;
    /**
     * startX/startY hold the first point of the current gesture taken while the list is at the
     * top; lastMoveY holds the previous move's Y and gives the drag direction.
     */
    private float startX;
    private float startY;
    private float lastMoveY;
    private boolean isRecored;
    private RelativeLayout headView;
    /**
     * Height the header is pushed up by through negative top padding; init sets it to 200 again.
     */
    private int refreshHeadviewHeight = 200;// 刷新动画的高度

    private int currentState; // headerview 的当前状态
    private static final int UNREFRESH = 1; //下拉刷新
    private static final int REFRESHING = 2;//正在刷新
    private static final int DONE = 3;//刷新完成
    private OnRefreshListener refreshListener;//刷新监听
    /**
     * Every listener added here is kept and notified; adding the same one twice notifies it twice,
     * and there is no way to remove one.
     */
    private List<OnScrollListener> onScrollListenerList = new ArrayList<>();//listview滚动监听
    private Context context;
    /**
     * 加载下拉刷新动画
     **/
    private ImageView nt_iv_anim_pull_refresh;
    /**
     * 记录当前中第一个可见item的position
     **/
    private int firstItemIndex = -1;
    /**
     * 记录当前中最后一个可见item的position
     **/
    private int lastItemIndex;
    /**
     * 记录正在 刷新数据
     **/
    private boolean isRefreshingData;

    public NListView(Context context) {
        super(context);
        init(context);
    }

    public NListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // 此行解决刷新的白色背影过渡
        setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
        // 设置刷新的动画头布局
        headView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.nt_chat_listview_head,
                null);
        headView.setVisibility(View.GONE);
        nt_iv_anim_pull_refresh = (ImageView) headView.findViewById(R.id.nt_iv_anim_pull_refresh);
        refreshHeadviewHeight = 200;
        // 此行代码保证 进入页面headerview不可见
        headView.setPadding(0, -1 * refreshHeadviewHeight, 0, 0);
        headView.invalidate();
        // The header becomes adapter position 0, so firstItemIndex == 0 means the header row is at
        // the top.
        addHeaderView(headView);
        //设置滚动监听事件
        setOnScrollListener(this);
    }

    /**
     * @param view             正在滚动的listview
     * @param firstVisibleItem 当前的视图中第一个item的位置
     * @param visibleItemCount 当前视图中，显示的item的条数
     * @param totalItemCount   一共加载出来的item的总条数
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        firstItemIndex = firstVisibleItem;
        // Exclusive end that counts the header: first 3 and count 5 give 8, one past the last
        // visible position, 7.
        lastItemIndex = firstItemIndex + visibleItemCount;
    }

    public int getFirstVisiableItemPosition() {
        // Returns -1 until the framework has called onScroll once.
        return firstItemIndex;
    }

    public int getLastVisiableItemPosition() {
        return lastItemIndex;
    }

    /**
     * @param view        记录滚动时候的listview
     * @param scrollState 滚动状态的参数
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and fling both report true; only idle reports false.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://屏幕停止滚动
                setScrollState(false);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING://用户去掉了屏幕在滚动
                setScrollState(true);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://用户正在使用触屏方式去滚动
                setScrollState(true);
                break;
        }
    }

    /**
     * 设置滚动状态
     *
     * @param isScrolling true的时候表示在滚动，false 停止滚动
     */
    private void setScrollState(boolean isScrolling) {
        if (onScrollListenerList.size() != 0) {
            //设置 可能实现了 滚动监听每一个监听的滚动状态
            for (OnScrollListener onScrollListener : onScrollListenerList) {
                onScrollListener.isScolling(isScrolling);
            }
        }
    }

    /**
     * * 触屏一次被触发
     */
    private void setTouchMotion() {
        if (onScrollListenerList.size() != 0) {
            for (OnScrollListener onScrollListener : onScrollListenerList) {
                onScrollListener.onTouchOnce();
            }
        }
    }

    /**
     * 提供一个滚动监听接口
     */
    public void setOnScollListener(OnScrollListener onScrollListener) {
        onScrollListenerList.add(onScrollListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch ((ev.getAction())) {
            case MotionEvent.ACTION_DOWN://当用户手指按到listview时触发

                // Only the first point taken with the list at its top is kept; isRecored stops
                // later events from moving the start.
                if (firstItemIndex == 0) {
                    if (!isRecored) {
                        isRecored = true;
                        startY = ev.getY();
                        startX = ev.getX();
                    }
                }
                // Listeners hear of every press, whatever the scroll position.
                setTouchMotion();
                break;

            case MotionEvent.ACTION_UP://用户手指离开屏幕时触发
                float endY = ev.getY();
                float endX = ev.getX();
                // 纵向位移大于横向位移,判定为下拉刷新
                boolean flag = (endY - startY) > (endX - startX);
                // Example: startY 100 and endY 550 give 450 / 2 = 225 ≥ 200, so a refresh starts;
                // endY 450 gives 175 and the header collapses.
                if (flag
                        && (endY - startY) / radio >= refreshHeadviewHeight
                        && firstItemIndex == 0) {//若首次加载的时候手指已经在当前listview溢出的部分往下滚动。listview加入头部局后，按到屏幕是时候没有触发按下事件，检测到滚动是只能将最顶部局显示出，步骤无法下拉

                    changeHeaderViewByState(REFRESHING);// 刷新数据
                    onRefresh();
                } else {
                    changeHeaderViewByState(UNREFRESH);// 放弃刷新
                }
                // Clearing the flag lets the next gesture record a new start point.
                isRecored = false;
                break;
            case MotionEvent.ACTION_MOVE: // 用户手指正在滚动屏幕时触发

                // The start is also taken on move, because a gesture that began while the list was
                // not at its top got no start on down.
                if (firstItemIndex == 0) {//若首次加载的时候手指已经在当前listview溢出的部分往下滚动。listview加入头部局后，按到屏幕是时候没有触发按下事件，检测到滚动是只能将最顶部局显示出，步骤无法下拉
                    if (!isRecored) {
                        isRecored = true;
                        startY = ev.getY();
                        startX = ev.getX();
                    }
                }
                // Padding = (moveY - startY) / 2 - 200 in both branches: 300 px of drag gives -50,
                // showing the lower 150 px of the header.
                float moveY = ev.getY();
                if ((moveY - lastMoveY) > 0) {//向下滚动
                    // 动态修改headerview的padding值
                    headView.setPadding(0, (int) (-1 * refreshHeadviewHeight
                            + (moveY - startY) / radio), 0, 0);//(moveY - startY) / 2为向下滚动比划物理距离的一半
                } else {//向上滚动
                    headView.setPadding(
                            0,
                            (int) ((moveY - startY) / radio
                                    - refreshHeadviewHeight), 0, 0);
                }
                lastMoveY = moveY;
                break;
        }
        // The event always goes on to ListView, so normal scrolling carries on beside the header
        // logic.
        return super.onTouchEvent(ev);
    }

    /**
     * 根据当前的状态，改变刷新头文件
     */
    @SuppressWarnings("deprecation")
    private void changeHeaderViewByState(int state) {
        currentState = state;
        switch (currentState) {
            case REFRESHING:
                loadAmin();
                headView.setVisibility(View.VISIBLE);
                // Fixed padding of 24 above and 20 below replaces the negative offset while
                // refreshing.
                headView.setPadding(0, 24, 0, 20);
                break;
            case DONE:
            // DONE and UNREFRESH both hide the header and put back the -200 offset.
            case UNREFRESH:
                headView.setVisibility(View.GONE);
                headView.setPadding(0, -1 * refreshHeadviewHeight, 0, 0);
                break;
        }
    }

    /**
     * 加载下拉刷新动画
     */
    private void loadAmin() {
        try {
            // Any exception from Glide is dropped, and the header is still shown without its
            // animation.
            Glide.with(GlobalUtilFactory.appContext).load(R.drawable.refreshrotate).into(nt_iv_anim_pull_refresh);
        } catch (Exception e) {

        }
    }


    /**
     * 数据加载完成时调用该方法
     */
    public void onRefreshComplete() {
        // Clearing the busy flag lets the next pull reach the listener again.
        isRefreshingData = false;
        changeHeaderViewByState(DONE);
    }


    public interface OnRefreshListener {
        /**
         * 下拉刷新时触发
         */
        public void onRefresh();
    }

    /**
     * isScolling gets true while touch-scrolling or flinging and false when idle, as sent by
     * setScrollState.
     */
    public interface OnScrollListener {
        /**
         * 触屏一次 触发
         */
        public void onTouchOnce();

        /**
         * @param isStopScrolling 滚动时:true,停止时:false
         */
        public void isScolling(boolean isStopScrolling);
    }

    /**
     * 初始化刷新监听
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 滚到顶端的数据加载
     */
    private void onRefresh() {
        // A pull made while busy still shows the header but skips the listener; with no listener
        // the header stays shown until onRefreshComplete.
        if (refreshListener != null && !isRefreshingData) {
            isRefreshingData = true;
            refreshListener.onRefresh();
        }
    }

    @Override
    protected void layoutChildren() {
        try {
            // Exceptions from the layout pass are dropped, so the list just skips that pass.
            super.layoutChildren();
        } catch (Exception e) {

        }
    }
}
