/*
 * Lists ConsumerRebate records, showing the rebate number, the current position and the time it
 * was used. The bRebated flag is fixed at construction and hides the position line on every row
 * when true. When it is false, only the number part of that line is coloured green through a span,
 * leaving the label in the default colour.
 */
package com.brarotro.nineninegou.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.bean.ConsumerRebate;

import java.util.ArrayList;

/**
 * 获取返利抵扣券记录的数据适配器
 */
public class ConsumerRebateAdapter extends RecyclerView.Adapter<ConsumerRebateAdapter.ConsumerRebateHolder>{
	private Context context;
	private ArrayList<ConsumerRebate> datas;
	private LayoutInflater inflater;
	/**
	 * Applies to the whole list rather than per record: true hides tv_num on all rows.
	 */
	private boolean bRebated;
	
	public ConsumerRebateAdapter(Context context, ArrayList<ConsumerRebate> datas,boolean bRebated) {
		this.context = context;
		this.datas = datas;
		this.bRebated = bRebated;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public ConsumerRebateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.item_consumer_rebate, parent, false);
		return new ConsumerRebateHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ConsumerRebateHolder holder, int position) {
		ConsumerRebate rebate = datas.get(position);
		Resources rs = context.getResources();
		holder.tv_rebate_num.setText(rs.getString(R.string.rebate_num) + rebate.getNumber());
		String current_num = rs.getString(R.string.current_num);
		// The position is appended after the label so the span below can start exactly where the
		// label ends.
		SpannableStringBuilder builder = new SpannableStringBuilder(current_num + rebate.getPosition());
		// The span runs from the label's length to the end. For example, a 5-character label and
		// position 12 give a span of 5 to 7, so only "12" turns green. EXCLUSIVE_EXCLUSIVE keeps
		// text inserted at either edge uncoloured.
		builder.setSpan(new ForegroundColorSpan(rs.getColor(R.color.green_text)), current_num.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_num.setText(builder);
		// Visibility is set in both branches because holders are recycled and would otherwise keep
		// an older row's state.
		if(bRebated){
			holder.tv_num.setVisibility(View.GONE);
		}else{
			holder.tv_num.setVisibility(View.VISIBLE);
		}
		holder.tv_date.setText(rs.getString(R.string.rebate_date) + ViewHelp.formatDate(rebate.getUsed_at(), "yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public class ConsumerRebateHolder extends RecyclerView.ViewHolder{
		TextView tv_rebate_num,tv_num,tv_date;
		public ConsumerRebateHolder(View itemView) {
			super(itemView);
			tv_rebate_num = (TextView) itemView.findViewById(R.id.tv_rebate_num);
			tv_num = (TextView) itemView.findViewById(R.id.tv_num);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
		}
		
	}
}
