/*
 * Lists ticket orders fetched from "rebaterServOrders" and lets the user grant tickets for a
 * tapped row. Two request kinds share one UICallBack and are told apart by tag. List pages are
 * appended to datas, the list behind SendTicketAdapter. Grants go to "rebatesGrant" with the row's
 * order number. A tap stores its row before the grant is sent, and a successful grant marks that
 * row in place without reloading. Refresh, the load-more guard and the single pending list task
 * work as in the purchase history screen.
 */
package com.brarotro.nineninegou.ui.entern.apply_buy;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.ApplyBuyTicketOrderResult;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.MetaResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.net.bean.ApplyBuyTicketOrder;
import com.brarotro.nineninegou.ui.adapter.SendTicketAdapter;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.dlg.LoadingDialog;
import com.brarotro.nineninegou.ui.listener.MyLoadMoreScrollListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_rebate)
public class ServiceSendTicketActivity extends ToolBarActivity implements UICallBack, SwipeRefreshLayout.OnRefreshListener, MyLoadMoreScrollListener.OnLoadMoreListener, SendTicketAdapter.ClickCallback {
    /**
     * Set on each task and handed back in onSuccessful to choose the parser; onNetError gets no
     * tag.
     */
    private static final int TAG_GET_LIST = 1000;
    private static final int TAG_SEND_TICKET = 1001;
    // 超级服务商发券
    @ViewById(R.id.refreshlayout)
    SwipeRefreshLayout refreshLayout;
    @ViewById(R.id.iv_nodata)
    View iv_nodata;
    @ViewById(R.id.recycleView)
    RecyclerView recycleView;
    boolean bFirstLoad = true;
    boolean onLoading = false;
    ArrayList<ApplyBuyTicketOrder> datas;
    SendTicketAdapter adapter;
    LoadingDialog dialog;
    /**
     * Row of the last grant tap, -1 until one happens; read when the grant reply arrives.
     */
    int curClickPosition = -1;
    /**
     * The pending list request. A refresh cancels it so that its page is not appended to the new
     * list.
     */
    WebServiceTask loadTask;

    @AfterViews
    public void init() {
        initTitle(R.string.sjfq, 0, 0);
        datas = new ArrayList<>();
        adapter = new SendTicketAdapter(this, datas, this);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.addOnScrollListener(new MyLoadMoreScrollListener(this));
        refreshLayout.setOnRefreshListener(this);
        // Posted so the first refresh runs after the view is attached; bFirstLoad makes it run
        // once.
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

        // Only the grant path uses this dialog; list loads show the swipe spinner instead.
        dialog = new LoadingDialog(this, R.style.loading_dialog);
        dialog.setTipRes(R.string.oncommiting);
    }

    private void loadData(int currentPage) {
        onLoading = true;
        HashMap<String, String> tags = new HashMap<String, String>();
        tags.put("access_token", App.instance().getLogonData().getAccess_token());
        tags.put("page", String.valueOf(currentPage));
        tags.put("per_page", IConstant.PAGE_SIZE);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new WebServiceTask("rebaterServOrders", tags, this);
        loadTask.setTag(TAG_GET_LIST);
        loadTask.execute("");
    }

    private void SendTicket(String order_number) {
        HashMap<String, String> tags = new HashMap<String, String>();
        tags.put("access_token", App.instance().getLogonData().getAccess_token());
        tags.put("order_number", order_number);
        WebServiceTask task = new WebServiceTask("rebatesGrant", tags, this);
        task.setTag(TAG_SEND_TICKET);
        task.execute("");
        // The grant task is registered with the dialog, which stays shown until onSuccessful or
        // onNetError dismisses it.
        dialog.addTask(task);
        dialog.show();
    }

    @Override
    public void onRefresh() {
        datas.clear();
        adapter.notifyDataSetChanged();
        // The list is emptied first, so the page returned here starts it afresh; refresh requests
        // page 0.
        loadData(0);
    }

    @Override
    public void loadMore() {
        if (!onLoading) {
            int pagesize = Integer.parseInt(IConstant.PAGE_SIZE);
            // With a page size of 20, 40 rows give 40/20 + 1 = 3 with no remainder, so page 3. 45
            // rows give 2 + 1 = 3, and the remainder of 5 makes it page 4.
            int nextPage = (datas.size() / pagesize) + 1;
            if (datas.size() % pagesize != 0) {
                nextPage += 1;
            }
            loadData(nextPage);
        }
    }

    @Override
    public void onSuccessful(String res, int tag) {
        // List replies reset the spinner and onLoading whatever their status; grant replies leave
        // both alone.
        if (tag == TAG_GET_LIST) {
            refreshLayout.setRefreshing(false);
            onLoading = false;

            Gson gs = new Gson();
            ApplyBuyTicketOrderResult result = gs.fromJson(res, ApplyBuyTicketOrderResult.class);
            if (result.getMeta().getStatus() == IConstant.OK_STATUS) {
                datas.addAll(result.getData().getOrders());
                adapter.notifyDataSetChanged();
                if (datas.size() > 0) {
                    iv_nodata.setVisibility(View.GONE);
                } else {
                    iv_nodata.setVisibility(View.VISIBLE);
                }
            } else {
                ViewHelp.showToast(this, result.getMeta().getMsg());
            }
        } else if (tag == TAG_SEND_TICKET) {
            dialog.dismiss();

            Gson gs = new Gson();
            MetaResult result = gs.fromJson(res, MetaResult.class);
            if (result.getMeta().getStatus() == IConstant.OK_STATUS) {
                // 发券成功
                ViewHelp.showToast(this, "发券成功！");
                // Status 1 is set on the stored row and the adapter redrawn, so the row updates
                // without a new list request.
                datas.get(curClickPosition).setStatus(1);
                adapter.notifyDataSetChanged();
            } else {
                ViewHelp.showToast(this, result.getMeta().getMsg());
            }
        }
    }

    @Override
    public void onNetError(String err) {
        // One error path serves both request kinds, so it dismisses the dialog and stops the
        // spinner even when only one was showing. Clearing onLoading lets load-more try again.
        dialog.dismiss();
        refreshLayout.setRefreshing(false);
        onLoading = false;
        ViewHelp.showToast(this, err);
    }

    /**
     * Adapter callback for a grant tap; it overloads the private SendTicket(String) that sends the
     * request.
     */
    @Override
    public void SendTicket(int position) {
        // Stored before the request goes out, because onSuccessful uses it to find the row to
        // mark.
        curClickPosition = position;
        SendTicket(datas.get(position).getOrder_number());
    }
}
