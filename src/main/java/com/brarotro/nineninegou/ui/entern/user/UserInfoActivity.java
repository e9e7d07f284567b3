/*
 * Personal-center screen. It first fills the name, type name and cached score from the app's logon
 * user, then refreshes the score once from "getUserInfo". The user type decides which rows are
 * visible and how the superior row is labelled. Row clicks open other screens; the score row
 * passes the score text currently shown on to MyScoreActivity. Logout goes through a bottom popup
 * whose Select callback finishes all activities, blanks the saved password and opens the login
 * screen.
 */
package com.brarotro.nineninegou.ui.entern.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.brarotro.nineninegou.ui.entern.logon.LogonActivity_;
import com.brarotro.nineninegou.ui.pop.BottomSelectPop;
import com.google.gson.Gson;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 个人中心，行为聚合类
 */
@EActivity(R.layout.activity_userinfo)
public class UserInfoActivity extends ToolBarActivity implements BottomSelectPop.BottomPopCallBack,UICallBack{
    private boolean bFirstLoad = true;

    @ViewById(R.id.alpha_bg)
    View alpha_bg;
    @ViewById(R.id.rootView)
    View rootView;
    @ViewById(R.id.tv_username)
    TextView tv_name;
    @ViewById(R.id.tv_usertype)
    TextView tv_type;
    @ViewById(R.id.tv_score)
    TextView tv_score;
    @ViewById(R.id.tv_superInfo)
    TextView tv_superInfo;
    @ViewById(R.id.iv_superInfo)
    ImageView iv_superInfo;

    @ViewById(R.id.rl_bankInfo)
    View rl_bankInfo;
    @ViewById(R.id.rl_superInfo)
    View rl_superInfo;

    private App app;

    /**
     * Read from the logon data in init, and used to choose which rows appear.
     */
    int user_type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void init() {
        app = App.instance();
        user_type = app.getLogonData().getUser_type();
        initTitle(R.string.userinfo,0,0);

        LogonUser logonUser = app.getLogonUser();
        tv_name.setText(logonUser.getUsername());
        String[] typeNames = getResources().getStringArray(R.array.user_type_array);
        // The numeric user type indexes the string array directly, so the array order must match
        // the type constants. A value outside the array's range throws
        // ArrayIndexOutOfBoundsException.
        tv_type.setText(typeNames[app.getLogonData().getUser_type()]);
        tv_score.setText(""+logonUser.getScore());

        // The request is made once per instance. Its reply updates both the cached logon user and
        // this label.
        if(bFirstLoad) {
            bFirstLoad = false;
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", app.getLogonData().getAccess_token());
            WebServiceTask getUserInfoTask = new WebServiceTask("getUserInfo", params, this);
            getUserInfoTask.execute("");
        }

        // Consumers lose the bank-info row and see "我的商家"; business users see "我的服务站"; service
        // users lose the superior row. Any other value leaves the layout as it is.
        switch (user_type){
            case IConstant.USER_TYPE_CONSUMER://上级为商家
                rl_bankInfo.setVisibility(View.GONE);
                iv_superInfo.setImageResource(R.mipmap.wdsj);
                tv_superInfo.setText("我的商家");
                break;
            case IConstant.USER_TYPE_BUSINESS://上级为服务站
                iv_superInfo.setImageResource(R.mipmap.fwz);
                tv_superInfo.setText("我的服务站");
                break;
            case IConstant.USER_TYPE_SERVICE://不显示上级
                rl_superInfo.setVisibility(View.GONE);
                break;
        }
    }

    @Click({R.id.rl_baseInfo, R.id.rl_bankcard, R.id.rl_score,R.id.rl_bankInfo,R.id.rl_current_rebates,
            R.id.rl_superInfo, R.id.rl_xgmm, R.id.rl_feedback, R.id.rl_about, R.id.tv_logout})
    public void OnClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_baseInfo:
                intent = new Intent(this, EditUserInfoActivity_.class);
                startActivity(intent);
                break;
            case R.id.rl_score://我的积分
                intent = new Intent(this, MyScoreActivity_.class);
                // Passes whatever the label shows at click time, which is the cached score until
                // getUserInfo replies, and the refreshed score afterwards.
                String score = tv_score.getText().toString();
                intent.putExtra("my_score_intent", score );
                startActivity(intent);
                break;
            case R.id.rl_bankcard://收款方式设置
                intent = new Intent(this, BankCardActivity_.class);
                startActivity(intent);
                break;
            case R.id.rl_bankInfo://银行卡信息
                intent = new Intent(this, BankInfoActivity_.class);
                startActivity(intent);
                break;
            case R.id.rl_current_rebates://撬币记录
                intent = new Intent(this, CurrentRebatesActivity_.class);
                startActivity(intent);
                break;
            case R.id.rl_superInfo://我的上级信息
                intent = new Intent(this, SuperInfoActivity_.class);
                startActivity(intent);
                break;
            case R.id.rl_xgmm://重置登录密码
                intent = new Intent(this, InputPwdActivity_.class);
                // Passes false under this extra for the change-password entry.
                intent.putExtra("b_fotgot_pwd_intent",false);
                startActivity(intent);
                break;
            case R.id.rl_feedback://意见反馈
                intent = new Intent(this, FeedbackActivity_.class);
                startActivity(intent);
                break;
            case R.id.rl_about://关于我们
                intent = new Intent(this, AboutActivity_.class);
                startActivity(intent);
                break;
            case R.id.tv_logout://退出登录
                BottomSelectPop pop = new BottomSelectPop(this,this);
                pop.setTv_1Text(R.string.comfirm_logout);
                pop.setFirstCanClick(false);
                pop.setTv_2Text(R.string.exit_comfirm);
                pop.setTv_2Color(R.color.green_text);
                // alpha_bg is darkened when the popup opens, and this listener restores it
                // whenever the popup closes, by any route.
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ViewHelp.lightBg(alpha_bg);
                    }
                });
                pop.showAsLocation(rootView);
                ViewHelp.darkBg(alpha_bg);
                break;
        }
    }

    @Override
    public void Select(int position) {
        // position is ignored, so any selection logs out. Finishing everything runs before the
        // login screen is started.
        App.instance().finishAll();
        SharedPreferences sp = ViewHelp.getSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        // Overwrites the saved "logon_pwd" with an empty string; commit writes it synchronously
        // before the login screen opens.
        editor.putString("logon_pwd","");
        editor.commit();
        Intent intent = new Intent(this, LogonActivity_.class);
        startActivity(intent);
    }


    @Override
    public void onSuccessful(String response, int tag) {
        UserResult userResult = new Gson().fromJson(response,UserResult.class);
        // A non-OK status is ignored, and the cached score stays on screen.
        if(userResult.getMeta().getStatus() == IConstant.OK_STATUS){
            app.getLogonUser().setScore(userResult.getData().getScore());
            tv_score.setText(String.valueOf(userResult.getData().getScore()));
        }
    }

    @Override
    public void onNetError(String error) {

    }
}
