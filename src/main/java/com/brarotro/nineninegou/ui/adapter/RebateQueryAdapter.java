/*
 * Lists Rebate records, each row showing a date plus three labelled numbers. Every numeric line
 * goes through getColorText. That helper paints the label part in the hint colour and leaves the
 * value in the view's default colour, which is the reverse of the other adapters that colour only
 * the value.
 */
package com.brarotro.nineninegou.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.net.bean.Rebate;

import java.util.ArrayList;

/**
 * Fills rows of item_rebate_query from a list shared with the caller by reference. Changes to that
 * list must be notified by the caller.
 */
public class RebateQueryAdapter extends RecyclerView.Adapter<RebateQueryAdapter.RebateHolder>{
	Context context;
	ArrayList<Rebate> datas;
	LayoutInflater inflater;
	
	public RebateQueryAdapter(Context context,ArrayList<Rebate> datas){
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public RebateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.item_rebate_query, parent, false);
		return new RebateHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RebateHolder holder, int position) {
		Rebate rebate = datas.get(position);
		// The date string is shown as the record returns it, with no formatting applied here.
		holder.tv_date.setText(rebate.getDate());
		// Concatenating with "" turns the numeric count into text before it is joined to the
		// label.
		holder.tv_count.setText(getColorText(context.getString(R.string.rebate_ticket_count),""+rebate.getRebated_count()));
		holder.tv_money.setText(getColorText(context.getString(R.string.rebate_money),""+rebate.getAmount_money()));
		holder.tv_score.setText(getColorText(context.getString(R.string.order_score),""+rebate.getScore()));
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public class RebateHolder extends RecyclerView.ViewHolder{
		TextView tv_date,tv_count,tv_money,tv_score;
		
		public RebateHolder(View itemView) {
			super(itemView);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			tv_count = (TextView) itemView.findViewById(R.id.tv_count);
			tv_money = (TextView) itemView.findViewById(R.id.tv_money);
			tv_score = (TextView) itemView.findViewById(R.id.tv_score);
		}
		
	}
	
	/**
	 * Colours characters 0 to strStart.length() in the hint colour. For example, a 4-character
	 * label and value "30" give the span 0 to 4, leaving "30" uncoloured. EXCLUSIVE_EXCLUSIVE
	 * keeps text inserted at the edges outside the span.
	 */
	private SpannableStringBuilder getColorText(String strStart,String strEnd){
		SpannableStringBuilder style=new SpannableStringBuilder(strStart+strEnd);  
		int color = context.getResources().getColor(R.color.hint_txt_color);
		style.setSpan(new ForegroundColorSpan(color),0,strStart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		return style;
	}
}
