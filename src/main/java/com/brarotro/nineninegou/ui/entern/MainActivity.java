/*
 * Home menu with six tiles whose labels, icons and targets depend on the logged-in user type, read
 * from App's login data. Consumers get QR scanning and a nearby-shop map. Business users get
 * purchase history and ticket buying. Service users get ticket sending and a popup that chooses
 * which registration QR code to show. The popup dims the background through alpha_bg until it is
 * dismissed. Leaving the screen needs two back presses within two seconds.
 */
package com.brarotro.nineninegou.ui.entern;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.ui.base.BaseActivity;
import com.brarotro.nineninegou.ui.dlg.LoadingDialog;
import com.brarotro.nineninegou.ui.entern.apply_buy.BuyTicketActivity_;
import com.brarotro.nineninegou.ui.entern.apply_buy.HistoryBuyActivity_;
import com.brarotro.nineninegou.ui.entern.apply_buy.ServiceSendTicketActivity_;
import com.brarotro.nineninegou.ui.entern.junior.JuniorMemberActivity_;
import com.brarotro.nineninegou.ui.entern.rebate.ConsumerRebateQuery_;
import com.brarotro.nineninegou.ui.entern.rebate.RebateQueryActivity_;
import com.brarotro.nineninegou.ui.entern.ticket.AddTicketComplete_;
import com.brarotro.nineninegou.ui.entern.user.MapLocationActivity_;
import com.brarotro.nineninegou.ui.entern.user.ShowQRCodeActivity_;
import com.brarotro.nineninegou.ui.entern.user.UserInfoActivity_;
import com.brarotro.nineninegou.ui.pop.BottomSelectPop;
import com.zbar.lib.CaptureActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements BottomSelectPop.BottomPopCallBack {
    @ViewById(R.id.tv_name)
    TextView tv_name;
    @ViewById(R.id.tv_type)
    TextView tv_type;
    @ViewById(R.id.tv_01)
    TextView tv_01;
    @ViewById(R.id.tv_13)
    TextView tv_13;
    @ViewById(R.id.rootView)
    View     rootView;
    @ViewById(R.id.alpha_bg)
    View     alpha_bg;
    @ViewById(R.id.rl_head)
    RelativeLayout rl_head;
    private LoadingDialog dialog;
    private App      app;
    private final   int      TAG_GET_INFO = 1001;

    /**
     * This default is replaced in init by the type from the login data.
     */
    private int user_type = IConstant.USER_TYPE_BUSINESS;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @AfterViews
    public void init(){
        String[] userTypes = getResources().getStringArray(R.array.user_type_array);
        app = App.instance();
        user_type = app.getLogonData().getUser_type();
        tv_name.setText(app.getLogonUser().getUsername());
        // The type value is used as an index into user_type_array, so the array order must match
        // the type constants. A value outside the array throws.
        tv_type.setText(userTypes[user_type]);
        Drawable drawable;
        // Sets tiles 01 and 13 for consumers, and for everyone else as business.
        if(user_type == IConstant.USER_TYPE_CONSUMER){
            tv_01.setText(R.string.qrcode_buy);
            drawable = getResources().getDrawable(R.mipmap.smpq);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tv_01.setCompoundDrawables(null, drawable, null, null);

            tv_13.setText(R.string.surround_shop);
            drawable = getResources().getDrawable(R.mipmap.zbsj);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tv_13.setCompoundDrawables(null, drawable, null, null);
        }else{
            tv_01.setText(R.string.apply_buy);
            drawable = getResources().getDrawable(R.mipmap.sqgq);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tv_01.setCompoundDrawables(null, drawable, null, null);

            tv_13.setText(R.string.add_consumption);
            drawable = getResources().getDrawable(R.mipmap.xzpq);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tv_13.setCompoundDrawables(null, drawable, null, null);
        }
        // Runs after the else branch, so service users first get the business label on tile 13 and
        // then have it replaced here.
        if(user_type == IConstant.USER_TYPE_SERVICE){
            tv_13.setText(R.string.sjfq);
            drawable = getResources().getDrawable(R.mipmap.sjfq);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tv_13.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Click({R.id.tv_01,R.id.tv_02,R.id.tv_03,R.id.tv_11,R.id.tv_12,R.id.tv_13})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.tv_01:
                // The scanner gets the class name of the activity to open with the result, plus
                // entry type 1.
                if(user_type == IConstant.USER_TYPE_CONSUMER){
                    Intent intent = new Intent(this,CaptureActivity.class);
                    intent.putExtra("result_class_intent",AddTicketComplete_.class.getName());
                    intent.putExtra("qrcode_enter_type_intent",1);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this,HistoryBuyActivity_.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_02:
                // Only service users choose between two QR codes. Every other type directly shows
                // a consumer-registration code built from the access token.
                if(user_type == IConstant.USER_TYPE_SERVICE){
                    BottomSelectPop pop = new BottomSelectPop(this,this);
                    pop.setFirstCanClick(true);
                    pop.setTv_1Text(R.string.recommend_lower_service);
                    pop.setTv_2Text(R.string.recommend_business);
                    pop.showAsLocation(rootView);
                    pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ViewHelp.lightBg(alpha_bg);
                        }
                    });
                    // Dims the background after the popup is shown. The dismiss listener set above
                    // undoes it.
                    ViewHelp.darkBg(alpha_bg);
                }else{
                    gotoShowQrcode(ViewHelp.generateRegistQrCode(app.getLogonData().getAccess_token(),IConstant.USER_TYPE_CONSUMER));
                }
                break;
            case R.id.tv_03:
                if(user_type == IConstant.USER_TYPE_CONSUMER){
                    Intent intent = new Intent(this,ConsumerRebateQuery_.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this,RebateQueryActivity_.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_11:
                // The AndroidAnnotations intent builder passes the current user type as an extra
                // to the member list.
                Intent intent = JuniorMemberActivity_.intent(this).userType(user_type).get();
                startActivity(intent);
                break;
            case R.id.tv_12:
                Intent uintent = new Intent(this, UserInfoActivity_.class);
                startActivity(uintent);
                break;
            case R.id.tv_13:
                if (user_type == IConstant.USER_TYPE_CONSUMER) {
                    Intent mapIntent = new Intent(this, MapLocationActivity_.class);
                    mapIntent.putExtra("select_position_intent",false);
                    startActivity(mapIntent);
                } else {
                    // Any non-consumer type other than business, such as service, reaches the
                    // ticket-sending screen here.
                    if(user_type == IConstant.USER_TYPE_BUSINESS){
                        Intent buyIntent = new Intent(this, BuyTicketActivity_.class);
                        // Business users open the buy screen with this flag set to false.
                        buyIntent.putExtra("boolean_intent",false);
                        startActivity(buyIntent);
                    }else{
                        Intent buyIntent = new Intent(this, ServiceSendTicketActivity_.class);
                        startActivity(buyIntent);
                    }
                }
                break;
        }
    }
    
    /**
     * Holds the time of the last unconfirmed back press. It starts at 0, so the first press always
     * shows the toast.
     */
    long mExitTime;
    @Override
    public void onBackPressed() {
        // A press at time t shows the toast and records t. A press at t+1500 ms exits. A press at
        // t+2500 ms shows the toast again and restarts the window.
        if (System.currentTimeMillis() - mExitTime < 2000) {
            super.onBackPressed();
        } else {
            ViewHelp.showToast(MainActivity.this,R.string.again_one_click);
            mExitTime = System.currentTimeMillis();
        }
    }


    

    @Override
    public void Select(int position) {
        // Position 0 yields a service-type registration code and any other position a
        // business-type one. This follows the order of the two labels set on the popup in OnClick.
        if(position == 0){
            gotoShowQrcode(ViewHelp.generateRegistQrCode(app.getLogonData().getAccess_token(),IConstant.USER_TYPE_SERVICE));
        }else{
            gotoShowQrcode(ViewHelp.generateRegistQrCode(app.getLogonData().getAccess_token(),IConstant.USER_TYPE_BUSINESS));
        }
    }
    
    public void gotoShowQrcode(String qrcode){
        Intent intent = new Intent(this,ShowQRCodeActivity_.class);
        // The receiving activity must read the code under this exact key spelling.
        intent.putExtra("qrcode_contetn_key",qrcode);
        startActivity(intent);
    }
}
