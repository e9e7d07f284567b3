/*
 * Lets the logged-in user edit their profile and save it to the server. init fills the form from
 * the App's logon user; business users also get a service-type picker grid and a business
 * description row. The map, phone-binding and description screens are opened for result, and
 * onActivityResult folds their answers back into latLng, the phone field and strDesc. Saving sends
 * the form in one updateUserInfo request, and a successful reply replaces the App's logon user.
 * Leaving the page compares the form with that logon user and asks for confirmation through
 * ExitPageTip when anything differs.
 */
package com.brarotro.nineninegou.ui.entern.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.BusiTypeResult;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.MetaResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.net.WebServiceUtil;
import com.brarotro.nineninegou.net.bean.BusiType;
import com.brarotro.nineninegou.net.bean.LogonUser;
import com.brarotro.nineninegou.net.bean.ServiceType;
import com.brarotro.nineninegou.ui.adapter.ShopTypeAdapter;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.brarotro.nineninegou.ui.dlg.LoadingDialog;
import com.brarotro.nineninegou.ui.pop.ExitPageTip;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_edit_userinfo)
public class EditUserInfoActivity extends ToolBarActivity implements ShopTypeAdapter.ClickCallback, UICallBack,ExitPageTip.ITipCallback {

    @ViewById(R.id.et_accounut)
    EditText et_account;
    @ViewById(R.id.et_fullName)
    EditText et_fullName;
    @ViewById(R.id.et_phone)
    TextView et_phone;
    @ViewById(R.id.et_idCardNum)
    EditText et_idCardNum;
    @ViewById(R.id.et_address)
    EditText et_address;
    @ViewById(R.id.rl_type)
    RelativeLayout rl_type;
    @ViewById(R.id.rl_introduce)
    RelativeLayout rl_introduce;
    @ViewById(R.id.et_introduce)
    TextView tv_introduce;
    @ViewById(R.id.et_selectType)
    TextView et_type;
    @ViewById(R.id.rootView)
    View rootView;
    @ViewById(R.id.tv_nameHead)
    TextView tv_nameHead;
    @ViewById(R.id.et_number)
    EditText et_number;
    @ViewById(R.id.tv_number)
    TextView tv_number;
    @ViewById(R.id.recycleView)
    RecyclerView recyclerView;

    private LoadingDialog dialog;
    /**
     * Kept as "latitude,longitude" text; it is set from the logon user in init and overwritten by
     * the map screen's answer.
     */
    private String latLng;//地理编码
    App app;
    int user_type;
    /**
     * Held here rather than read from tv_introduce because the description is edited on another
     * screen and sent as-is in updateUserInfo.
     */
    String strDesc;
    ShopTypeAdapter adapter;
    /**
     * The currently picked service type; only set for business users, so code reading it also
     * checks user_type first.
     */
    ServiceType service_type;
    /**
     * Stays null unless the user is a business, since only initShopTypeSelect creates it.
     */
    ArrayList<BusiType> datas;

    //更新用户信息
    public static final int TAG_UPDATE_USERINFO = 1000;
    //获取主营业务范围
    public static final int TAG_GET_BUSITYPE = 1001;
    //地图选址
    public static final int REQUEST_CODE_MAP = 1000;
    //绑定手机
    public static final int REQUEST_CODE_PHONE = 1001;
    //经营描述
    public static final int REQUEST_CODE_BUSI_DESC = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void init(){
        app = App.instance();
        // user_type decides which rows are shown and how the number field behaves for the rest of
        // the page's life.
        user_type = app.getLogonData().getUser_type();
        initTitle(R.string.edit_userinfo,0,0);
        tv_right.setText(R.string.save);
        tv_right.setVisibility(View.VISIBLE);
        LogonUser user = app.getLogonUser();
        //用户为商家
        if(user_type == IConstant.USER_TYPE_BUSINESS){
            rl_type.setVisibility(View.VISIBLE);
            rl_introduce.setVisibility(View.VISIBLE);
            service_type = user.getService_type();
            // An id above 0 counts as an assigned type; otherwise the selector keeps its layout
            // text.
            if(service_type.getId() > 0)
            {
                et_type.setText(service_type.getType_name());
            }
            //初始化selectAdapter
            initShopTypeSelect();

        }

        et_account.setText(user.getUsername());
        et_fullName.setText(user.getFull_name());
        et_phone.setText(user.getPhone());
        et_idCardNum.setText(user.getId_number());
        et_address.setText(user.getAddress());
        latLng = user.getGeocode();
        // Every type other than consumer shows a name heading and an authorization number that the
        // keyboard cannot edit, because TYPE_NULL gives it no input method.
        if(user_type != IConstant.USER_TYPE_CONSUMER)
        {
            tv_nameHead.setText("名称");
            tv_number.setText("授权编号");
            et_number.setInputType(InputType.TYPE_NULL);
        }else
        {
            tv_number.setText("徽章编号");
            et_number.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        et_number.setText(user.getBadgeNo());

        // A null or empty description leaves the row's default text in place, while strDesc still
        // keeps the raw value for saving and for the change check.
        strDesc = user.getBusi_desc();
        if(!TextUtils.isEmpty(strDesc))
        {
            tv_introduce.setText(strDesc);
        }
        //加载进度条
        dialog = new LoadingDialog(this, R.style.loading_dialog);
        // Created once here and reused by every save, so each request shows the same committing
        // tip.
        dialog.setTipRes(R.string.oncommiting);
    }

    private void initShopTypeSelect()
    {
        datas = new ArrayList<>();
        // Lays the service types out four to a row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new ShopTypeAdapter(this, datas, this);
        recyclerView.setAdapter(adapter);
        //拦截滑动事件
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Move events are consumed here, so the grid's own scrolling never sees
                        // them, while other actions return false and pass on.
                        return true;

                }
                return false;
            }
        });
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(){
        String fullname = et_fullName.getText().toString();
        String phone = et_phone.getText().toString();
        String idCardNum = et_idCardNum.getText().toString();
        String address = et_address.getText().toString();

        // Profile fields go into this map and are packed into one queryParameter value, while the
        // access token travels as its own parameter.
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("full_name",fullname);
        hashMap.put("phone",phone);
        hashMap.put("id_number",idCardNum);
        hashMap.put("address",address);
        hashMap.put("badgeNo",et_number.getText().toString());
        hashMap.put("busi_desc",strDesc);
        // This put replaces the one two lines up under the same key, so the trimmed badge number
        // is the one sent.
        hashMap.put("badgeNo",et_number.getText().toString().trim());
        hashMap.put("geocode",latLng);
        // Non-business users always send service type 0; business users send the id of the current
        // pick.
        int servicetype = 0;
        if(user_type == IConstant.USER_TYPE_BUSINESS)
        {
            servicetype = service_type.getId();
        }
        hashMap.put("service_type",servicetype);

        HashMap<String,String> params = new HashMap<>();
        params.put("access_token",app.getLogonData().getAccess_token());
        params.put("queryParameter", WebServiceUtil.getParams(hashMap));

        WebServiceTask task = new WebServiceTask("updateUserInfo",params,this);
        // The tag is how onSuccessful tells this reply from the service-type list reply; it shares
        // the value 1000 with REQUEST_CODE_MAP, but tags and request codes are checked in separate
        // callbacks.
        task.setTag(TAG_UPDATE_USERINFO);
        task.execute("");

        // Handing the task to the dialog before showing it ties the running request to the
        // progress dialog.
        dialog.addTask(task);
        dialog.show();
    }

    @Click({R.id.rl_phone,R.id.tv_right,R.id.iv_map,R.id.et_selectType,R.id.rl_introduce})
    public void OnClick(View v){
        switch (v.getId())
        {
            case R.id.rl_phone:{
                //绑定手机
                Intent intent = new Intent(this,GetValidatCodeActivity_.class);
                // On RESULT_OK, onActivityResult reads the new number back from the App's logon
                // user rather than from the returned Intent.
                startActivityForResult(intent, REQUEST_CODE_PHONE);
            }break;
            case R.id.tv_right:{
                updateUserInfo();
            }break;
            //位置
            case R.id.iv_map:{
                Intent intent = new Intent(EditUserInfoActivity.this,MapLocationActivity_.class);
                // Passes the current "lat,lng" text so the map can open at the saved spot.
                intent.putExtra("latlan_intent", latLng);
                startActivityForResult(intent, REQUEST_CODE_MAP);
            }break;
            case R.id.et_selectType:{
                //选择经营模式(主营范围)
                if(datas != null && datas.size()>0)
                {
                    // Once the list has been loaded it is only shown again, so the server is asked
                    // once per page.
                    recyclerView.setVisibility(View.VISIBLE);

                }else
                {
                    // No parameters are sent; the reply fills datas in onSuccessful and then shows
                    // the grid.
                    WebServiceTask task = new WebServiceTask("getBusiType",null,this);
                    task.setTag(TAG_GET_BUSITYPE);
                    task.execute("");
                }
            }break;
            // The current description is passed in and the edited one comes back under
            // busi_desc_intent.
            case R.id.rl_introduce:{
                //企业描述
                EditBusiDescActivity_.intent(this).strDesc(strDesc).startForResult(REQUEST_CODE_BUSI_DESC);
            }
        }
    }
    //页面返回回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The map result is taken whenever data is present, without checking resultCode.
        if(requestCode == REQUEST_CODE_MAP)
        {
            if(data != null)
            {
                LatLng mLatlan = data.getParcelableExtra("latlan_intent");
                if(mLatlan != null)
                {
                    ViewHelp.showToast(this, "位置选择成功！");
                    // For example, latitude 30.5 and longitude 114.3 become "30.5,114.3", the same
                    // format that is sent as geocode and compared in hasChanged.
                    latLng = mLatlan.latitude + "," + mLatlan.longitude;
                }

            }
        }else if(requestCode == REQUEST_CODE_PHONE)
        {
            if(resultCode == RESULT_OK)
            {
                // GetValidatCodeActivity writes the bound number into the App's logon user before
                // returning RESULT_OK, so that is where it is read from.
                String phoneNum = App.instance().getLogonUser().getPhone();
                et_phone.setText(phoneNum);
            }

        }else if(requestCode == REQUEST_CODE_BUSI_DESC)
        {
            // A cancelled description screen keeps the previous strDesc.
            if(resultCode == RESULT_OK && data != null )
            {
                strDesc = data.getStringExtra("busi_desc_intent");
                tv_introduce.setText(strDesc);
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through the same unsaved-change check as the back key.
        if(item.getItemId() == android.R.id.home)
        {
            onExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the page without going through onExit.
        onExit();

    }
    private void onExit(){

        boolean bchanged = hasChanged();
        if(bchanged)
        {
            //提示
            ExitPageTip exitPageTip = new ExitPageTip(this,this);
            exitPageTip.setTipInfo(getString(R.string.change_info_unsave));
            // If the user confirms, onOk finishes the page; otherwise it stays open with its
            // edits.
            exitPageTip.showAtLocation(rootView);
        }else
        {
            finish();
        }
    }

    //判断信息是否改变
    private boolean hasChanged()
    {
        LogonUser user = app.getLogonUser();
        // Text fields are trimmed before comparing, so an added trailing space alone does not
        // count as a change; the description and badge number use sameText, so null and "" match.
        if (
                !user.getFull_name().equals(et_fullName.getText().toString().trim())
                        || !user.getPhone().equals(et_phone.getText().toString().trim())
                        || !user.getId_number().equals(et_idCardNum.getText().toString().trim())
                        || !user.getAddress().equals(et_address.getText().toString().trim())
                        || !user.getGeocode().equals(latLng)
                        || !sameText(user.getBusi_desc(), strDesc)
                        || !sameText(user.getBadgeNo(), et_number.getText().toString().trim())
                )
        {
            return true;
        }
        // The service type only matters for business users and is compared by id, so picking the
        // same type again is not a change.
        if(user_type == IConstant.USER_TYPE_BUSINESS && user.getService_type().getId() != service_type.getId() )
        {
            return true;
        }
        return false;
    }

    //空值与空串视为相同
    private static boolean sameText(String a, String b)
    {
        // For example, null and "" are the same, "" and "a" differ, and "a" and "a" are the same.
        return TextUtils.isEmpty(a) ? TextUtils.isEmpty(b) : a.equals(b);
    }



    /**
     * 选择主营业务回调
     * @param position
     */
    @Override
    public void ClickItem(int position) {
        et_type.setText(datas.get(position).getName());

        // A new ServiceType is built rather than editing the one taken from the logon user, so the
        // user's stored type stays as it was for hasChanged.
        service_type = new ServiceType();
        service_type.setId(datas.get(position).getID());
        service_type.setType_name(datas.get(position).getName());

        // Hiding the grid after a pick means it has to be opened again through the type selector.
        recyclerView.setVisibility(View.GONE);
    }

    //网络请求成功回调
    @Override
    public void onSuccessful(String strResult, int type) {
        if(type == TAG_UPDATE_USERINFO)
        {
            // Only the save request shows the dialog, so it is dismissed only in this branch.
            dialog.dismiss();

            Gson gson = new Gson();
            MetaResult result = gson.fromJson(strResult,MetaResult.class);
            if(result.getMeta().getStatus() == IConstant.OK_STATUS)
            {
                ViewHelp.showToast(this,"修改成功！");
                // The bank card from the current logon user is copied into the returned user
                // before it replaces the App's logon user.
                result.getData().setBank_card(app.getLogonUser().getBank_card());
                // After this, hasChanged compares the form with the saved data.
                app.setLogonUser(result.getData());
            }else
            {
                ViewHelp.showToast(this,result.getMeta().getMsg());
            }
        }else if(type == TAG_GET_BUSITYPE)
        {
            Gson gson = new Gson();
            BusiTypeResult result = gson.fromJson(strResult,BusiTypeResult.class);
            if(result.getMeta().getStatus() == IConstant.OK_STATUS)
            {
                datas.clear();
                datas.addAll(result.getData().getService_type());
                // The highlight follows the logon user's saved type, not a pick made earlier on
                // this page.
                adapter.setCurSelectItem(app.getLogonUser().getService_type().getId());
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
            }else
            {
                ViewHelp.showToast(this, result.getMeta().getMsg());
            }
        }
    }

    @Override
    public void onNetError(String strErr) {
        // Called for either request; the dialog already exists from init, so dismissing it is
        // harmless when it is not showing.
        dialog.dismiss();
        ViewHelp.showToast(this,strErr);
    }

    @Override
    public void onOk() {
        // ExitPageTip calls this when the user chooses to leave despite unsaved changes.
        finish();
    }
}
