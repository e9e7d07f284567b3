/*
 * Shows the logged-in user's ticket purchase orders as a paged list with pull-to-refresh and
 * load-more on scroll, and starts new purchases. Each page comes from a "rebatesOrders" request,
 * and its reply is appended to datas, the list behind the adapter. The buy button opens
 * BuyTicketActivity_ for a result, with a bottom pop first for business users. A returned order
 * goes to the top of the list. onLoading stops load-more while a list request is in flight, and is
 * cleared by both callbacks.
 */
package com.brarotro.nineninegou.ui.entern.apply_buy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.TicketHistoryResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.net.bean.TicketHistory;
import com.brarotro.nineninegou.ui.adapter.BuyTicketHistoryAdapter;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.listener.MyLoadMoreScrollListener;
import com.brarotro.nineninegou.ui.pop.BottomSelectPop;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

// 购券历史
@EActivity(R.layout.activity_history_buy)
public class HistoryBuyActivity extends ToolBarActivity implements BottomSelectPop.BottomPopCallBack, MyLoadMoreScrollListener.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, UICallBack {
    /**
     * Request code shared by gotoBuy and onActivityResult; any other code is ignored on return.
     */
    public static final int REQUEST_CODE_BUY_TICKET = 1002;
    @ViewById(R.id.recycleView)
    RecyclerView recycleView;
    @ViewById(R.id.refreshlayout)
    SwipeRefreshLayout refreshLayout;
    @ViewById(R.id.iv_nodata)
    ImageView iv_nodata;
    @ViewById(R.id.alpha_bg)
    View alpha_bg;
    @ViewById(R.id.rootView)
    View rootView;
    ArrayList<TicketHistory> datas;
    App app;
    BuyTicketHistoryAdapter adapter;
    /**
     * Replaced in init by the logged-in user's type, which decides whether the buy button shows
     * the target pop.
     */
    int user_type = IConstant.USER_TYPE_SERVICE;
    boolean bFirstLoad = true;
    /**
     * Set before every list request and cleared in both callbacks; loadMore does nothing while it
     * is true.
     */
    boolean onLoading = false;
    /**
     * Orders put at the top after a buy. loadMore leaves them out when it works out the next page.
     */
    int addedCount = 0;
    /**
     * The pending list request. A refresh cancels it so that its page is not appended to the new
     * list.
     */
    WebServiceTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @AfterViews
    public void init() {
        app = App.instance();
        user_type = app.getLogonData().getUser_type();
        initTitle(R.string.apply_buy, 0, 0);
        datas = new ArrayList<>();
        adapter = new BuyTicketHistoryAdapter(this, datas);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.addOnScrollListener(new MyLoadMoreScrollListener(this));
        refreshLayout.setOnRefreshListener(this);
        // Posted so the first load runs after the view is attached; bFirstLoad keeps a second run
        // from loading again.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (bFirstLoad) {
                    bFirstLoad = false;
                    onLoading = true;
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        });
    }

    @Click(R.id.tv_buy)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy:
                if (user_type == IConstant.USER_TYPE_BUSINESS) {
                    BottomSelectPop pop = new BottomSelectPop(this, this);
                    pop.setTv_1Text(R.string.buy_from_cloud);
                    pop.setTv_2Text(R.string.buy_from_super_service);
                    // Dismissing the pop in any way undims the background that darkBg dims just
                    // before it is shown.
                    pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ViewHelp.lightBg(alpha_bg);
                        }
                    });
                    ViewHelp.darkBg(alpha_bg);
                    pop.showAsLocation(rootView);
                } else {
                    // Other user types skip the choice and buy with target 0.
                    gotoBuy(0);
                }
                break;
        }
    }

    private void loadData(int currentPage) {
        onLoading = true;
        HashMap<String, String> tags = new HashMap<String, String>();
        tags.put("access_token", app.getLogonData().getAccess_token());
        tags.put("page", currentPage + "");
        tags.put("per_page", IConstant.PAGE_SIZE);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new WebServiceTask("rebatesOrders", tags, this);
        loadTask.execute("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BuyTicketActivity sets a result intent only after a successful buy, so a non-null data
        // here carries the new order as "result". The result code itself is not checked.
        if (requestCode == REQUEST_CODE_BUY_TICKET && data != null) {
            TicketHistory result = data.getParcelableExtra("result");
            adapter.addItem(result, 0);
            addedCount++;
            if (datas.size() > 0) {
                iv_nodata.setVisibility(View.GONE);
            } else {
                iv_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    public void gotoBuy(int target) {
        Intent in = new Intent(this, BuyTicketActivity_.class);
        in.putExtra("buy_ticket_target_intent", target);
        startActivityForResult(in, REQUEST_CODE_BUY_TICKET);
    }


    /**
     * The index the bottom pop reports is used directly as the buy target.
     */
    @Override
    public void Select(int position) {
        gotoBuy(position);
    }

    @Override
    public void onRefresh() {
        // Clearing before the request means page 1 starts an empty list. addedCount is reset
        // because the inserted rows went with the clear.
        datas.clear();
        adapter.notifyDataSetChanged();
        addedCount = 0;
        loadData(1);
    }

    @Override
    public void loadMore() {
        if (!onLoading) {
            // PAGE_SIZE is kept as a string for the request parameters and parsed here for the
            // arithmetic.
            int pagesize = Integer.parseInt(IConstant.PAGE_SIZE);
            // 40 loaded rows give 40/20 + 1 = page 3. 45 give 2 + 1 = 3, and the nonzero remainder
            // makes it page 4. Rows added by a buy are not counted.
            int loaded = datas.size() - addedCount;
            int nextPage = (loaded / pagesize) + 1;
            if (loaded % pagesize != 0) {
                nextPage += 1;
            }
            loadData(nextPage);
        }
    }

    @Override
    public void onSuccessful(String res, int tag) {
        // The spinner and onLoading are reset before parsing, so they are cleared whether the
        // reply is OK or not.
        refreshLayout.setRefreshing(false);
        onLoading = false;
        Gson gs = new Gson();
        TicketHistoryResult result = gs.fromJson(res, TicketHistoryResult.class);
        if (result.getMeta().getStatus() == IConstant.OK_STATUS) {
            datas.addAll(result.getData().getOrders());
            adapter.notifyDataSetChanged();
            // The empty-state image follows the whole list, including rows added by a buy, not
            // just this page.
            if (datas.size() > 0) {
                iv_nodata.setVisibility(View.GONE);
            } else {
                iv_nodata.setVisibility(View.VISIBLE);
            }
        } else {
            // On an error status the list is left as it was and the server's message is shown.
            ViewHelp.showToast(this, result.getMeta().getMsg());
        }
    }

    @Override
    public void onNetError(String err) {
        refreshLayout.setRefreshing(false);
        // Clearing onLoading lets the next scroll to the end ask for the same page again, since
        // datas has not changed.
        onLoading = false;
        ViewHelp.showToast(this, err);
    }
}
