/*
 * Draws a QR code for a content string passed in as an extra, in one of two modes chosen by a
 * second extra. In recommend mode it shows only the code and a tip. In the other mode it adds a
 * member-account input and a toolbar confirm button. On confirm, newRebates decodes the same
 * content from Base64, splits it on colons and posts those fields with the typed account to the
 * "newRebates" service under a loading dialog. The bitmap is built on a background thread into the
 * shared qrCodeBitmap field, and mhandler puts it on screen from the main thread.
 */
package com.brarotro.nineninegou.ui.entern.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brarotro.nineninegou.ui.entern.MainActivity_;
import com.brarotro.zxing.encoding.EncodingHandler;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_show_qrcode)
public class ShowQRCodeActivity extends ToolBarActivity implements UICallBack{

    @ViewById(R.id.iv_qrcode)
    ImageView iv_qrcode;
    @ViewById(R.id.tv_tip)
    TextView tv_tip;
    @ViewById(R.id.ll_input)
    LinearLayout ll_input;
    @ViewById(R.id.et_name)
    EditText et_name;

    /**
     * Defaults to an empty string when the extra is absent. The same value is both the QR text
     * and, in the non-recommend mode, the Base64 source that newRebates decodes.
     */
    @Extra("qrcode_contetn_key")
    String qrContent = "";

    /**
     * Stays true unless the caller passes false, so recommend mode is the default.
     */
    @Extra("show_qrcode_enter_type")
    boolean bRecommend = true;
    Bitmap qrCodeBitmap;
    /**
     * The Handler is created while the activity is being built on the main thread, so
     * handleMessage runs there, where views may be touched. The message carries nothing; it only
     * signals that qrCodeBitmap has been set.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            iv_qrcode.setImageBitmap(qrCodeBitmap);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    App app;
    /**
     * Created only in the non-recommend branch of init, and used by newRebates and both callbacks.
     */
    private LoadingDialog dialog;

    @AfterViews
    public void init(){
        ViewHelp.initScreenSize(this);
        app = App.instance();
        if(bRecommend) {
            initTitle(R.string.recommend,0,0);
            ll_input.setVisibility(View.GONE);
            tv_tip.setText(R.string.recommend_tip);
        }else{
            initTitle(R.string.add_ticket,0,0);
            ll_input.setVisibility(View.VISIBLE);
            tv_tip.setText(R.string.consumption_tip);
            // tv_right comes from ToolBarActivity. The watcher below shows it only while the input
            // is non-empty.
            tv_right.setText(R.string.confirm);

            dialog = new LoadingDialog(this, R.style.loading_dialog);
            dialog.setTipRes(R.string.oncommiting);

            et_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The raw length counts spaces, so input of only spaces shows the button.
                    // onClick trims that input and then shows the prompt toast.
                    if(s.length() > 0){
                        tv_right.setVisibility(View.VISIBLE);
                    }else{
                        tv_right.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Encoding runs off the main thread. If it throws WriterException, no message is sent and
        // the image view is left unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    qrCodeBitmap = EncodingHandler.createQRCode(qrContent, 600);
                    mhandler.sendEmptyMessage(0);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Click({R.id.tv_right})
    public void onClick(View view){
        switch(view.getId()){
            case R.id.tv_right:
                String name = et_name.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    // An empty or all-whitespace account only shows a prompt, and no request is
                    // sent.
                    ViewHelp.showToast(this, "请输入会员账号");
                }else {
                    newRebates(name);
                }
                break;
        }
    }
    private void newRebates(String name){
        // Decodes with Base64.DEFAULT and builds the string using the platform default charset.
        // For a decoded value of "a:b:c:d:e", it sends store_name b, number c, rebate_type d and
        // order_code e. Field 0 is not sent.
        String content = new String(Base64.decode(qrContent,Base64.DEFAULT));
        // 商家ID:商家昵称:消费积分:排币来源:排币订单号
        String[] contentSplit = content.split(":");

        HashMap<String,String> params = new HashMap<>();
        params.put("access_token",app.getLogonData().getAccess_token());
        params.put("store_name",contentSplit[1]);
        params.put("consumer_name",name);
        params.put("number",contentSplit[2]);
        params.put("rebate_type",contentSplit[3]);
        params.put("order_code",contentSplit[4]);

        // Hides the keyboard before the loading dialog appears.
        ViewHelp.HideSoftInput(this,et_name);

        WebServiceTask task = new WebServiceTask("newRebates",params,this);
        task.execute("");
        dialog.addTask(task);
        dialog.show();
    }

    @Override
    public void onSuccessful(String response, int tag) {
        dialog.dismiss();
        MetaResult result = new Gson().fromJson(response,MetaResult.class);
        // On success it opens MainActivity_ and finishes this screen. Otherwise it shows the
        // server's message and stays, so the user can retry.
        if(result.getMeta().getStatus() == IConstant.OK_STATUS){
            Intent intent = new Intent(this, MainActivity_.class);
            startActivity(intent);
            finish();
            ViewHelp.showToast(this, "排券成功！");
        }else{
            ViewHelp.showToast(this, result.getMeta().getMsg());
        }
    }

    @Override
    public void onNetError(String error) {
        dialog.dismiss();
        ViewHelp.showToast(this, error);
    }
}
