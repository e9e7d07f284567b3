/*
 * Shows a rebate summary and a monthly list for the logged-in user, both from one "rebatesInfo"
 * request. Loading starts once after the views are injected, then again on each swipe-to-refresh.
 * Each refresh empties the list before sending the request, so the response replaces the rows
 * instead of adding to them. The success callback fills four counters and the list, and shows a
 * placeholder view when there are no rows.
 */
package com.brarotro.nineninegou.ui.entern.rebate;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.RebatesHistoryResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.net.bean.Rebate;
import com.brarotro.nineninegou.net.bean.RebatesHistoryData;
import com.brarotro.nineninegou.ui.adapter.RebateQueryAdapter;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.listener.MyLoadMoreScrollListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_rebate_query)
public class RebateQueryActivity extends ToolBarActivity implements MyLoadMoreScrollListener.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,UICallBack {

    RebateQueryAdapter adapter;
    /**
     * The adapter reads this same list, so it is changed in place and each change is followed by
     * notifyDataSetChanged instead of assigning a new list.
     */
    ArrayList<Rebate> datas;

    @ViewById(R.id.tv_hasBuy)
    TextView tv_hasBuy;
    @ViewById(R.id.un_used)
    TextView tv_un_used;
    @ViewById(R.id.tv_used)
    TextView tv_used;

    @ViewById(R.id.tv_hasRebated)
    TextView tv_hasRebated;

    @ViewById(R.id.recycleView)
    RecyclerView recycleView;

    @ViewById(R.id.refreshlayout)
    SwipeRefreshLayout refreshLayout;
    @ViewById(R.id.iv_nodata)
    View iv_nodata;

    /**
     * Ensures the posted first load runs only once for this activity instance.
     */
    boolean bFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void init() {

        initTitle(R.string.rebate_query, 0, 0);

        datas = new ArrayList<Rebate>();
        adapter = new RebateQueryAdapter(this, datas);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.addOnScrollListener(new MyLoadMoreScrollListener(this));

        refreshLayout.setOnRefreshListener(this);
        // Posting runs the first load from the refresh layout's message queue after init returns,
        // not during injection.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (bFirstLoad)
                {
                    bFirstLoad = false;
                    onRefresh();
                    refreshLayout.setRefreshing(true);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing first means the rows from the response replace the old rows instead of being
        // appended to them.
        datas.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void loadMore() {

    }

    private void loadData() {
        // 消费返利查询
        HashMap<String, String> params = new HashMap<String, String>();
        // The only request parameter is the access token of the current login.
        params.put("access_token", App.instance().getLogonData().getAccess_token());
        WebServiceTask task = new WebServiceTask("rebatesInfo", params, this);
        task.execute("");
    }

    @Override
    public void onSuccessful(String response, int tag) {
        // The spinner stops on every parsed response, whatever its status.
        refreshLayout.setRefreshing(false);
        RebatesHistoryResult result = new Gson().fromJson(response, RebatesHistoryResult.class);
        if(result.getMeta().getStatus()==IConstant.OK_STATUS) {
            RebatesHistoryData data = result.getData();
            tv_hasBuy.setText("" + data.getRebates_total());
            tv_used.setText("" + data.getUsed_count());

            // Worked out locally instead of read from the response: 10 rebates in total with 4
            // used shows 6 unused.
            int unusedNum = data.getRebates_total() - data.getUsed_count();
            tv_un_used.setText("" + unusedNum);

            tv_hasRebated.setText("" + data.getRebated_count());
            // Only the monthly entries become list rows; the counters above come from the same
            // data object.
            datas.addAll(data.getMonthly());
            adapter.notifyDataSetChanged();
            // The placeholder appears only when the response brought no monthly entries.
            if (datas.size() > 0) {
                iv_nodata.setVisibility(View.GONE);
            } else {
                iv_nodata.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // A non-OK status shows the server message. The counters keep their old values and the
            // list stays empty after the clearing in onRefresh.
            ViewHelp.showToast(this,result.getMeta().getMsg());
        }
    }

    @Override
    public void onNetError(String error) {
        // A network error only stops the spinner, with no message. The list stays empty.
        refreshLayout.setRefreshing(false);
    }
}
