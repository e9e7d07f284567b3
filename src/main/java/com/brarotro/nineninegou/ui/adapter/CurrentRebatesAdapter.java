/*
 * Binds CurrentRebate records to rows showing name, user type and four numeric fields. The
 * user-type labels are loaded once in the constructor and picked by the record's type code. Each
 * numeric value is turned into a String and passed through String.format into its own string
 * resource, so the wording and placement come from resources rather than code.
 */
package com.brarotro.nineninegou.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.net.bean.CurrentRebate;

import java.util.ArrayList;

/**
 * 本期返利的数据适配器
 */
public class CurrentRebatesAdapter extends RecyclerView.Adapter<CurrentRebatesAdapter.CurrentRebatesViewHolder>{
	ArrayList<CurrentRebate> datas;
	Context context;
	LayoutInflater inflater;
	/**
	 * Filled once from R.array.user_type_array, and indexed directly by a record's user type code.
	 */
	String[] user_type;
	
	public CurrentRebatesAdapter(Context context,ArrayList<CurrentRebate> datas){
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
		user_type = context.getResources().getStringArray(R.array.user_type_array);
	}

	@Override
	public CurrentRebatesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.item_current_rebates, parent, false);
		return new CurrentRebatesViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(CurrentRebatesViewHolder holder, int position) {
		CurrentRebate currentRebate = datas.get(position);
		holder.tv_name.setText(currentRebate.getUsername());
		// getUser_type() must be between 0 and user_type.length - 1. Any other code throws
		// ArrayIndexOutOfBoundsException during binding.
		holder.tv_type.setText(user_type[currentRebate.getUser_type()]);
		// The value is converted with String.valueOf first, so the format resource receives a
		// String argument whatever the getter's numeric type is.
		holder.tv_total_score.setText(String.format(context.getResources().getString(R.string.total_score), String.valueOf(currentRebate.getScore())));
		holder.tv_add_score.setText(String.format(context.getResources().getString(R.string.add_score), String.valueOf(currentRebate.getRose_score())));
		holder.tv_scale.setText(String.format(context.getResources().getString(R.string.settled_scale), String.valueOf(currentRebate.getScore_grade())));
		holder.tv_settled.setText(String.format(context.getResources().getString(R.string.should_be_settled), String.valueOf(currentRebate.getAmount_money())));
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter. Without public,
	 * it is visible only inside this package.
	 */
	class CurrentRebatesViewHolder extends RecyclerView.ViewHolder{
		TextView tv_name,tv_type,tv_total_score,tv_add_score,tv_scale,tv_settled;

		public CurrentRebatesViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_username);
			tv_type = (TextView) itemView.findViewById(R.id.tv_usertype);
			tv_total_score = (TextView) itemView.findViewById(R.id.tv_total_score);
			tv_add_score= (TextView) itemView.findViewById(R.id.tv_add_score);
			tv_scale = (TextView) itemView.findViewById(R.id.tv_scale);
			tv_settled = (TextView) itemView.findViewById(R.id.tv_settled);
		}
		
	}
	
}
