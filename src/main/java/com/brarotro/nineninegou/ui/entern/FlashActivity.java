/*
 * Splash screen that chooses between the login screen and the main screen. If a saved account and
 * password exist in SharedPreferences, it calls the login web service. On success it stores the
 * login data and uses its access token to request user info, then stores the user and opens the
 * main screen. Without saved credentials, it waits two seconds on a background thread, then posts
 * to mhandler, which opens login. Any failed status, unknown tag or network error also opens
 * login.
 */
package com.brarotro.nineninegou.ui.entern;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.LogonResult;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.UserResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.net.WebServiceUtil;
import com.brarotro.nineninegou.net.bean.BankCard;
import com.brarotro.nineninegou.net.bean.LogonUser;
import com.brarotro.nineninegou.ui.base.BaseActivity;
import com.brarotro.nineninegou.ui.entern.logon.LogonActivity_;
import com.google.gson.Gson;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_flash)
public class FlashActivity extends BaseActivity implements UICallBack{
    
    private App app;
    private final int TAG_LOGON = 1000;
    private final int TAG_GET_USERINFO = 1001;
    /**
     * Guards init so the startup logic runs at most once per instance, even if the views are bound
     * again.
     */
    private boolean bFirstLoad = true;
    @AfterViews
    public void init(){
        app = App.instance();
        if(bFirstLoad){
            bFirstLoad = false;
            String account = ViewHelp.getValueBySharedPreferences(this, "logon_name");
            String pwd = ViewHelp.getValueBySharedPreferences(this, "logon_pwd");
            if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)){
                doLogon(account,pwd);
            }else{
                // The delay runs off the main thread. The result comes back through mhandler,
                // which was created on the main thread, so the screen change happens there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            mhandler.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }
    
    /**
     * Every message leads to login unless the splash was left; the message's what value is ignored.
     */
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips navigation if the splash is already closing, for example after the user
            // pressed back during the delay.
            if(!isFinishing()){
                gotoLogon();
            }
        }
    };
    private void doLogon(String username,String password) {
        HashMap<String, Object> outPara = new HashMap<>();
        outPara.put("username", username);
        outPara.put("password", password);
        HashMap<String, String> outPara1 = new HashMap<>();
        // The username and password are packed by WebServiceUtil.getParams into one queryParameter
        // value sent to the login service.
        outPara1.put("queryParameter", WebServiceUtil.getParams(outPara));
        WebServiceTask logonask = new WebServiceTask("login",outPara1,this);
        // The tag lets onSuccessful tell which of the two chained requests a response belongs to.
        logonask.setTag(TAG_LOGON);
        logonask.execute("");
    }

    @Override
    public void onSuccessful(String response, int tag) {
        if(TAG_LOGON == tag){
            LogonResult logonResult = new Gson().fromJson(response,LogonResult.class);
            if(logonResult.getMeta().getStatus() == IConstant.OK_STATUS){
                // Login data is stored before the second request so the rest of the app can read
                // it once main opens.
                app.setLogonData(logonResult.getData());
                HashMap<String, String> params = new HashMap<>();
                params.put("access_token",logonResult.getData().getAccess_token());
                WebServiceTask getUserInfoTask = new WebServiceTask("getUserInfo",params,this);
                getUserInfoTask.setTag(TAG_GET_USERINFO);
                getUserInfoTask.execute("");
            }else{
                gotoLogon();
            }
        }else if(tag == TAG_GET_USERINFO){
            UserResult userResult = new Gson().fromJson(response,UserResult.class);
            if(userResult.getMeta().getStatus() == IConstant.OK_STATUS){
                LogonUser logonUser = userResult.getData();
                // The stored bank name is split on spaces. "Alpha Beta" gives bank name Alpha and
                // branch Beta. "Alpha Beta Gamma" keeps Alpha and Beta and drops Gamma. A name
                // without a space gives branch "".
                String[] bankNames = logonUser.getBank_card().getBankname().split(" ");
                BankCard bankCard = new BankCard();
                bankCard.setUsername(logonUser.getBank_card().getUsername());
                bankCard.setNumber(logonUser.getBank_card().getNumber());
                if(bankNames.length > 1){
                    bankCard.setBankname(bankNames[0]);
                    bankCard.setBranch(bankNames[1]);
                }else{
                    bankCard.setBankname(bankNames[0]);
                    bankCard.setBranch("");
                }
                logonUser.setBank_card(bankCard);
                // The rebuilt user, with its split bank card, must be stored before gotoMain,
                // because the main screen reads it.
                app.setLogonUser(logonUser);
                gotoMain();
            }else{
                gotoLogon();
            }
        }else{
            gotoLogon();
        }
    }
    
    @Override
    public void onNetError(String error) {
        gotoLogon();
    }
    
    private void gotoLogon(){
        Intent intent = new Intent(this,LogonActivity_.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    
    }

    private void gotoMain(){
        Intent intent = new Intent(this,MainActivity_.class);
        startActivity(intent);
        finish();

    }
}
