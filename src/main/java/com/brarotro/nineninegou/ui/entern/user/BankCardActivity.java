/*
 * Edits the logged-in user's bank card. init copies the four stored BankCard values from App into
 * the fields. Save validates the fields in a fixed order and sends them to "updateBack_card" as
 * one serialized queryParameter. Only a successful reply writes the edited values back into the
 * in-memory BankCard. Back and the home arrow compare the fields with that stored card and ask for
 * confirmation through ExitPageTip before discarding changes.
 */
package com.brarotro.nineninegou.ui.entern.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.MetaResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.net.WebServiceUtil;
import com.brarotro.nineninegou.net.bean.BankCard;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.dlg.LoadingDialog;
import com.brarotro.nineninegou.ui.pop.ExitPageTip;
import com.google.gson.Gson;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
  * @FileName: com.brarotro.nineninegou.ui.entern.user.BankCardActivity.java
  * @Title: 我的银行卡
 */
@EActivity(R.layout.activity_bankcard)
public class BankCardActivity extends ToolBarActivity implements ExitPageTip.ITipCallback, UICallBack{

	/**
	 * Serves as the anchor view for the unsaved-changes popup.
	 */
	@ViewById(R.id.rootView)						View rootView;
	@ViewById(R.id.et_cardNum)					EditText et_cardNum;
	@ViewById(R.id.et_bankName)					EditText et_bankName;
	@ViewById(R.id.et_branch)						EditText et_branch;
	@ViewById(R.id.et_name)						EditText et_name;
	
	private App app;
	private LoadingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@AfterViews
	public void init(){
		initTitle(R.string.add_card,0,0);
		tv_right.setText(R.string.save);
		tv_right.setVisibility(View.VISIBLE);
		app = App.instance();
		// The logged-in user is expected to already hold a BankCard object, and its current values
		// fill the form.
		BankCard bankCard=app.getLogonUser().getBank_card();
		et_name.setText(bankCard.getUsername());
		et_cardNum.setText(bankCard.getNumber());
		et_bankName.setText(bankCard.getBankname());
		et_branch.setText(bankCard.getBranch());

		// Both response callbacks dismiss this dialog.
		dialog = new LoadingDialog(this,R.style.loading_dialog);
		dialog.setTipRes(R.string.oncommiting);
	}
	
	private void updateBankCard(){
		String name = et_name.getText().toString().trim();
		String cardNum = et_cardNum.getText().toString().trim();
		String bankName =et_bankName.getText().toString().trim();
		String branch = et_branch.getText().toString().trim();
		// Checks run in order, and only the first failure is reported; nothing is sent until all
		// pass. For example, the bank name "ABC" fails at length 3, while "ABCD" passes.
		if(TextUtils.isEmpty(name)){
			ViewHelp.showToast(BankCardActivity.this, "请输入持卡人姓名");
		}else if(TextUtils.isEmpty(cardNum)){
			ViewHelp.showToast(BankCardActivity.this, "请输入银行卡号");
		}else if(TextUtils.isEmpty(bankName)){
			ViewHelp.showToast(BankCardActivity.this, "请输入开户行名字");
		}else if(bankName.length() < 4 || bankName.contains(" ")){
			ViewHelp.showToast(BankCardActivity.this, "开户行名称无效");
		}else if(TextUtils.isEmpty(branch)){
			ViewHelp.showToast(BankCardActivity.this, "请输入支行名字");
		}else if(branch.length() < 4 || branch.contains(" ")){
			ViewHelp.showToast(BankCardActivity.this, "支行名称无效");
		}else if(!ViewHelp.isNetworkConnected(this)){
			ViewHelp.showToast(this, getString(R.string.not_network));
		}else{
			HashMap<String,Object> queryParams = new HashMap<String,Object>();
			queryParams.put("username", name);		//用户名
			queryParams.put("number", cardNum);	//银行卡号
			// Bank and branch are sent joined by one space, so "ABCD" and "EFGH" go out as "ABCD
			// EFGH". The branch has no separate key.
			queryParams.put("bankname", bankName+" "+branch);	//开户行
			HashMap<String,String> params = new HashMap<String,String>();
			// The outer map holds the token and the inner map serialized into a single string.
			params.put("access_token", app.getLogonData().getAccess_token());
			params.put("queryParameter", WebServiceUtil.getParams(queryParams));
			
			WebServiceTask updateBankCardTask = new WebServiceTask("updateBack_card", params,this);
			updateBankCardTask.execute("");
			dialog.addTask(updateBankCardTask);
			dialog.show();
		}
	}
	
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
        boolean ret = false;
		switch(item.getItemId()) {
	        // The toolbar home arrow goes through the same unsaved-changes check as the back key.
	        case android.R.id.home:
	            onExit();
	            ret = true;
	            break;
	        default:
	            ret = super.onOptionsItemSelected(item);
        }   
        return ret;  
    } 
	@Override 
	public void onBackPressed(){
		onExit();
	}
	/**
	 * When there are edits, this shows the popup and returns without closing. Closing is then left
	 * to onOk.
	 */
	private void onExit(){
		if(hasChanged()){
			ExitPageTip exitPopup=new  ExitPageTip(this,this);
			exitPopup.setTipInfo(getString(R.string.change_info_unsave));
			exitPopup.showAtLocation(rootView);
			return;
		}
		finish();
	}
	 /** 
     * @Title: hasChanged 
     * @Description: 监测修改，判断是否保存
     * @return true修改        false无修改
     */
    private boolean hasChanged(){
    	// Reports no change only when all four trimmed fields equal the stored values. A stored
    	// null never equals field text, so it always counts as a change.
    	BankCard bankInfo=app.getLogonUser().getBank_card();
   	    return !(et_name.getText().toString().trim().equals(bankInfo.getUsername()) && 
   		     et_cardNum.getText().toString().trim().equals(bankInfo.getNumber())	&&
   		     et_bankName.getText().toString().trim().equals(bankInfo.getBankname())&&
   		     et_branch.getText().toString().trim().equals(bankInfo.getBranch()));
    }
    private void updateLocationBankInfo(){
    	// Updates the same BankCard instance held by the logged-in user, so hasChanged returns
    	// false afterwards. Locally the bank name and branch stay separate, unlike the joined
    	// value sent to the server.
    	BankCard bankInfo =app.getLogonUser().getBank_card();
    	bankInfo.setUsername(et_name.getText().toString().trim());
    	bankInfo.setNumber(et_cardNum.getText().toString().trim());
    	bankInfo.setBankname(et_bankName.getText().toString().trim());
    	bankInfo.setBranch(et_branch.getText().toString().trim());
    	app.getLogonUser().setBank_card(bankInfo);
    }
	@Click(R.id.tv_right)
	public void OnClick(View v){
		switch (v.getId()) {
			case R.id.tv_right:
				updateBankCard();		//提交修改
				break;
		}
	}
	/**
	 * Called when the user confirms in the popup, and it leaves without saving the edits.
	 */
	@Override
	public void onOk() {
		finish();
	}
	@Override
	public void onSuccessful(String json,int tag) {
		dialog.dismiss();
		Gson gson = new Gson();
		MetaResult umr = gson.fromJson(json,MetaResult.class);
		// On failure the stored card is left untouched, so leaving the screen still prompts about
		// unsaved edits.
		if(umr.getMeta().getStatus() == IConstant.OK_STATUS){
			ViewHelp.showToast(BankCardActivity.this, "修改成功");
			updateLocationBankInfo();
		}else{
			ViewHelp.showToast(BankCardActivity.this, umr.getMeta().getMsg());
		}
	}
	
	@Override
	public void onNetError(String error) {
		dialog.dismiss();
		ViewHelp.showToast(BankCardActivity.this, error);
	}
}
