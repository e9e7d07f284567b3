/*
 * Shows the score handed over by the caller and a list of billing history entries from the
 * "billingHistory" web service. init binds a RecyclerView to an adapter over the shared datas
 * list, then posts a first refresh so the list loads with the spinner showing. Each refresh
 * empties the list and calls loadData. The reply comes back through the UICallBack methods:
 * onSuccessful parses the JSON with Gson, appends the entries and toggles the empty-state view,
 * while errors stop the spinner and show a toast.
 */
package com.brarotro.nineninegou.ui.entern.user;

import android.content.Intent;
import android.os.Bundle;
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
import com.brarotro.nineninegou.net.HttpVolley.resultBean.ScoreHistoryResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.net.bean.MyScore;
import com.brarotro.nineninegou.ui.adapter.ScoreAdapter;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.listener.MyLoadMoreScrollListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_score)
public class MyScoreActivity extends ToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, MyLoadMoreScrollListener.OnLoadMoreListener,UICallBack {
    /**
     * Set to false inside the posted runnable, so the automatic first refresh runs at most once
     * for this instance.
     */
    private boolean bFirstLoad = true;

    /**
     * The adapter is built over this same list, so every change to it must be followed by
     * notifyDataSetChanged for the view to match.
     */
    ArrayList<MyScore> datas;
    ScoreAdapter adapter;
    @ViewById(R.id.recycleView)
    RecyclerView recycleView;
    @ViewById(R.id.refreshlayout)
    SwipeRefreshLayout refreshLayout;
    @ViewById(R.id.tv_score)
    TextView tv_score;
    @ViewById(R.id.iv_nodata)
    View iv_nodata;
    App app;
    String score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void init() {
        initTitle(R.string.my_score,0,0);
        Intent intent = getIntent();
        if(intent != null){
            // UserInfoActivity puts the score label's text under this key. If the extra is absent,
            // score stays null.
            score = intent.getStringExtra("my_score_intent");
        }
        tv_score.setText(score);

        app = App.instance();
        datas = new ArrayList<>();
        adapter = new ScoreAdapter(this, datas);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.addOnScrollListener(new MyLoadMoreScrollListener(this));
        refreshLayout.setOnRefreshListener(this);

        // Posting defers the first refresh until the view's message queue runs after layout, so
        // setRefreshing acts on a view that is already laid out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (bFirstLoad) {
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                    bFirstLoad = false;
                }
            }
        });
    }

    /**
     * The token comes from the app's logon data, and the reply is delivered to onSuccessful or
     * onNetError on this activity.
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", app.getLogonData().getAccess_token());
        WebServiceTask task = new WebServiceTask("billingHistory", params, this);
        task.execute("");
    }

    @Override
    public void onRefresh() {
        // Cleared first because onSuccessful appends. Without this, each pull-to-refresh would
        // duplicate the list.
        datas.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void loadMore() {
        Log.i(getClass().getName(), "loadMore");
    }

    @Override
    public void onSuccessful(String response, int tag) {
        // The spinner is stopped before the status check, so it stops whether the server accepts
        // or rejects the request.
        refreshLayout.setRefreshing(false);
        ScoreHistoryResult result = new Gson().fromJson(response, ScoreHistoryResult.class);
        // On a non-OK status the list is left untouched and the server's message is shown instead.
        if(result.getMeta().getStatus() == IConstant.OK_STATUS){
            datas.addAll(result.getData().getBilling_history());
            adapter.notifyDataSetChanged();
            // Because onRefresh cleared the list before the request, the size here counts only
            // this response's entries. For example, an empty billing_history leaves a size of 0
            // and shows the no-data view.
            if (datas.size() > 0)
                iv_nodata.setVisibility(View.GONE);
            else
                iv_nodata.setVisibility(View.VISIBLE);
        }else{
            ViewHelp.showToast(this, result.getMeta().getMsg());
        }

    }

    @Override
    public void onNetError(String error) {
        // Also stops the pull-to-refresh spinner when the request fails, so it does not keep
        // spinning.
        refreshLayout.setRefreshing(false);
        ViewHelp.showToast(this, error);
    }
}
