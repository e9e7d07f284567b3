/*
 * Lists the consumer rebates that have already been paid. It loads them from the "rebatesStatus"
 * request the first time it is shown and again on each swipe-to-refresh. The same response carries
 * both the paid and unpaid counts, and these are passed to the host activity through
 * FragmentListener so the tab labels change too. The host creates the fragment through its
 * generated RebatedFragment_ subclass, which sets up the layout and views before init runs.
 */
package com.brarotro.nineninegou.ui.entern.rebate;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.ConsumerRebateResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.net.bean.ConsumerRebate;
import com.brarotro.nineninegou.ui.adapter.ConsumerRebateAdapter;
import com.brarotro.nineninegou.ui.listener.MyLoadMoreScrollListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 已返利
 */
@EFragment(R.layout.fragment_rebate)
public class RebatedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        MyLoadMoreScrollListener.OnLoadMoreListener,UICallBack {

    ConsumerRebateAdapter adapter;
    ArrayList<ConsumerRebate> datas;
    @ViewById(R.id.recycleView)
    RecyclerView recycleView;

    @ViewById(R.id.refreshlayout)
    SwipeRefreshLayout refreshLayout;
    @ViewById(R.id.iv_nodata)
    View iv_nodata;
    /**
     * The host activity seen as a FragmentListener. It stays null when the host does not implement
     * that interface.
     */
    FragmentListener mListener;

    boolean bFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //这方法中将ativity强转成接口对象，这样就可以完成activity和fragment的回调
        try{
            // If the host lacks FragmentListener, this cast throws a ClassCastException, which is
            // caught. The list still loads, but no counts are reported.
            mListener = (FragmentListener)activity;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @AfterViews
    public void init() {

        datas = new ArrayList<ConsumerRebate>();
        // Passes true here, while UnRebatedFragment passes false; the two fragments share the same
        // layout and adapter class.
        adapter = new ConsumerRebateAdapter(getActivity(), datas, true);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.setAdapter(adapter);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.addOnScrollListener(new MyLoadMoreScrollListener(this));

        refreshLayout.setOnRefreshListener(this);
        // bFirstLoad makes the posted first load run once per fragment instance. Here the spinner
        // is turned on before the request goes out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (bFirstLoad) {
                    bFirstLoad = false;
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        });
    }

    private void loadData() {
        // 消费返利查询
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", App.instance().getLogonData().getAccess_token());
        // Same endpoint as UnRebatedFragment; the two differ only in which list they take from the
        // response.
        WebServiceTask task = new WebServiceTask("rebatesStatus", params, this);
        task.execute("");
    }

    @Override
    public void onRefresh() {
        // Emptying the shared list first makes the response replace the rows instead of appending
        // to them.
        datas.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void loadMore() {
    }

    @Override
    public void onSuccessful(String response, int tag) {
        // The spinner stops on every parsed response, whatever its status.
        refreshLayout.setRefreshing(false);
        ConsumerRebateResult result = new Gson().fromJson(response, ConsumerRebateResult.class);
        if(result.getMeta().getStatus()==IConstant.OK_STATUS)
        {
            // Counts go to the host before the list is filled. With rebates_count 3 and
            // rebated_count 5, the host labels the unpaid tab " (3)" and the paid tab " (5)".
            if (mListener!=null){
                int rebatesNum = result.getData().getRebates_count();//未返利的次数
                int rebatedNum = result.getData().getRebated_count();//已返利的次数
                mListener.onFragmentUpdate(rebatesNum,rebatedNum);
            }
            // Only rebated_list is shown here; rebates_list in the same response belongs to
            // UnRebatedFragment.
            datas.addAll(result.getData().getRebated_list());
            adapter.notifyDataSetChanged();
            // The placeholder view replaces the list only when the response held no paid rebates.
            if (datas.size() > 0) {
                iv_nodata.setVisibility(View.GONE);
            } else {
                iv_nodata.setVisibility(View.VISIBLE);
            }

        }
        else
        {
            // A non-OK status shows the server message and sends no counts. The list stays empty
            // after the clearing in onRefresh.
            ViewHelp.showToast(getActivity(),result.getMeta().getMsg());
        }
    }

    @Override
    public void onNetError(String error) {
        // Unlike RebateQueryActivity, a network error is also shown to the user as a toast.
        refreshLayout.setRefreshing(false);
        ViewHelp.showToast(getActivity(),error);
    }
}
