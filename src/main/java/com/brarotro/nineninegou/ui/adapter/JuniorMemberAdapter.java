/*
 * Binds Belong_user records (members below the current user) to rows with username, registration
 * time, type, phone, member name and subordinate count. Two type codes are involved. The adapter's
 * userType, fixed at construction, decides whether the type line appears at all, while each
 * record's own type picks its label text and name prefix. The subordinate count is coloured green
 * with a span that starts after its label.
 */
package com.brarotro.nineninegou.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.bean.Belong_user;

import java.util.ArrayList;

/**
 * 下级成员的数据提供器
 */
public class JuniorMemberAdapter extends RecyclerView.Adapter<JuniorMemberAdapter.JuniorMemberHolder>{
	private Context context;
	/**
	 * The type of the user viewing the list, not of the listed members. It is compared with
	 * IConstant.USER_TYPE_CONSUMER to hide the type line.
	 */
	private int userType;
	private ArrayList<Belong_user> datas;
	private LayoutInflater inflater;

	public JuniorMemberAdapter(Context context,int userType, ArrayList<Belong_user> datas) {
		this.context = context;
		this.userType = userType;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public JuniorMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.item_junior_member, parent, false);
		return new JuniorMemberHolder(itemView);
	}

	@Override
	public void onBindViewHolder(JuniorMemberHolder holder, int position) {
		Belong_user user = datas.get(position);
		holder.tv_username.setText(user.getUsername());
		Resources rs =  context.getResources();
		String create_at = rs.getString(R.string.register_time) + ViewHelp.formatDate(user.getCreate_at(), "yyyy-MM-dd HH:mm:ss");
		holder.tv_create_at.setText(create_at);
		// Visibility is set in both branches so recycled holders do not keep a previous row's
		// state.
		if(userType == IConstant.USER_TYPE_CONSUMER){//类型3不显示成员类型
			holder.tv_type.setVisibility(View.GONE);
		}else{
			holder.tv_type.setVisibility(View.VISIBLE);
			// The array is reloaded on every bind. user.getUser_type() must be a valid index into
			// it, or ArrayIndexOutOfBoundsException is thrown.
			String[] str = rs.getStringArray(R.array.user_type_array);
			holder.tv_type.setText(str[user.getUser_type()]);
		}
		String phone = user.getPhone();
		// TextUtils.isEmpty is true for both null and "", so either case shows the unbound-contact
		// text.
		if(TextUtils.isEmpty(phone)){
			holder.tv_phone.setText("联系方式: 未绑定");
		}else{
			holder.tv_phone.setText("联系方式:" + phone);
		}
		String head = rs.getString(R.string.belong_num_head);
		SpannableStringBuilder builder = new SpannableStringBuilder(head + user.getInferiors_count());
		// The colour covers only the count: from the label's length to the end. For example, a
		// 6-character head and a count of 15 give a span of 6 to 8.
		builder.setSpan(new ForegroundColorSpan(rs.getColor(R.color.green_text)), head.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_belongNum.setText(builder);
		// Unlike the check above, this one uses the listed member's own type, so consumer rows get
		// a personal-name prefix and all other types get a name prefix.
		if(user.getUser_type()==IConstant.USER_TYPE_CONSUMER){
			holder.tv_fullname.setText(String.format("姓名：%s", user.getFull_name()));
		}else{
			holder.tv_fullname.setText(String.format("名称：%s", user.getFull_name()));
		}
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public class JuniorMemberHolder extends RecyclerView.ViewHolder{
		TextView tv_username,tv_type,tv_fullname,tv_phone,tv_create_at,tv_belongNum;
		
		public JuniorMemberHolder(View itemView) {
			super(itemView);
			tv_username = (TextView) itemView.findViewById(R.id.tv_username);
			tv_type = (TextView) itemView.findViewById(R.id.tv_type);
			tv_fullname = (TextView) itemView.findViewById(R.id.tv_fullname);
			tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
			tv_create_at = (TextView) itemView.findViewById(R.id.tv_create_at);
			tv_belongNum = (TextView) itemView.findViewById(R.id.tv_belongNum);
		}
		
	}
}
