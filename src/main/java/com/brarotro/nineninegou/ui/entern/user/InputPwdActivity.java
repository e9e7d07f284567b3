/*
 * Lets the user either recover a forgotten password by phone number or change the current
 * password, depending on the "b_fotgot_pwd_intent" extra, which defaults to recovery mode. The
 * confirm button checks the fields and sends one of two web-service calls, each tagged, with a
 * loading dialog shown. onSuccessful uses the tag to pick how to read the reply. After a
 * successful change the screen closes; after a successful recovery the user is sent to the logon
 * screen.
 */
package com.brarotro.nineninegou.ui.entern.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.MetaResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.dlg.LoadingDialog;
import com.brarotro.nineninegou.ui.entern.logon.LogonActivity_;
import com.google.gson.Gson;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_input_pwd)
public class InputPwdActivity extends ToolBarActivity implements UICallBack {

    @ViewById(R.id.et_oldPwd)
    EditText et_oldPwd;
    @ViewById(R.id.et_newPwd)
    EditText et_newPwd;
    @ViewById(R.id.et_newPwdComfirm)
    EditText et_newPwd2;

    /**
     * Phone number whose password is being recovered; read only in recovery mode and sent as the
     * "phoneNum" parameter.
     */
    @Extra("find_pwd_phone_intent")
    String phoneNum;

    private LoadingDialog dialog;
    /**
     * Request tags that onSuccessful uses to tell the two replies apart; the two values only need
     * to differ.
     */
    private final int TAG_RESET_PWD=1000,TAG_FOTGOT_PWD=1001;

    /**
     * Without the extra the screen runs in recovery mode; passing false switches to change mode,
     * which also asks for the old password.
     */
    @Extra("b_fotgot_pwd_intent")
    boolean bForgotPwd=true;

    @AfterViews
    public void init(){

        if(bForgotPwd){
            initTitle(R.string.forgot_pwd,0,0);
            // Recovery identifies the account by phone number, so the old-password field is hidden
            // and never checked.
            et_oldPwd.setVisibility(View.GONE);
        }else{
            initTitle(R.string.change_pwd,0,0);
        }

        // The inherited toolbar's right-hand text view acts as the submit button handled in
        // OnClick.
        tv_right.setText(R.string.confirm);
        tv_right.setVisibility(View.VISIBLE);

        // One dialog is built here and reused for every submit; each request's task is attached to
        // it before it is shown.
        dialog = new LoadingDialog(this,R.style.loading_dialog);
        dialog.setTipRes(R.string.oncommiting);
    }

    @Click(R.id.tv_right)
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.tv_right:

                // Values are trimmed, so whitespace-only input counts as empty and leading or
                // trailing spaces are never sent.
                String oldPwd = et_oldPwd.getText().toString().trim();
                String newPwd = et_newPwd.getText().toString().trim();
                String newPwd2 = et_newPwd2.getText().toString().trim();

                // Checks run in order and stop at the first failure; each break leaves the switch
                // without sending anything.
                if(!bForgotPwd) {
                    if (TextUtils.isEmpty(oldPwd)) {
                        ViewHelp.showToast(this, "请输入原始密码");
                        break;
                    }
                }
                if(TextUtils.isEmpty(newPwd)){
                    ViewHelp.showToast(this, "请输入新密码");
                    break;
                }

                if(TextUtils.isEmpty(newPwd2)){
                    ViewHelp.showToast(this, "请确认新密码");
                    break;
                }

                // Compared after trimming, so "abc " and "abc" count as a match.
                if(!newPwd.equals(newPwd2)){
                    ViewHelp.showToast(this,"两次输入的密码不一致！");
                    break;
                }

                if(bForgotPwd){
                    doFindPwd(phoneNum, newPwd);
                }else{
                    doResetPwd(oldPwd,newPwd);
                }

                break;
        }
    }

    private void doFindPwd(String phoneNum,String password){

        HashMap<String,String> params = new HashMap<>();
        params.put("phoneNum",phoneNum);
        params.put("newPwd",password);

        // Recovery sends only the phone number and new password, with no access token.
        WebServiceTask task = new WebServiceTask("getBackPwd",params,this);
        task.execute("");
        task.setTag(TAG_FOTGOT_PWD);

        dialog.addTask(task);
        dialog.show();
    }

    private void doResetPwd(String oldPassword,String newPassword){

        HashMap<String,String> params = new HashMap<>();
        // Takes the access token from the stored logon data, so this path needs a logged-in user.
        params.put("access_token",App.instance().getLogonData().getAccess_token());
        params.put("oldPwd",oldPassword);
        params.put("newPwd",newPassword);

        WebServiceTask task = new WebServiceTask("updatePwd",params,this);
        task.execute("");
        task.setTag(TAG_RESET_PWD);

        dialog.addTask(task);
        dialog.show();
    }

    @Override
    public void onSuccessful(String response,int tag) {

        // The dialog is dismissed first, whichever request answered.
        dialog.dismiss();
        if(tag==TAG_RESET_PWD){
            MetaResult result1 = new Gson().fromJson(response,MetaResult.class);
            // On a non-OK status the server's message is shown and the screen stays open for
            // another try.
            if(result1.getMeta().getStatus()==IConstant.OK_STATUS){
                ViewHelp.showToast(this,"密码修改成功！");
                this.finish();
            }else{
                ViewHelp.showToast(this,result1.getMeta().getMsg());
            }
        }else if(tag==TAG_FOTGOT_PWD){

            MetaResult result1 = new Gson().fromJson(response,MetaResult.class);
            if(result1.getMeta().getStatus()==IConstant.OK_STATUS){
                ViewHelp.showToast(this,"密码找回成功！");

                // After recovery the logon screen is started so the user can sign in with the new
                // password, and App.finishAll() is called.
                Intent intent = new Intent(this,LogonActivity_.class);
                this.startActivity(intent);
                App.instance().finishAll();

            }else{
                ViewHelp.showToast(this,result1.getMeta().getMsg());
            }
        }
    }

    @Override
    public void onNetError(String error) {
        // On a network error the typed values stay in place, so the user can press confirm again.
        dialog.dismiss();
        ViewHelp.showToast(this,error);
    }
}
