/*
 * Adapter behind a list of ticket-purchase applications. onBindViewHolder builds each row's text
 * from one ApplyBuyTicketOrder: applicant account, denomination credits, quantity and the created
 * date formatted as yyyy-MM-dd. A row whose status is 0 shows an active button that reports the
 * row's position through ClickCallback. Any other status shows a disabled button. The caller owns
 * the list and decides what sending a ticket means.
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
import com.brarotro.nineninegou.net.bean.ApplyBuyTicketOrder;

import java.util.ArrayList;

public class SendTicketAdapter extends RecyclerView.Adapter<SendTicketAdapter.SendTicketHolder> {
    Context context;
    LayoutInflater lf;
    ArrayList<ApplyBuyTicketOrder> datas;
    ClickCallback callback;
    public SendTicketAdapter(Context context,ArrayList<ApplyBuyTicketOrder> datas,ClickCallback callback) {
        this.context = context;
        this.datas = datas;
        this.callback = callback;
        // The inflater is created once here and reused by onCreateViewHolder for every row.
        lf = LayoutInflater.from(context);
    }
    
    @Override
    public SendTicketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row keep its layout params while
        // RecyclerView attaches it itself.
        View itemView = lf.inflate(R.layout.item_send_ticket, parent,false);
        return new SendTicketHolder(itemView);
    }
    
    @Override
    public void onBindViewHolder(SendTicketHolder holder, final int position) {
        ApplyBuyTicketOrder order = datas.get(position);
        Resources rs = context.getResources();
        String num = "申请人账号：" + order.getAccount();
        holder.tv_orderNum.setText(num);
        String money = rs.getString(R.string. denomination) + order.getDenomination().getCredits();
        holder.tv_money.setText(money);
        // The num variable is reused here for the quantity text, e.g. label + 3 + piece suffix.
        num = rs.getString(R.string.buy_num) + order.getNumber() + rs.getString(R.string.piece);
        holder.tv_num.setText(num);
        String data = "申请时间" + ViewHelp. formatDate(order.getCreated_at(), "yyyy-MM-dd");
        holder.tv_date.setText(data);
        // Only status 0 counts as not yet sent; every other value, including unexpected ones,
        // falls to the sent branch.
        if (order.getStatus() == 0) {
            holder.tv_status.setText("发    券");
            holder.tv_status.setBackgroundResource(R.drawable.btn_logon);
            holder.tv_status.setClickable(true);
            holder.tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when this row was bound, so the callback
                    // gets the adapter index, not an order ID.
                    callback.SendTicket(position);
                }
            });
        } else {
            holder.tv_status.setText("已发券");
            holder.tv_status.setBackgroundResource(R.drawable.btn_hint_color_bg);
            holder.tv_status.setClickable(false);
            // Holders are recycled, so the listener left by an earlier status-0 row must be
            // removed here or it would still fire.
            holder.tv_status.setOnClickListener(null);
        }
        
    }
    
    @Override
    public int getItemCount() {
        return datas.size();
    }
    
    public class SendTicketHolder extends RecyclerView.ViewHolder{
        TextView    tv_orderNum,
                    tv_money,
                    tv_num,
                    tv_date,
                    tv_status;
        
        public SendTicketHolder(View itemView) {
            super(itemView);
            tv_orderNum = (TextView) itemView.findViewById(R.id.tv_orderNum);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
    
    /**
     * Implemented by the owner of the list to act on the row index passed by the status button.
     */
    public interface ClickCallback{
        void SendTicket(int position);
    }
}
