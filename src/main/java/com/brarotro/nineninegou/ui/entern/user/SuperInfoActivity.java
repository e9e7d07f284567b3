/*
 * Shows the logged-in user's superior: a merchant for consumers, or a service station for business
 * users. init picks the title from the user type and hides the bank section for consumers. It then
 * loads "getSuperiorUser" once, with a loading dialog shown. onSuccessful parses the reply with
 * Gson into a LogonUser, and updateUI writes six labelled fields, using the "unknow" string in
 * place of any missing value.
 */
package com.brarotro.nineninegou.ui.entern.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.UserResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.net.bean.LogonUser;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.dlg.LoadingDialog;
import com.google.gson.Gson;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_super_info)
public class SuperInfoActivity extends ToolBarActivity implements UICallBack{
    @ViewById(R.id.tv_account)
    TextView tv_account;
    @ViewById(R.id.tv_phone)
    TextView tv_phone;
    @ViewById(R.id.tv_address)
    TextView tv_address;
    @ViewById(R.id.tv_bankUser)
    TextView tv_bankUser;
    @ViewById(R.id.tv_bankName)
    TextView tv_bankName;
    @ViewById(R.id.tv_bankAccount)
    TextView tv_bankAccount;
    @ViewById(R.id.ll_bankInfo)
    LinearLayout ll_bankInfo;

    App app;
    LoadingDialog dialog;
    /**
     * Holds -1 until init reads it from the logon data. Types other than consumer and business get
     * no initTitle call here.
     */
    int user_type = -1;
    /**
     * Limits the request to the first init call on this instance.
     */
    boolean bFirstLoad = true;

    @AfterViews
    public void init() {
        app = App.instance();
        user_type = app.getLogonData().getUser_type();
        if (user_type == IConstant.USER_TYPE_CONSUMER) {
            initTitle(R.string.my_busi, 0, 0);
            ll_bankInfo.setVisibility(View.GONE);
        } else if (user_type == IConstant.USER_TYPE_BUSINESS) {
            initTitle(R.string.my_service_point, 0, 0);
        }

        if (bFirstLoad) {
            bFirstLoad = false;
            // The dialog must exist before loadData, which registers the task with it and shows
            // it.
            dialog = new LoadingDialog(this, R.style.loading_dialog);
            dialog.setTipRes(R.string.onLoading);
            loadData();
        }
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", app.getLogonData().getAccess_token());
        WebServiceTask task = new WebServiceTask("getSuperiorUser", params, this);
        task.execute("");
        dialog.addTask(task);
        dialog.show();
    }

    private void updateUI(LogonUser user) {
        // Each field is the label plus orUnknow's result. The prefix is never empty, so
        // setUIText's own empty check does not trigger for these calls. For example, a null
        // account gives "服务站：" followed by the unknow string. The bank lines are read for every
        // user type, so the superior's bank card must be present even when the section is hidden.
        setUIText(tv_account, "服务站：" + orUnknow(user.getAccount()));
        // When the superior has no phone, the "unknow" string is shown in its place.
        setUIText(tv_phone, "联系电话：" + orUnknow(user.getPhone()));
        setUIText(tv_address, "联系地址：" + orUnknow(user.getAddress()));
        setUIText(tv_bankUser, "用  户  名：" + orUnknow(user.getBank_card().getUsername()));
        setUIText(tv_bankName, "开  户  行：" + orUnknow(user.getBank_card().getBankname()));
        setUIText(tv_bankAccount, "账        号：" + orUnknow(user.getBank_card().getNumber()));
    }

    /**
     * The text, or the "unknow" string for null or empty text, to follow a label.
     */
    private String orUnknow(String text) {
        return TextUtils.isEmpty(text) ? getString(R.string.unknow) : text;
    }

    /**
     * Shows the unknow string in place of null or empty text, and otherwise the text as given.
     */
    private void setUIText(TextView tv, String text) {
        if(TextUtils.isEmpty(text)){
            tv.setText(R.string.unknow);
        }else{
            tv.setText(text);
        }
    }

    @Override
    public void onSuccessful(String response, int tag) {
        dialog.dismiss();
        UserResult result = new Gson().fromJson(response, UserResult.class);
        // On a non-OK status the fields keep their layout text and only the server's message is
        // shown.
        if (result.getMeta().getStatus() == IConstant.OK_STATUS) {
            updateUI(result.getData());
        } else {
            ViewHelp.showToast(this, result.getMeta().getMsg());
        }
    }

    @Override
    public void onNetError(String error) {
        dialog.dismiss();
        ViewHelp.showToast(this, error);
    }
}
