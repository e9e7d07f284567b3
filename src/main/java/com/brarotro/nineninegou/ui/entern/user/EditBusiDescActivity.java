/*
 * Edits a business description received in the "busi_desc_intent" extra, which AndroidAnnotations
 * injects into strDesc. Confirming writes the trimmed text back under the same key on the starting
 * intent and returns RESULT_OK. Leaving any other way keeps the default cancelled result.
 */
package com.brarotro.nineninegou.ui.entern.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
  * @FileName: com.brarotro.nineninegou.ui.entern.user.EditBusiDescActivity.java
  * @Title: 编辑企业简介
 */
@EActivity(R.layout.activity_busi_desc)
public class EditBusiDescActivity extends ToolBarActivity {
	@ViewById(R.id.et_busi_desc)					EditText et_busi_desc;
	@Extra("busi_desc_intent")					String strDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@AfterViews
	public void init(){
		initTitle(R.string.introduce, R.string.confirm, 0);
		et_busi_desc.setText(strDesc);
		// Puts the cursor after the last character; a 12-character description puts it at index
		// 12.
		et_busi_desc.setSelection(et_busi_desc.getText().length());
	}
	
	@Click(R.id.tv_right)
	public void OnClick(){
		strDesc = et_busi_desc.getText().toString().trim();
		// Reuses the starting intent, so any other extras it carried also go back to the caller.
		Intent intent = getIntent();
		intent.putExtra("busi_desc_intent", strDesc);
		setResult(RESULT_OK, intent);
		finish();
	}
}
