/*
 * Turns RecyclerView scroll events into a load-more request. onScrolled records the direction of
 * the latest clear vertical move. When scrolling settles, onScrollStateChanged asks the callback
 * to load more if that move was toward the end and the list shows one of its last two items. The
 * direction flag is state shared between the two callbacks, so the idle check uses the last large
 * move made before the list stopped.
 */
package com.brarotro.nineninegou.ui.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * project：nineninegou
 * package：com.brarotro.nineninegou.ui.listener
 */
public class MyLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    boolean isSlidingToLast = false;  //是否向最后滑动
    OnLoadMoreListener mOnLoadMoreListener; //上拉加载接口
    /**
     * Moves of 4 pixels or less leave the direction flag unchanged, so a small jitter cannot flip
     * it.
     */
    private int mScrollThreshold = 4; //最小的移动距离

    public MyLoadMoreScrollListener(OnLoadMoreListener watchListener) {
        this.mOnLoadMoreListener = watchListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;   //由于微小的移动会触发加载，所以这里需要一个最小的移动距离值
        if (isSignificantDelta) {
            /*dy>0则表示手机向上滑动 dy<0表示向下滑动*/
            isSlidingToLast = dy > 0 ? true : false;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass; any other
        // manager throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {   //如果当前界面处于空闲状态
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();  //得到当前界面，最后一个完全可见得子项位置
            int totalItemCount = layoutManager.getItemCount();  //得到Item总记录数量
            /*如果是向最后滑动，并且最后可见条目>=总Item条目 -2，则调用加载方法*/
            if (lastVisibleItem >= (totalItemCount - 2) && isSlidingToLast) {
                mOnLoadMoreListener.loadMore();
            }
        }
    }

    public interface OnLoadMoreListener {
        void loadMore();
    }
}
