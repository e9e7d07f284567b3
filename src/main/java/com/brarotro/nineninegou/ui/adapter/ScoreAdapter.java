/*
 * Binds MyScore records to rows showing order number, score, amount, bank card number and date.
 * Each line is a string resource prefix joined to the record's value. The list is held by
 * reference from the caller. Each holder looks up its views once, and every bind fills the text
 * views anew.
 */
package com.brarotro.nineninegou.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.bean.MyScore;

import java.util.ArrayList;

/**
 * 会员积分管理界面数据适配器
 *
 */
public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.MyScoreViewHolder>{
	Context context;
	ArrayList<MyScore> datas;
	LayoutInflater inflater;

	public ScoreAdapter(Context context,ArrayList<MyScore> datas){
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public MyScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching, so the RecyclerView supplies layout
		// params and attaches the row itself.
		View view = inflater.inflate(R.layout.item_my_score, parent, false);
		return new MyScoreViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyScoreViewHolder holder, int position) {
		MyScore myScore = datas.get(position);
		// Fetched once per bind and reused for all five label prefixes.
		Resources rs = context.getResources();
		String orderNum = rs.getString(R.string.order_num) + myScore.getNumber();
		holder.tv_orderNum.setText(orderNum);
		String score = rs.getString(R.string.order_score) + myScore.getScore();
		holder.tv_score.setText(score);
		String money = rs.getString(R.string.order_money) + myScore.getAmount_money();
		holder.tv_money.setText(money);
		// getBank_card() must return a non-null object, or binding throws NullPointerException.
		String bankcard = rs.getString(R.string.order_bankcard) + myScore.getBank_card().getNumber();
		holder.tv_bankcard.setText(bankcard);
		// Only the date is shown, formatted without time of day.
		String data = rs.getString(R.string.order_data) + ViewHelp.formatDate(myScore.getDate(), "yyyy-MM-dd");
		holder.tv_data.setText(data);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public class MyScoreViewHolder extends RecyclerView.ViewHolder{
		ImageView iv_status;
		TextView tv_orderNum,tv_money,tv_score,tv_bankcard,tv_data;
		/**
		 * Each view is looked up once here, so binding does no findViewById calls while scrolling.
		 */
		public MyScoreViewHolder(View itemView) {
			super(itemView);
			tv_orderNum = (TextView) itemView.findViewById(R.id.tv_orderNum);
			tv_money = (TextView) itemView.findViewById(R.id.tv_money);
			tv_score = (TextView) itemView.findViewById(R.id.tv_score);
			tv_bankcard = (TextView) itemView.findViewById(R.id.tv_bankcard);
			tv_data = (TextView) itemView.findViewById(R.id.tv_data);
			iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
		}
		
	}
	
}
