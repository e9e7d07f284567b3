/*
 * Shows AddTicketHistory records in a RecyclerView, one row per record, using the same row layout
 * as the buy-history list. The constructor keeps the caller's list by reference, so row count and
 * binding read whatever the caller has put in it. After any change to that list, the caller has to
 * notify the adapter.
 */
package com.brarotro.nineninegou.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.bean.AddTicketHistory;

import java.util.ArrayList;

/**
 * 排券记录的数据适配器
 */
public class AddTicketHistoryAdapter extends RecyclerView.Adapter<AddTicketHistoryAdapter.TicketHistoryHolder>{
	Context context;
	/**
	 * Read directly by position in onBindViewHolder and by getItemCount, so both always reflect
	 * the current contents of the caller's list.
	 */
	ArrayList<AddTicketHistory> datas;
	LayoutInflater inflater;

	public AddTicketHistoryAdapter(Context context,ArrayList<AddTicketHistory> datas){
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public TicketHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false lets the row get layout params from the
		// RecyclerView while leaving the attaching to RecyclerView itself.
		View itemView = inflater.inflate(R.layout.item_buy_ticket_history, parent, false);
		return new TicketHistoryHolder(itemView);
	}

	@Override
	public void onBindViewHolder(TicketHistoryHolder holder, int position) {
		AddTicketHistory ticket = datas.get(position);
		// Each line is a fixed label followed by the record's value. The date keeps hours, minutes
		// and seconds.
		holder.tv_id.setText("返利券号："+ticket.getId());
		holder.tv_count.setText("返利券张数："+ticket.getNum());
		holder.tv_date.setText("排券时间："+ViewHelp.formatDate(ticket.getDate(), "yyyy-MM-dd HH:mm:ss"));
		// getDenomination() must return a non-null object here, or binding throws
		// NullPointerException.
		holder.tv_money.setText("返利券面额："+ticket.getDenomination().getCredits());
		// The same status text is set for every row, whatever the record's fields hold.
		holder.tv_status.setText("已排券");
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public class TicketHistoryHolder extends RecyclerView.ViewHolder{
		TextView tv_id,tv_money,tv_count,tv_date,tv_status;
		
		public TicketHistoryHolder(View itemView) {
			super(itemView);
			// The ticket id goes into the view with id tv_orderNum, because the row layout is
			// shared with the buy-history list.
			tv_id = (TextView) itemView.findViewById(R.id.tv_orderNum);
			tv_money = (TextView) itemView.findViewById(R.id.tv_money);
			tv_count = (TextView) itemView.findViewById(R.id.tv_num);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			tv_status = (TextView) itemView.findViewById(R.id.tv_status);
		}
		
	}
	
}
