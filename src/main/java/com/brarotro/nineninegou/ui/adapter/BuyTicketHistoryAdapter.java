/*
 * Binds TicketHistory records to rows of item_buy_ticket_history. Each row's text is built from a
 * string resource prefix plus the record's value, and the status text and its colour are chosen
 * from the record's numeric status code. The list is shared with the caller by reference. addItem
 * inserts into it and redraws every row, while any other change must be notified by the caller.
 */
package com.brarotro.nineninegou.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.bean.TicketHistory;

import java.util.ArrayList;

/**
 * 充值抵扣券历史数据适配器
 */
public class BuyTicketHistoryAdapter extends RecyclerView.Adapter<BuyTicketHistoryAdapter.BuyTicketHolder>{
	Context context;
	ArrayList<TicketHistory> datas;
	LayoutInflater inflater;

	public BuyTicketHistoryAdapter(Context context,ArrayList<TicketHistory> datas){
		this.context = context;
		this.datas= datas;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public BuyTicketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_buy_ticket_history, parent, false);
		return new BuyTicketHolder(view);
	}

	@Override
	public void onBindViewHolder(BuyTicketHolder holder, int position) {
		TicketHistory ticket = datas.get(position);
		// Looked up on each bind so the labels and colours follow the context's current resources.
		Resources rs = context.getResources();
		String orderNum = rs.getString(R.string.order_number) + ticket.getOrder_number();
		holder.tv_orderNum.setText(orderNum);
		// The count sits between a prefix and a suffix resource, giving a row such as prefix + 3 +
		// suffix.
		String num = rs.getString(R.string.buy_num) + ticket.getNumber() + rs.getString(R.string.piece);
		holder.tv_num.setText(num);
		String money = rs.getString(R.string.denomination) + ticket.getDenomination().getCredits();
		holder.tv_money.setText(money);
		// Only the date part is shown here, with no time, unlike the ticket-arrangement list.
		String data = rs.getString(R.string.commit_date) + ViewHelp.formatDate(ticket.getCreated_at(), "yyyy-MM-dd");
		holder.tv_date.setText(data);
		int status = ticket.getStatus();
		// Only status 0 gets had_apply in green. Any other value, including unknown codes, shows
		// had_grant in the normal colour. Both branches set text and colour, so a recycled holder
		// never keeps the previous row's look.
		if(status == 0){
			holder.tv_status.setText(R.string.had_apply);
			holder.tv_status.setTextColor(rs.getColor(R.color.green_text));
		}else{
			holder.tv_status.setText(R.string.had_grant);
			holder.tv_status.setTextColor(rs.getColor(R.color.normal_txt_color));
		}
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * pos must be between 0 and the current size inclusive, or ArrayList.add throws
	 * IndexOutOfBoundsException. notifyDataSetChanged rebinds all rows instead of animating a
	 * single insert.
	 */
	public void addItem(TicketHistory field,int pos){
		datas.add(pos, field);
		notifyDataSetChanged();
	}
	
	public class BuyTicketHolder extends RecyclerView.ViewHolder{
		TextView tv_orderNum,tv_money,tv_num,tv_date,tv_status;
		
		public BuyTicketHolder(View itemView) {
			super(itemView);
			tv_orderNum = (TextView) itemView.findViewById(R.id.tv_orderNum);
			tv_money = (TextView) itemView.findViewById(R.id.tv_money);
			tv_num = (TextView) itemView.findViewById(R.id.tv_num);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			tv_status = (TextView) itemView.findViewById(R.id.tv_status);
		}
		
	}
	
}
