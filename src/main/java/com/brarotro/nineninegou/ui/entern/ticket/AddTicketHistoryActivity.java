/*
 * Sets up a pull-to-refresh list screen for ticket history. The RecyclerView adapter shares the
 * datas list, and a scroll listener reports load-more requests to this activity. After layout, one
 * posted task starts the first refresh, which empties the shared list before calling loadData.
 */
package com.brarotro.nineninegou.ui.entern.ticket;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.bean.AddTicketHistory;
import com.brarotro.nineninegou.ui.adapter.AddTicketHistoryAdapter;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.listener.MyLoadMoreScrollListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_rebate)
public class AddTicketHistoryActivity extends ToolBarActivity implements SwipeRefreshLayout.OnRefreshListener,MyLoadMoreScrollListener.OnLoadMoreListener,UICallBack{
	/**
	 * The same list instance is handed to the adapter, so changes here are what the adapter shows.
	 */
	ArrayList<AddTicketHistory> datas;
	AddTicketHistoryAdapter     adapter;
	boolean                     bFirstLoad = true;
	@ViewById(R.id.recycleView)
	RecyclerView         recycleView;
	@ViewById(R.id.refreshlayout)
	SwipeRefreshLayout   refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@AfterViews
	public void init(){
		initTitle(R.string.add_ticket, 0, 0);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(R.string.complete);
		datas = new ArrayList<AddTicketHistory>();
		adapter = new AddTicketHistoryAdapter(this,datas);
		recycleView.setLayoutManager(new LinearLayoutManager(this));
		recycleView.setAdapter(adapter);
		recycleView.setItemAnimator(new DefaultItemAnimator());
		recycleView.addOnScrollListener(new MyLoadMoreScrollListener(this));
		refreshLayout.setOnRefreshListener(this);
		
		// Posting defers the first refresh until refreshLayout has been laid out. bFirstLoad keeps
		// the run to a single time, and setRefreshing(false) ensures the spinner is not left
		// showing.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				if(bFirstLoad){
					bFirstLoad = false;
					onRefresh();
					refreshLayout.setRefreshing(false);
				}
			}
		});
	}
	
	/**
	 * The "complete" button on the right just closes the screen.
	 */
	@Click(R.id.tv_right)
	public void OnClick(View v){
		switch(v.getId()){
			case R.id.tv_right:
				finish();
				break;
		}
	}
	
	@Override
	public void loadMore() {
		
	}
	@Override
	public void onRefresh() {
		// Clearing first makes a refresh replace the list instead of appending to it.
		datas.clear();
		loadData();
	}
	
	private void loadData(){
		
	}
	@Override
	public void onSuccessful(String json,int tag) {
	}
	
	@Override
	public void onNetError(String error) {
	}

}
