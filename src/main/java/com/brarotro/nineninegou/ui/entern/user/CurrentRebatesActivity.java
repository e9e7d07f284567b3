/*
 * Loads the promotion-reward summary from "getCurrentRebatesInfo" using the access token. The
 * reply fills four score TextViews and replaces the inferiors list shared with the adapter.
 * Pull-to-refresh sends the same request again, and a task posted after layout triggers the first
 * load with the spinner on. Consumer users get the summary only, because the list, its header and
 * the empty-state image stay hidden for them.
 */
package com.brarotro.nineninegou.ui.entern.user;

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
import com.brarotro.nineninegou.net.HttpVolley.resultBean.CurrentRebatesResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.net.bean.CurrentRebate;
import com.brarotro.nineninegou.ui.adapter.CurrentRebatesAdapter;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
  * @FileName: com.brarotro.nineninegou.ui.entern.user.CurrentRebatesActivity.java
  * @Title: 推广奖励
 */
@EActivity(R.layout.activity_current_rebates)
public class CurrentRebatesActivity extends ToolBarActivity implements SwipeRefreshLayout.OnRefreshListener,UICallBack{

	App app;
	@ViewById(R.id.tv_total_score)						TextView tv_total_score;
	@ViewById(R.id.tv_scale)									TextView tv_scale;
	@ViewById(R.id.tv_add_score)							TextView tv_add_score;
	@ViewById(R.id.tv_current_rebates)					TextView tv_current_rebates;
	@ViewById(R.id.tv_head)								TextView tv_head;
	@ViewById(R.id.iv_nodata)								View iv_nodata;
	@ViewById(R.id.recycleView)
	RecyclerView         recycleView;
	@ViewById(R.id.refreshlayout)
	SwipeRefreshLayout   refreshLayout;

	/**
	 * This list is shared with the adapter and is refilled in place on each successful load.
	 */
	ArrayList<CurrentRebate> datas;
	CurrentRebatesAdapter adapter;
	private boolean bFirstLoad = true;

	
	@AfterViews
	public void init(){
		initTitle(R.string.current_rebates, 0, 0);
		datas=new ArrayList<CurrentRebate>();
		adapter=new CurrentRebatesAdapter(this,datas);
		app = App.instance();
		recycleView.setLayoutManager(new LinearLayoutManager(this));
		recycleView.setAdapter(adapter);
		recycleView.setItemAnimator(new DefaultItemAnimator());
		refreshLayout.setOnRefreshListener(this);
		// Posting lets setRefreshing(true) take effect after layout. bFirstLoad limits this to one
		// initial load.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				if(bFirstLoad){
					refreshLayout.setRefreshing(true);
					onRefresh();
					bFirstLoad = false;
				}
			}
		});
		
		// 用户类型为3时不显示列表
		if(app.getLogonData().getUser_type() == IConstant.USER_TYPE_CONSUMER){
			recycleView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			tv_head.setVisibility(View.GONE);
		}
	}
	@Override
	public void onRefresh() {
		loadData();
	}

	private void loadData() {
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("access_token", app.getLogonData().getAccess_token());
		
		WebServiceTask task = new WebServiceTask("getCurrentRebatesInfo",params,this);
		task.execute("");
	}
	@Override
	public void onSuccessful(String json,int tag) {
		// Stops the spinner for both success and server-side failure.
		refreshLayout.setRefreshing(false);
		Gson gson = new Gson();
		CurrentRebatesResult rebatesResult = gson.fromJson(json, CurrentRebatesResult.class);
		if(rebatesResult.getMeta().getStatus() == IConstant.OK_STATUS){
			tv_total_score.setText(String.valueOf(rebatesResult.getData().getScore()));
			tv_scale.setText(String.valueOf(rebatesResult.getData().getScore_grade()));
			tv_add_score.setText(String.valueOf(rebatesResult.getData().getRose_score()));
			tv_current_rebates.setText(String.valueOf(rebatesResult.getData().getAmount_money()));
			
			// Clearing before addAll replaces the rows rather than appending, and
			// notifyDataSetChanged redraws them.
			datas.clear();
			datas.addAll(rebatesResult.getData().getInferiors());
			adapter.notifyDataSetChanged();
			
			// The empty-state image appears only for an empty list and a non-consumer user, so
			// consumers never see it.
			if(datas.size()>0){
				iv_nodata.setVisibility(View.GONE);
			}else{
				if(app.getLogonData().getUser_type() != IConstant.USER_TYPE_CONSUMER)
					iv_nodata.setVisibility(View.VISIBLE);
			}
		}else{
			// On a non-OK status the previous values stay on screen and the server message is
			// shown.
			ViewHelp.showToast(CurrentRebatesActivity.this, rebatesResult.getMeta().getMsg());
		}
	}
	@Override
	public void onNetError(String error) {
		refreshLayout.setRefreshing(false);
		ViewHelp.showToast(CurrentRebatesActivity.this, error);
	}
}
