/*
 * Verifies a phone number by SMS code, either to bind it to the logged-in user or, in
 * forgotten-password mode, to go on to setting a new password. Asking for a code validates the
 * number, sends sendTelCode and starts a countdown that keeps the button disabled. The server's
 * reply supplies the expected code, and the entered code is checked against it locally. A content
 * observer registered on SMS changes is handed etValidateCode, and both the observer and the timer
 * are released in onDestroy.
 */
package com.brarotro.nineninegou.ui.entern.user;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.SmsContent;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.GetValidateCodeResult;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.MetaResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.dlg.LoadingDialog;
import com.google.gson.Gson;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_validate_code)
public class GetValidatCodeActivity extends ToolBarActivity implements UICallBack{

    /**
     * False means the phone-binding flow, true the forgotten-password flow; it sets the title, the
     * right button's text and what a correct code leads to.
     */
    @Extra("b_fotgot_pwd_intent")
    boolean bForgotPwd = false;

    @ViewById(R.id.etPhoneNumber)
    EditText etPhoneNumber;
    @ViewById(R.id.btnGetValidateCode)
    TextView btnGetValidateCode;
    @ViewById(R.id.etValidateCode)
    EditText etValidateCode;

    TimeCountUtil time;
    private SmsContent content;

    /**
     * Captured when a code is requested, so binding or the next screen uses that number even if
     * the field is edited afterward.
     */
    String phoneNum;
    /**
     * Filled from the sendTelCode reply; the entered code must equal it exactly.
     */
    String smsCode;
    long getCodeTime;
    LoadingDialog dialog;

    //获取验证码
    private static final int TAG_GET_VALIDATE_CODE = 1000;
    //绑定手机
    private static final int TAG_SET_PHONE = 1001;

    @AfterViews
    public void init(){
        tv_right.setVisibility(View.VISIBLE);
        // For example, with bForgotPwd false the title reads as phone binding and the right button
        // as complete.
        if(!bForgotPwd)
        {
            initTitle(R.string.set_phone,0,0);
            tv_right.setText(R.string.complete);
        }else
        {
            initTitle(R.string.validate_code_title,0,0);
            tv_right.setText(R.string.next_step);
        }

        // Counts down GET_SMS_TIME milliseconds in one-second ticks and drives the get-code
        // button's text and enabled state.
        time = new TimeCountUtil(IConstant.GET_SMS_TIME, 1000,btnGetValidateCode);
        // init会运行两次（setContentView的两种重载各通知一次），短信监听只注册一次
        if(content == null)
        {
            content = new SmsContent(GetValidatCodeActivity.this, new Handler(),etValidateCode);
            // 注册短信变化监听
            this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
        }
    }

    //控制获取验证码时间
    class TimeCountUtil extends CountDownTimer {
        private TextView btnGetValidateCode;
        public TimeCountUtil(long millisInFuture, long countDownInterval, TextView btn) {
            super(millisInFuture, countDownInterval);
            btnGetValidateCode = btn;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetValidateCode.setEnabled(false);
            // The remaining time is shown in whole seconds, so 59500 ms left reads as 59.
            btnGetValidateCode.setText(millisUntilFinished / 1000 + "秒后可重新发送");
            btnGetValidateCode.setTextColor(getResources().getColor(R.color.txt_getCode_disable));
        }

        @Override
        public void onFinish() {
            // Re-enables the button with the "get again" text once the countdown ends or when
            // onNetError calls it directly.
            btnGetValidateCode.setText(R.string.get_validate_code_agina);
            btnGetValidateCode.setEnabled(true);
            btnGetValidateCode.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Click({R.id.btnGetValidateCode,R.id.tv_right})
    public void onClick(View v){
        switch (v.getId())
        {
            case R.id.btnGetValidateCode:{
                phoneNum = etPhoneNumber.getText().toString().trim();
                // The number is trimmed first, then checked for presence and format before any
                // request is made.
                if (TextUtils.isEmpty(phoneNum)) {
                    ViewHelp.showToast(this, "请输入手机号码！");
                    return;
                }
                if (!ViewHelp.isPhoneNum(phoneNum)) {
                    ViewHelp.showToast(this, "请输入正确的手机号码！");
                    return;
                }
                sendValidateCode(phoneNum);
            }break;

            //下一步
            case R.id.tv_right:{
                // This code is not trimmed, so a trailing space makes it differ from smsCode.
                String strCode = etValidateCode.getText().toString();
                if(TextUtils.isEmpty(strCode))
                {
                    ViewHelp.showToast(this, "请输入验证码！");
                    return;
                }
                if(strCode.equals(smsCode))
                {

                    if(bForgotPwd)
                    {
                        // The phone number and mode are passed on so the password screen knows
                        // which account to reset.
                        Intent intent = InputPwdActivity_.intent(this).bForgotPwd(bForgotPwd).phoneNum(phoneNum).get();
                        startActivity(intent);
                    }else
                    {
                        // Binding only happens after the code matched, and uses phoneNum from the
                        // code request.
                        setPhoneNum();
                    }
                }else
                {
                    ViewHelp.showToast(this,"验证码错误，请重新输入！");
                }
            }break;
        }
    }

    private void setPhoneNum(){
        // The dialog is created only here, so it stays null until a bind is attempted; onNetError
        // checks for that.
        dialog = new LoadingDialog(this,R.style.loading_dialog);
        dialog.setTipRes(R.string.oncommiting);
        HashMap<String,String> params = new HashMap<>();
        params.put("access_token", App.instance().getLogonData().getAccess_token());
        params.put("phoneNum",phoneNum);
        // The bind call sends the access token, so a user must be logged in.
        WebServiceTask task = new WebServiceTask("bindTel",params,this);
        task.setTag(TAG_SET_PHONE);
        task.execute("");
        dialog.addTask(task);

        dialog.show();

    }

    //获取校验码
    private void sendValidateCode(String phone){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", "YOUR_SMS_ACCOUNT");
        params.put("phoneNum", phone);
        WebServiceTask task = new WebServiceTask("sendTelCode", params, this);
        task.setTag(TAG_GET_VALIDATE_CODE);
        task.execute("");
        // The expected code is cleared before the reply arrives, so a code from an earlier request
        // no longer matches.
        smsCode = "";
        getCodeTime = 0;
        // The countdown starts at once, without waiting for the server, so the button cannot be
        // pressed again during it.
        time.start();
    }

    @Override
    public void onSuccessful(String strResult, int type) {
        if (type == TAG_GET_VALIDATE_CODE) {
            Gson gson = new Gson();
            GetValidateCodeResult result = gson.fromJson(strResult, GetValidateCodeResult.class);
            // Only a successful reply sets smsCode; after a failure it stays cleared from
            // sendValidateCode.
            if (result.getMeta().getStatus() == IConstant.OK_STATUS) {
                //获取到验证码
                smsCode = result.getData().getVilaInfo();
                ViewHelp.showToast(this, "验证码已通过短信发送至您的手机！");
            }else
            {
                ViewHelp.showToast(this, result.getMeta().getMsg());
            }
        }else if(type == TAG_SET_PHONE)
        {
            dialog.dismiss();
            Gson gson = new Gson();
            MetaResult result = gson.fromJson(strResult,MetaResult.class);
            if (result.getMeta().getStatus() == IConstant.OK_STATUS) {
                //绑定成功
                App.instance().getLogonUser().setPhone(phoneNum);
                ViewHelp.showToast(this, "手机号码绑定成功！");
                setResult(RESULT_OK);
                finish();
            }else
            {
                ViewHelp.showToast(this, result.getMeta().getMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销短信监听，停止倒计时
        getContentResolver().unregisterContentObserver(content);
        time.cancel();
    }

    @Override
    public void onNetError(String strErr) {
        // A failed code request may arrive before any bind attempt created the dialog.
        if(dialog != null)
        {
            dialog.dismiss();
        }
        ViewHelp.showToast(this, strErr);
        // cancel alone does not call onFinish, so it is called by hand to re-enable the button at
        // once after a failed request.
        time.cancel();
        time.onFinish();
    }
}
