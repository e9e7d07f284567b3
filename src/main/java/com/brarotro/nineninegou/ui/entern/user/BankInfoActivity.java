/*
 * Shows the static bank-info layout and sets only its toolbar title.
 */
package com.brarotro.nineninegou.ui.entern.user;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
  * @FileName: com.brarotro.nineninegou.ui.entern.user.BankInfoActivity.java
  * @Title: 开户行信息
  *
  */
@EActivity(R.layout.activity_bank_info)
public class BankInfoActivity extends ToolBarActivity {
	@AfterViews
	public void init(){
		initTitle(R.string.bank_info, 0, 0);
	}
	
}
