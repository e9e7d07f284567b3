/*
 * Adapter for a single-choice list of BusiType entries shown as RadioButtons. The selection is
 * stored as an entity ID in selectID rather than as a position, and every bind marks the row whose
 * ID matches. A click updates selectID, notifies the ClickCallback and then redraws the whole list
 * so only one row stays marked. When canCancel is true, clicking the selected row again clears the
 * selection.
 */
package com.brarotro.nineninegou.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.net.bean.BusiType;

import java.util.ArrayList;

public class ShopTypeAdapter extends RecyclerView.Adapter<ShopTypeAdapter.ShopTypeViewHolder> {
    Context context;
    LayoutInflater inflater;
    ArrayList<BusiType> datas;
    ClickCallback callback;
    /**
     * The selected BusiType ID; -1 means nothing is selected.
     */
    int selectID = -1;
    /**
     * When false, clicking the selected row only selects it again and never clears it.
     */
    boolean canCancel = false;
    public ShopTypeAdapter(Context context,ArrayList<BusiType> datas,ClickCallback callback) {
        this.context = context;
        this.datas = datas;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public ShopTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_shop_type, parent,false);
        return new ShopTypeViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ShopTypeViewHolder holder, final int position) {
        holder.tv.setText(datas.get(position).getName());
        // Rows are matched by ID, so the selection follows the entity even if the list order
        // changes.
        if(selectID == datas.get(position).getID()){
            holder.tv.setSelected(true);
        }else{
            holder.tv.setSelected(false);
        }
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //可取消状态，并且选择的肯定是当前位置
                if(canCancel && datas.get(position).getID() == selectID){
                    selectID = -1;
                    callback.ClickItem(selectID);
                    // A full refresh is needed so the row selected before is rebound and unmarked.
                    notifyDataSetChanged();
                }else{
                    // The callback runs before selectID changes, so during the callback the
                    // adapter still holds the previous selection.
                    callback.ClickItem(position);
                    selectID = datas.get(position).getID();
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    /**
     * Takes a BusiType ID, not a position. No refresh is triggered, so the mark appears only after
     * the next bind.
     */
    public void setCurSelectItem(int ID){
        selectID = ID;
    }
    @Override
    public int getItemCount() {
        return datas.size();
    }
    
    public class ShopTypeViewHolder extends RecyclerView.ViewHolder{
        RadioButton tv;
        public ShopTypeViewHolder(View itemView) {
            super(itemView);
            tv = (RadioButton) itemView.findViewById(R.id.tv_type);
        }
    
    }
    
    public interface ClickCallback{
        void ClickItem(int index);
    }
}
