/*
 * Handles sign-in, and sign-up from a scanned invitation code, then opens the main screen. A login
 * request is followed by a user-info request with the returned token, and only when both succeed
 * does the app store the user and move on. A scanned code yields a token and user type for a
 * registration request, and the returned account is shown in a popup. That popup calls back into
 * the same login path, flagged by bRegistLogon. All three requests share onSuccessful and are told
 * apart by their tags. One loading dialog tracks whichever requests are pending.
 */
package com.brarotro.nineninegou.ui.entern.logon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.LogonResult;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.RegistResult;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.UserResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.net.WebServiceUtil;
import com.brarotro.nineninegou.net.bean.BankCard;
import com.brarotro.nineninegou.net.bean.LogonUser;
import com.brarotro.nineninegou.ui.base.BaseActivity;
import com.brarotro.nineninegou.ui.dlg.LoadingDialog;
import com.brarotro.nineninegou.ui.entern.MainActivity_;
import com.brarotro.nineninegou.ui.entern.user.GetValidatCodeActivity_;
import com.brarotro.nineninegou.ui.pop.ShowAccountPop;
import com.google.gson.Gson;
import com.zbar.lib.CaptureActivity;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 登录
 */
@EActivity(R.layout.activity_logon)
public class LogonActivity extends BaseActivity implements ShowAccountPop.ShowAccountCallback, UICallBack {
    /**
     * Never assigned, so it holds the default 0 and that value is used both to start the scanner
     * and to recognise its result.
     */
    public static int REQUEST_CODE_QRCOED;
    private App app;

    private LoadingDialog dialog;

    @ViewById(R.id.et_username)
    EditText et_username;

    @ViewById(R.id.et_password)
    EditText et_password;

    @ViewById(R.id.chbSave)
    CheckBox chbSave;

    @ViewById(R.id.rlLoginMain)
    View rootView;

    /**
     * Set on each request so onSuccessful can tell the login, user-info and registration replies
     * apart.
     */
    private final int TAG_LOGON = 1000;
    private final int TAG_GET_USERINFO = 1001;
    private final int TAG_REGIST = 1002;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @AfterViews
    public void init() {
        // Pre-fills the form from what saveAccount or saveAccountRegist stored on an earlier
        // successful login.
        String account = ViewHelp.getValueBySharedPreferences(this, "logon_name");
        String pwd = ViewHelp.getValueBySharedPreferences(this, "logon_pwd");
        et_username.setText(account);
        et_password.setText(pwd);

        app = App.instance();
        dialog = new LoadingDialog(this, R.style.loading_dialog);
    }

    @Click({R.id.btn_logon, R.id.tv_forogt_pwd, R.id.rl_regist})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_logon:
                logon();
                break;
            case R.id.rl_regist:
                // The scanner is started for a result so the invitation code comes back through
                // onActivityResult.
                Intent intent2 = new Intent(this, CaptureActivity.class);
                intent2.putExtra("qrcode_enter_type_intent", 0);
                startActivityForResult(intent2, REQUEST_CODE_QRCOED);
                break;
            case R.id.tv_forogt_pwd:
                Intent intent = new Intent(this, GetValidatCodeActivity_.class);
                intent.putExtra("b_fotgot_pwd_intent", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Resets the registration flag so a manual login saves credentials by the checkbox. Checks run
     * in order: empty name, empty password, then no network, each with its own toast.
     */
    public void logon() {
        bRegistLogon = false;
        String username = et_username.getText().toString();
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ViewHelp.showToast(this, getString(R.string.username_null));
        } else if (TextUtils.isEmpty(password)) {
            ViewHelp.showToast(this, getString(R.string.password_null));
        } else if (!ViewHelp.isNetworkConnected(this)) {
            ViewHelp.showToast(this, getString(R.string.not_network));
        } else {
            doLogon(username, password);
        }
    }

    /**
     * Runs only after user info succeeds; a login made from the registration popup stores the
     * generated account, otherwise the checkbox decides.
     */
    private void gotoMain() {
        if (bRegistLogon) {
            saveAccountRegist(regUsername, regPassword);
        } else {
            saveAccount(chbSave.isChecked());
        }
        Intent intent = new Intent(this, MainActivity_.class);
        startActivity(intent);
        finish();
    }

    /**
     * The trimmed name is always kept; the password is stored only when the box is checked, else
     * cleared to an empty string.
     */
    private void saveAccount(boolean bSave) {
        SharedPreferences sp = ViewHelp.getSharedPreferences(this);
        if (bSave) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("logon_name", et_username.getText().toString().trim());
            editor.putString("logon_pwd", et_password.getText().toString().trim());
            editor.commit();
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("logon_name", et_username.getText().toString().trim());
            editor.putString("logon_pwd", "");
            editor.commit();
        }
    }

    private void saveAccountRegist(String username, String pwd) {
        SharedPreferences sp = ViewHelp.getSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("logon_name", username);
        editor.putString("logon_pwd", pwd);
        editor.commit();
    }

    /**
     * Only the request code is checked, not the result code, and a null intent is ignored. The
     * decoded text is split on colons, and from "a:b:c" the user type is "b" and the token "c".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_QRCOED) {
            if (data != null) {
                String result = data.getStringExtra("rgcode_data");
                try {
                    String strParam = new String(Base64.decode(result, Base64.DEFAULT));
                    String[] array = strParam.split(":");
                    String access_token = array[2];
                    String userType = array[1];
                    doRegist(access_token, userType);
                } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                    // Not Base64, or fewer than three fields: not an invitation code.
                    ViewHelp.showToast(this, getString(R.string.qrcode_invalid));
                }
            }
        }
    }

    /**
     * The task is started before the dialog is shown; adding it to the dialog lets the dialog
     * track the pending registration.
     */
    private void doRegist(String access_token, String user_type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("user_type", user_type);
        WebServiceTask registTask = new WebServiceTask("regApply", params, this);
        registTask.setTag(TAG_REGIST);
        registTask.execute("");
        dialog.setTipRes(R.string.on_registing);
        dialog.addTask(registTask);
        dialog.show();
    }

    /**
     * Username and password are packed by WebServiceUtil.getParams into a single queryParameter
     * value rather than sent as separate fields.
     */
    private void doLogon(String username, String password) {
        dialog.setTipRes(R.string.onloging);
        dialog.show();
        //调用webservice登录
        HashMap<String, Object> outPara = new HashMap<String, Object>();
        outPara.put("username", username);
        outPara.put("password", password);
        HashMap<String, String> outPara1 = new HashMap<String, String>();
        outPara1.put("queryParameter", WebServiceUtil.getParams(outPara));
        WebServiceTask logonask = new WebServiceTask("login", outPara1, this);
        logonask.setTag(TAG_LOGON);
        dialog.addTask(logonask);
        logonask.execute("");
    }

    /**
     * True only while a login started from the registration popup is in progress; it makes
     * gotoMain save regUsername and regPassword.
     */
    private boolean bRegistLogon = false;

    String regUsername;
    String regPassword;

    /**
     * Called by the popup shown after registration, using the account the server generated.
     */
    @Override
    public void logonCurrentAccount(String username, String password) {
        bRegistLogon = true;
        doLogon(username, password);
    }

    @Override
    public void onSuccessful(String response, int tag) {
        Gson gson = new Gson();
        switch (tag) {
            case TAG_LOGON:
                LogonResult logonResult = gson.fromJson(response, LogonResult.class);
                if (logonResult.getMeta().getStatus() == IConstant.OK_STATUS) {
                    // Stored before the second request so the app holds the token; the dialog
                    // stays open because the user-info request is still pending.
                    app.setLogonData(logonResult.getData());

                    HashMap<String, String> params = new HashMap<>();
                    params.put("access_token", logonResult.getData().getAccess_token());
                    WebServiceTask getUserInfoTask = new WebServiceTask("getUserInfo", params, this);
                    getUserInfoTask.setTag(TAG_GET_USERINFO);
                    dialog.addTask(getUserInfoTask);
                    getUserInfoTask.execute("");
                } else {
                    dialog.dismiss();
                    ViewHelp.showToast(this, logonResult.getMeta().getMsg());
                }
                break;
            case TAG_GET_USERINFO:
                UserResult userResult = gson.fromJson(response, UserResult.class);
                if (userResult.getMeta().getStatus() == IConstant.OK_STATUS) {

                    LogonUser logonUser = userResult.getData();
                    // The bank name is split on spaces: "X Y" gives bank "X" and branch "Y", a
                    // single word gives an empty branch, and any words after the second are
                    // dropped.
                    String[] str = logonUser.getBank_card().getBankname().split(" ");
                    BankCard bankCard = new BankCard();
                    bankCard.setUsername(logonUser.getBank_card().getUsername());
                    bankCard.setNumber(logonUser.getBank_card().getNumber());
                    if (str.length > 1) {
                        bankCard.setBankname(str[0]);
                        bankCard.setBranch(str[1]);
                    } else {
                        bankCard.setBankname(str[0]);
                        bankCard.setBranch("");
                    }
                    logonUser.setBank_card(bankCard);
                    app.setLogonUser(logonUser);
                    gotoMain();
                } else {
                    ViewHelp.showToast(this, userResult.getMeta().getMsg());
                }
                // Reached on both outcomes, closing the dialog left open since the login step.
                dialog.dismiss();
                break;
            case TAG_REGIST:
                // On success the generated credentials are written into the form and kept in
                // regUsername and regPassword for logonCurrentAccount.
                dialog.dismiss();
                RegistResult result = gson.fromJson(response, RegistResult.class);
                if (result.getMeta().getStatus() == IConstant.OK_STATUS) {
                    ShowAccountPop pop = new ShowAccountPop(this, this);
                    regUsername = result.getData().getUsername();
                    regPassword = result.getData().getPassword();
                    et_username.setText(regUsername);
                    et_password.setText(regPassword);
                    pop.setUsername(regUsername);
                    pop.setPassword(regPassword);
                    pop.showAtLocation(rootView);
                } else {
                    ViewHelp.showToast(this, result.getMeta().getMsg());
                }
                break;

        }
    }

    @Override
    public void onNetError(String error) {
        // Any exception thrown while dismissing the dialog or showing the toast is printed instead
        // of propagating.
        try {
            dialog.dismiss();
            ViewHelp.showToast(this, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
