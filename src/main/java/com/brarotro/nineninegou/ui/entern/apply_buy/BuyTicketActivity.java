/*
 * Lets the user ask for rebate tickets in one of two modes, picked by the "boolean_intent" extra.
 * In buy mode it checks the typed count, then sends a "rebatesApply" request that carries the
 * target extra. On an OK reply it hands the new order back to the caller as the "result" extra
 * with RESULT_OK. In the other mode it builds QR content from the logged-in user's name and the
 * count, and opens ShowQRCodeActivity_ in place of this screen. AndroidAnnotations fills in the
 * views and the target extra before init runs.
 */
package com.brarotro.nineninegou.ui.entern.apply_buy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.TicketBuyResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.dlg.LoadingDialog;
import com.brarotro.nineninegou.ui.entern.user.ShowQRCodeActivity_;
import com.google.gson.Gson;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_buy_ticket)
public class BuyTicketActivity extends ToolBarActivity implements UICallBack {
    @ViewById(R.id.et_num)
    EditText et_num;
    @ViewById(R.id.tv_type)
    TextView tv_type;
    @ViewById(R.id.tv_num)
    TextView tv_num;
    App app;
    /**
     * Filled from the extra the caller puts under this key: HistoryBuyActivity passes 0, or the
     * row picked in its bottom pop. It is sent as the request's target field.
     */
    @Extra("buy_ticket_target_intent")
    int target;
    /**
     * Stays in buy mode when the intent is null or lacks the extra.
     */
    boolean bBuyTicket = true;

    /**
     * Created only in buy mode, which is also the only mode that reaches buyTicket and the network
     * callbacks that use it.
     */
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void init() {
        app = App.instance();
        Intent in = getIntent();
        if (in != null) {
            bBuyTicket = in.getBooleanExtra("boolean_intent", true);
        }
        if (bBuyTicket) {
            initTitle(R.string.buy_ticket, 0, 0);
            tv_type.setText("购券类型");
            tv_num.setText("购券数量");
            dialog = new LoadingDialog(this, R.style.loading_dialog);
            dialog.setTipRes(R.string.oncommiting);
        } else {
            initTitle(R.string.add_ticket, 0, 0);
            tv_type.setText("排券类型");
            tv_num.setText("排券数量");
        }
    }

    @Click(R.id.btn_commit)
    public void OnClick() {
        // Trimmed, so surrounding spaces neither count as input nor reach parseInt.
        String num = et_num.getText().toString().trim();
        if (bBuyTicket) {
            if (TextUtils.isEmpty(num)) {
                ViewHelp.showToast(this, "请输入购买数量");
            } else if (Integer.parseInt(num) == 0) {
                ViewHelp.showToast(this, "购券数量不能为0");
            } else {
                buyTicket(num);
            }
        } else {
            if (TextUtils.isEmpty(num)) {
                ViewHelp.showToast(this, "请输入排券数量");
            } else if (Integer.parseInt(num) == 0) {
                ViewHelp.showToast(this, "排券数量不能为0");
            } else {
                shwoQrCode(num);
            }
        }
    }

    private void shwoQrCode(String num) {
        String qrCode = ViewHelp.generateBuyQrCode(app.getLogonUser().getUsername(), num, 1);
        Intent in = ShowQRCodeActivity_.intent(this).qrContent(qrCode).bRecommend(false).get();
        startActivity(in);
        // Finishing without setResult leaves the caller no result data, so HistoryBuyActivity adds
        // no row.
        finish();
    }

    private void buyTicket(String num) {
        HashMap<String, String> tags = new HashMap<String, String>();
        tags.put("access_token", app.getLogonData().getAccess_token());
        tags.put("number", num);
        // The count is sent as typed after trimming, and the rebate type is fixed at "1".
        tags.put("rebate_type", "1");
        tags.put("target", target + "");
        WebServiceTask task = new WebServiceTask("rebatesApply", tags, this);
        task.execute("");
        // Shown after the task starts, and dismissed by either callback.
        dialog.show();
    }

    @Override
    public void onSuccessful(String res, int tag) {
        dialog.dismiss();
        Gson gs = new Gson();
        TicketBuyResult result = gs.fromJson(res, TicketBuyResult.class);
        if (result.getMeta().getStatus() == IConstant.OK_STATUS) {
            ViewHelp.showToast(this, "购买成功！");
            // The launching intent is reused as the result, so the caller gets back its own extras
            // plus "result".
            Intent in = getIntent();
            in.putExtra("result", result.getData());
            setResult(RESULT_OK, in);
            finish();
        } else {
            ViewHelp.showToast(this, result.getMeta().getMsg());
        }
    }

    @Override
    public void onNetError(String err) {
        dialog.dismiss();
        ViewHelp.showToast(this, err);
    }
}
