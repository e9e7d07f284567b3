/*
 * Shows an AMap 2D map that follows the device location and works in two modes, set by the
 * "select_position_intent" extra (default true). In select mode a fixed pin image is shown and
 * confirm returns the camera target as the activity result. In browse mode each successful
 * location fix requests nearby businesses, and updateMarkers draws them as markers. A four-column
 * type grid, fetched from "getBusiType" on first use, filters the markers through curShopType.
 * Tapping a marker fills and slides in a bottom detail panel with the distance. Tapping the map
 * hides the panel and the grid. The state shared across callbacks is datas, curShopType,
 * curClickBusi and markerList. Location runs through the LocationSource activate/deactivate pair,
 * and onPause deactivates it.
 */
package com.brarotro.nineninegou.ui.entern.user;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.IConstant;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.HttpVolley.UICallBack;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.ArroundBusiResult;
import com.brarotro.nineninegou.net.HttpVolley.resultBean.BusiTypeResult;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.net.bean.ArroundBusi;
import com.brarotro.nineninegou.net.bean.BusiType;
import com.brarotro.nineninegou.ui.adapter.ShopTypeAdapter;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

//选择地址
@EActivity
public class MapLocationActivity extends ToolBarActivity implements LocationSource,
        AMapLocationListener,  AMap.OnMarkerClickListener,UICallBack,
        AMap.OnMapClickListener,ShopTypeAdapter.ClickCallback{

    private AMap aMap;
    private MapView mapView;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * True means pick-a-position mode; false means browse nearby businesses with markers and a
     * type filter.
     */
    @Extra("select_position_intent")
    boolean bSelectPosition=true;

    private App app;
    /**
     * Last successful location fix; null until the first one arrives, which is why onMarkerClick
     * checks it.
     */
    LatLng curLatLng;
    ArrayList<ArroundBusi> datas;
    ArroundBusi curClickBusi;

    @ViewById(R.id.bottom_root)
    LinearLayout bottom_root;
    @ViewById(R.id.tv_name)
    TextView tv_name;
    @ViewById(R.id.tv_category)
    TextView tv_category;
    @ViewById(R.id.tv_address)
    TextView tv_address;
    @ViewById(R.id.tv_distance)
    TextView tv_distance;
    @ViewById(R.id.tv_phone)
    TextView tv_phone;
    @ViewById(R.id.tv_introduce)
    TextView tv_introduce;
    @ViewById(R.id.ivDevicePos)
    ImageView ivDevicePos;
    @ViewById(R.id.recycleView)
    RecyclerView recyclerView;
    @ViewById(R.id.rootView)
    View rootView;

    ShopTypeAdapter adapter;
    ArrayList<BusiType> busiTypeDatas;

    ArrayList<Marker> markerList=new ArrayList<>();
    /**
     * ID of the business type used to filter markers; -1 means show every type.
     */
    int curShopType=-1;
    /**
     * Tracks whether the detail panel is shown, so each show or hide animation runs only on a real
     * state change.
     */
    boolean bottom_isShow=false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @EActivity annotation gives no layout, so the layout is set here; the @ViewById
        // fields such as bottom_root are used right after this call.
        setContentView(R.layout.activity_map_location);
        mapView = (MapView)findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        // One-shot listener: it waits until bottom_root has been measured so hideBottom can slide
        // it down by its real height, and it removes itself on first call (the older method name
        // covers APIs below 16).
        bottom_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
                    bottom_root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    bottom_root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                hideBottom();
            }
        });
        init();
        initShopTypeSelect();
	}

    private void initShopTypeSelect(){

        busiTypeDatas = new ArrayList<>();
        // Four columns; this must match the divide-by-4 row count in onSuccessful.
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));

        adapter = new ShopTypeAdapter(this,busiTypeDatas,this);
        adapter.setCanCancel(true);
        recyclerView.setAdapter(adapter);

        // Consuming ACTION_MOVE stops the grid from scrolling; onSuccessful sizes it to fit every
        // row.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction()){

                    case MotionEvent.ACTION_MOVE:
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void ClickItem(int position) {
        // Position -1 from the adapter clears the filter. Any other position is turned into that
        // type's ID, because updateMarkers compares IDs, not positions.
        if(position==-1){
            curShopType =-1;
        }else{
            curShopType = busiTypeDatas.get(position).getID();
        }
        updateMarkers();

        // Picking a type also closes the panel and the grid, since the shown business may no
        // longer match the filter.
        if(bottom_isShow)
            hideBottom();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map is fetched and set up only once, even if init ran again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        app = App.instance();
        datas = new ArrayList<>();

        // Select mode shows the pin and a confirm text button; browse mode shows an icon button
        // instead, which opens the type grid.
        if(bSelectPosition){
            ivDevicePos.setVisibility(View.VISIBLE);
            initTitle(R.string.select_map,R.string.confirm,0);
        }else{
            initTitle(R.string.select_map,0,R.mipmap.gd);
            ivDevicePos.setVisibility(View.GONE);

        }
    }

    private void updateMarkers(){

        // Rebuilds markers from scratch: every old marker is removed, then one is added for each
        // business that passes the type filter. Each marker carries its ArroundBusi through
        // setObject, which onMarkerClick reads back.
        mapView.post(new Runnable() {

            @Override
            public void run() {
                for(Marker marker:markerList){
                    marker.remove();
                }
                markerList.clear();

                for(int i=0;i<datas.size();i++){
                    final ArroundBusi busi = datas.get(i);
                    // With -1 every business passes; otherwise the business's service type ID must
                    // equal curShopType.
                    if(curShopType==-1 || busi.getService_type().getId()==curShopType) {
                        final MarkerOptions markerOptions = getMarkerOptions(busi);
                        if(markerOptions==null) continue;//地理编码无效，不显示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Marker marker = aMap.addMarker(markerOptions);
                                marker.setObject(busi);
                                markerList.add(marker);
                            }
                        });
                    }
                }
            }
        });
    }

    private MarkerOptions getMarkerOptions(ArroundBusi busi) {

        MarkerOptions markerOptions=null;
        // The geocode is read as "lat,lng", so "30.5,114.3" gives LatLng(30.5, 114.3). Fewer than
        // two parts returns null. A non-numeric part makes parseDouble throw
        // NumberFormatException, which is not caught here.
        String[] temp=busi.getGeocode().split(",");
        if(temp.length>1){
            LatLng ll=new LatLng(Double.parseDouble(temp[0]),Double.parseDouble(temp[1]));
            markerOptions=new MarkerOptions();
            markerOptions.position(ll);
            // The selected business is matched by ID, so it keeps the highlighted icon even after
            // datas is reloaded with new objects.
            if(curClickBusi!=null && curClickBusi.getId()==busi.getId()){
                markerOptions.icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.shangjia02));
            }else {

                markerOptions.icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.shangjia01));
            }
        }
        return markerOptions;
    }

    /**
     * Called only after onLocationChanged has set curLatLng. The geocode goes out as "lat,lng",
     * and distance is sent as a plain number string.
     */
    private void loadData(int distance){

        HashMap<String,String> params = new HashMap<>();
        params.put("access_token",app.getLogonData().getAccess_token());
        params.put("geocode",curLatLng.latitude+","+curLatLng.longitude);
        params.put("distance",""+distance);

        // No tag is set, and onSuccessful routes every tag other than 1001 to the nearby-business
        // branch.
        WebServiceTask task = new WebServiceTask("getAroundBusi",params,this);
        task.execute("");
    }

    @Click({R.id.tv_right,R.id.ivLocation,R.id.iv_right})
    public void OnClick(View v){

        switch(v.getId()){
            case R.id.iv_right:

                // The type list is fetched only while the cached list is empty; after that the
                // button just shows the grid again.
                if(busiTypeDatas==null || busiTypeDatas.size()<=0){

                    WebServiceTask task = new WebServiceTask("getBusiType", null, this);
                    task.setTag(1001);
                    task.execute("");
                }else{
                    recyclerView.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.ivLocation:
                try {
                    // Recentres on the last fix; any exception is printed and ignored, and the
                    // camera stays where it is.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(curLatLng));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.tv_right:
                // The result goes back on the launching intent, with the camera target (the map
                // centre) under "latlan_intent". If reading the target fails, RESULT_OK is still
                // returned, just without that extra.
                Intent intent = getIntent();
                try {
                    LatLng ll = aMap.getCameraPosition().target;
                    intent.putExtra("latlan_intent", ll);
                }catch(Exception e){
                    e.printStackTrace();
                }
                setResult(RESULT_OK,intent);
                finish();
        }

    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnMarkerClickListener(this);//设置点击marker事件监听器
        aMap.setOnMapClickListener(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Location stops whenever the screen leaves the foreground. deactivate nulls
        // mlocationClient, so the next activate builds a new client.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null&&amapLocation != null) {
            // Error code 0 means a good fix. In browse mode every good fix sends a new request
            // with distance 10, and its reply replaces datas and the markers.
            if (amapLocation.getErrorCode() == 0) {

                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                curLatLng = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());

                if(!bSelectPosition){
                    loadData(10);
                }

            } else {

                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
		        ViewHelp.showToast(this,errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // A client is created only while none exists; a repeat activate only swaps the listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        curClickBusi = (ArroundBusi)marker.getObject();
        if(curLatLng!=null){

            // The distance is in metres. Over 1000 it is shown in km: 1534.2 becomes 1.5342,
            // formatted with ".00" as "1.53". Otherwise metres are kept: 850 becomes "850.00". The
            // pattern drops a leading zero, so 0.5 shows as ".50".
            float distance = AMapUtils.calculateLineDistance(curLatLng,marker.getPosition());
            DecimalFormat decimalFormat=new DecimalFormat(".00");
            if(distance<0){
                tv_distance.setText(R.string.unknow_distance);
            }else {

                String txt = getString(R.string.distance_one);
                if(distance>1000){

                    String temp = decimalFormat.format(distance/1000);
                    txt+=temp;
                    txt+=getString(R.string.km);
                }else {
                    String temp = decimalFormat.format(distance);
                    txt+=temp;
                    txt+=getString(R.string.mi);
                }
                tv_distance.setText(txt);

            }
        }else{
            tv_distance.setText(R.string.unknow_distance);
        }

        // Markers are rebuilt so the tapped business switches to the highlighted icon and the one
        // tapped before switches back. Returning true consumes the click.
        updateBottom();
        if(!bottom_isShow)
            showBottom();
        updateMarkers();
        return true;
    }

    /**
     * Needs curClickBusi and its service type to be set; it is called only from onMarkerClick
     * after the marker's object is read.
     */
    private void updateBottom(){

        tv_address.setText(curClickBusi.getAddress());
        tv_category.setText(curClickBusi.getService_type().getType_name());
        tv_name.setText(curClickBusi.getUsername());
        tv_phone.setText(curClickBusi.getPhone());

        if(TextUtils.isEmpty(curClickBusi.getContent())){
            tv_introduce.setText(R.string.no_introduce);
        }else{
            tv_introduce.setText(curClickBusi.getContent());
        }
    }

    @Override
    public void onSuccessful(String response,int tag) {

        // Tag 1001 is the business-type list requested from the filter button.
        if(tag==1001){
            BusiTypeResult result = new Gson().fromJson(response, BusiTypeResult.class);
            if(result.getMeta().getStatus()==IConstant.OK_STATUS) {

                // The cached type list is replaced and the grid shown. The layout listener below
                // then sets the grid's height once the items are laid out.
                busiTypeDatas.clear();
                busiTypeDatas.addAll(result.getData().getService_type());
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // Height is rows times the first item's height. For example, 10 items
                        // gives 10/4 = 2 with remainder 2, so 3 rows, or 3 × itemHeight. This
                        // assumes at least one item and equal item heights.
                        int itemHeight = recyclerView.getChildAt(0).getHeight();
                        int rowCount =  recyclerView.getChildCount()/4;
                        rowCount+=recyclerView.getChildCount()%4!=0?1:0;

                        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        params.height = rowCount*itemHeight;
                        recyclerView.setLayoutParams(params);
                    }
                });
            }else{
                ViewHelp.showToast(this,result.getMeta().getMsg());
            }

        }else {
            ArroundBusiResult result = new Gson().fromJson(response, ArroundBusiResult.class);
            if (result.getMeta().getStatus() == IConstant.OK_STATUS) {

                // The previous result set is discarded, so markers reflect only the latest fix's
                // nearby businesses.
                datas.clear();
                datas.addAll(result.getData().getBusi());
                updateMarkers();

            } else {
                ViewHelp.showToast(this, result.getMeta().getMsg());
            }
        }


    }

    @Override
    public void onNetError(String error) {
        ViewHelp.showToast(this,error);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes the detail panel and the type grid, if they are open.
        if(bottom_isShow){
            hideBottom();
        }
        if(recyclerView.getVisibility()==View.VISIBLE){
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void showBottom(){
        // The flag is set before animating, so a second tap on a marker does not replay the
        // slide-in.
        bottom_isShow=true;

        // Slides up from one panel height below its place to 0 while fading from transparent to
        // opaque, using the default duration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottom_root,View.TRANSLATION_Y,bottom_root.getHeight(),0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(bottom_root,View.ALPHA,0,1.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator,animator1);
        set.setInterpolator(new LinearInterpolator());
        set.start();
    }

    private void hideBottom(){
        bottom_isShow=false;

        // The reverse of showBottom: it slides down by its own height while fading out. The view
        // stays laid out, only moved off-screen and made transparent.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottom_root,View.TRANSLATION_Y,0,bottom_root.getHeight());
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(bottom_root,View.ALPHA,1,0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator,animator1);
        set.setInterpolator(new LinearInterpolator());
        set.start();

    }
}
