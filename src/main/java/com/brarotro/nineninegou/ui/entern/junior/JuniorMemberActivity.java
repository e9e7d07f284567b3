/*
 * Shows the signed-in user's subordinate members in a paged list with pull-to-refresh and
 * load-on-scroll. A refresh clears the list and requests page 0, and scrolling near the end
 * requests the next page. Each request replaces any earlier in-flight one, and every answer
 * arrives in onSuccessful or onNetError. On success the server's members are appended to the
 * shared datas list, which the adapter shows. The two counters and the empty-state view are also
 * updated there.
 */
package com.brarotro.nineninegou.ui.entern.junior;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.JuniorResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.net.bean.Belong_user;
import com.brarotro.nineninegou.ui.adapter.JuniorMemberAdapter;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.listener.MyLoadMoreScrollListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 下级会员
 */
@EActivity(R.layout.activity_junior_member)
public class JuniorMemberActivity extends ToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, MyLoadMoreScrollListener.OnLoadMoreListener, UICallBack {
    @ViewById(R.id.iv_nodata)
    View iv_nodata;

    @ViewById(R.id.recycleView)
    RecyclerView recycleView;

    @ViewById(R.id.tv_count)
    TextView tv_count;

    @ViewById(R.id.tv_num)
    TextView tv_num;

    /**
     * Filled from the intent extra when present; otherwise the business user type is kept and
     * passed to the adapter.
     */
    @Extra("user_type_intent")
    int userType = IConstant.USER_TYPE_BUSINESS;

    @ViewById(R.id.refreshlayout)
    SwipeRefreshLayout refreshLayout;

    private boolean isFirstLoad = true; //如果为第一次加载为true
    /**
     * Set by loadData and cleared by both result callbacks; loadMore checks it so scrolling cannot
     * start a second page request while one is pending.
     */
    boolean onLoading = false;  //是否正在加载 正在加载时为true
    private App app;
    ArrayList<Belong_user> datas;
    JuniorMemberAdapter adapter;
    WebServiceTask loadDataTask;  //正在进行的列表请求，刷新时取消，以免旧的一页追加到新列表

    @AfterViews
    public void init() {
        Log.e("junior", "AfterViews");
        app = App.instance();
        initTitle(R.string.belong_user, 0, 0);
        datas = new ArrayList<>();
        adapter = new JuniorMemberAdapter(this, userType, datas);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.addOnScrollListener(new MyLoadMoreScrollListener(this));
        refreshLayout.setOnRefreshListener(this);
        //开始进行数据的获取
        refreshLayout.post(new Runnable() {
            // Deferred with post so the refresh spinner is shown once the layout is attached;
            // isFirstLoad keeps this initial refresh from running twice.
            @Override
            public void run() {
                if (isFirstLoad) {
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                    isFirstLoad = false;

                }
            }
        });
    }


    /**
     * Every caller sets onLoading through here, and the access token comes from the logon data App
     * holds, so this needs a completed login.
     */
    private void loadData(int page) {
        Log.e("junior", "loadData");
        onLoading = true;
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("access_token", app.getLogonData().getAccess_token());
        queryParams.put("page", page + "");
        queryParams.put("per_page", IConstant.PAGE_SIZE);
        // Cancelling before overwriting the reference means only the newest request is ever
        // tracked.
        if (loadDataTask != null) {
            loadDataTask.cancel(true);
        }
        loadDataTask = new WebServiceTask("getInferiorsUsers", queryParams, this);
        loadDataTask.execute("");
    }


    /**
     * Derives the next page from the rows held; with a page size of 10, 20 rows give 20/10+1 = 3,
     * 25 rows give 3 and then 4 because of the remainder, and 0 rows give 1.
     */
    @Override
    public void loadMore() {
        if (!onLoading) {
            int pageSize = Integer.parseInt(IConstant.PAGE_SIZE);
            int pageNum = datas.size() / pageSize + 1;
            if (datas.size() % pageSize != 0) {
                pageNum++;
            }
            loadData(pageNum);
        }
    }

    /**
     * Not guarded by onLoading: it clears the rows at once and restarts from page 0, relying on
     * loadData to cancel any pending request.
     */
    @Override
    public void onRefresh() {
        Log.e("junior", "onRefresh");
        datas.clear();
        adapter.notifyDataSetChanged();
        loadData(0);
    }

    @Override
    public void onSuccessful(String response, int tag) {
        Log.e("junior", "onSuccessful");
        refreshLayout.setRefreshing(false);
        onLoading = false;
        JuniorResult result = new Gson().fromJson(response, JuniorResult.class);
        // On a non-OK status the message is toasted and the list, counters and empty-state view
        // stay as they were.
        if (result.getMeta().getStatus() == IConstant.OK_STATUS) {
            // Appends rather than replaces, so a refresh depends on onRefresh having cleared datas
            // first.
            datas.addAll(result.getData().getInferiors());
            adapter.notifyDataSetChanged();
            tv_num.setText(result.getData().getNext_count() + "");
            tv_count.setText(result.getData().getAll_count() + "");
            // Checks the accumulated list, not just this page, so an empty later page does not
            // show the no-data view.
            if (datas.size() > 0) {
                iv_nodata.setVisibility(View.GONE);
            } else {
                iv_nodata.setVisibility(View.VISIBLE);
            }
        } else {
            ViewHelp.showToast(this, result.getMeta().getMsg());
        }
    }

    /**
     * Clears the loading flag so a later scroll can retry the page.
     */
    @Override
    public void onNetError(String error) {
        onLoading = false;
        refreshLayout.setRefreshing(false);
        ViewHelp.showToast(this, error);
    }
}
