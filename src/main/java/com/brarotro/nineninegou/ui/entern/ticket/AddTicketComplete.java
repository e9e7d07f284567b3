/*
 * Turns a scanned QR payload into a rebate record on the server. init reads the Base64 text from
 * the "rgcode_data" extra. It sets up the loading dialog and then calls newRebates exactly once
 * per instance. newRebates decodes the text, splits it on ':' and checks that there are enough
 * fields. It then sends four of them, with the access token and the logged-in username, to the
 * "newRebates" web service. The reply comes back through onSuccessful or onNetError, and one of
 * those shows either the completion image or the failure text.
 */
package com.brarotro.nineninegou.ui.entern.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.MetaResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.dlg.LoadingDialog;
import com.google.gson.Gson;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
  * @FileName: com.brarotro.nineninegou.ui.entern.ticket.AddTicketComplete.java
  * @Title: 添加二维码返积分
  * 			根据二维码，得到相关信息，再发送积分。
*/
@EActivity(R.layout.activity_add_complete)
public class AddTicketComplete extends ToolBarActivity implements UICallBack{
	@ViewById(R.id.iv_complete)						ImageView iv_complete;
	@ViewById(R.id.tv_fail)							TextView tv_fail;
	App app;
	String qrCodeStr;
	/**
	 * Guards the request so it is sent once per instance even if init runs again.
	 */
	boolean bFirstLoad = true;
	LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@AfterViews
	public void init(){
		initTitle(R.string.add_ticket, 0, 0);
		tv_right.setText(R.string.confirm);
		tv_right.setVisibility(View.VISIBLE); 
		Intent intent=getIntent();
		// Stays null when the extra is absent, and newRebates then treats the code as unreadable.
		if(intent != null) qrCodeStr=intent.getStringExtra("rgcode_data");
		app = App.instance();
		if(bFirstLoad){
			bFirstLoad = false; 
			// The dialog must exist before newRebates runs, because its invalid-code path goes
			// through onNetError, which dismisses the dialog.
			dialog = new LoadingDialog(this,R.style.loading_dialog);
			dialog.setTipRes(R.string.oncommiting);
			newRebates();
		}
	}
	/**
	 * The confirm button only closes the screen and never sends anything.
	 */
	@Click(R.id.tv_right)
	public void onClick(View v){
		switch (v.getId()){
			case R.id.tv_right:
				finish();
				break;
			
		}
	}
	
	/**
	 * 添加一条记录。 成功返回：200
	 */
	private void newRebates(){
		String[] values;
		try {
			// Decodes to bytes and builds text with the platform default charset. For example,
			// decoded text "12:Shop:100:2:A001" splits into five fields.
			String data=new String(Base64.decode(qrCodeStr, Base64.DEFAULT));
			values=data.split(":");
		} catch (IllegalArgumentException | NullPointerException e) {
			values = new String[0];
		}
		// 商家ID:商家昵称:消费积分:排币来源:排币订单号; any other code fails before a request is sent.
		if (values.length < 5) {
			// Reuses the network-error path so a bad code looks the same as a failed request:
			// toast plus failure text.
			onNetError(getString(R.string.qrcode_invalid));
			return;
		}
		dialog.show();
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("access_token", app.getLogonData().getAccess_token());
		params.put("store_name", values[1]);			//商铺名称
		params.put("consumer_name", app.getLogonUser().getUsername());//消费者名称
		params.put("number", values[2]);				//消费金额
		params.put("rebate_type", values[3]);				//返积分比例
		params.put("order_code", values[4]);		//商铺订单号
		
		// Passing this activity as the callback means the server reply arrives in onSuccessful or
		// onNetError.
		WebServiceTask task = new WebServiceTask("newRebates",params,this);
		task.execute("");
		dialog.addTask(task);
		dialog.show();
	}
	@Override
	public void onSuccessful(String json,int tag) {
		dialog.dismiss();
		Gson gson = new Gson();
		MetaResult umr = gson.fromJson(json,MetaResult.class);
		// Only a status equal to IConstant.OK_STATUS counts as success. Any other status shows the
		// server's message and the failure text.
		if(umr.getMeta().getStatus() == IConstant.OK_STATUS){
			iv_complete.setVisibility(View.VISIBLE);
		}else{
			tv_fail.setVisibility(View.VISIBLE);
			ViewHelp.showToast(AddTicketComplete.this, umr.getMeta().getMsg());
		}
	}
	@Override
	public void onNetError(String error) {
		dialog.dismiss();
		ViewHelp.showToast(AddTicketComplete.this, error);
		tv_fail.setVisibility(View.VISIBLE);
	}
}
