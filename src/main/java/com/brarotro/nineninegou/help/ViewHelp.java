/*
 * Static helpers used across screens: toasts, the app's private preferences, network and version
 * checks, date formatting, overlay visibility, hiding the soft keyboard, phone number checks, and
 * the Base64 text put into QR codes. Screen size is cached in static fields by initScreenSize,
 * which App.onCreate calls.
 */
package com.brarotro.nineninegou.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brarotro.nineninegou.app.App;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 界面相关的公共方法
 */
public class ViewHelp {

    /**
     * Zero until initScreenSize runs.
     */
    public static int mScreenWidth;
    public static int mScreenHeight;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(IConstant.SHARE_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * 读取保存的字符串，没有时返回""
     */
    public static String getValueBySharedPreferences(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // not connected.
        return info != null && info.isConnected();
    }

    public static String formatDate(long millis, String pattern) {
        // A new SimpleDateFormat is made on each call, since that class is not thread-safe. It
        // uses the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 虚拟导航栏高度，没有时为0
     */
    public static int getNavigationBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, which falls through to 0.
        int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }

    /**
     * 显示半透明遮罩
     */
    public static void darkBg(View alpha_bg) {
        alpha_bg.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏半透明遮罩
     */
    public static void lightBg(View alpha_bg) {
        alpha_bg.setVisibility(View.GONE);
    }

    /**
     * 推荐注册二维码内容：reg:用户类型:access_token
     */
    public static String generateRegistQrCode(String token, int userType) {
        String content = "reg:" + userType + ":" + token;
        // Example: userType 2 and token abc give reg:2:abc before encoding. NO_WRAP keeps the
        // Base64 text on one line with no trailing newline.
        return Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
    }

    /**
     * 排券二维码内容：商家账号:商家昵称:消费积分:排币来源:排币订单号
     */
    public static String generateBuyQrCode(String username, String num, int type) {
        // Requires a logged-in user in App. The last field is the current time in milliseconds.
        String account = App.instance().getLogonUser().getAccount();
        String content = account + ":" + username + ":" + num + ":" + type + ":" + System.currentTimeMillis();
        return Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
    }

    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    public static void HideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string when the package manager cannot find this package.
            return "";
        }
    }

    /**
     * 是否为手机号码：1开头，第二位3-9，共11位
     */
    public static boolean isPhoneNum(String phone) {
        // matches requires the whole string to fit: 13800000003 passes, 12800000003 fails on its
        // second digit, and a 10-digit number fails on length.
        return phone.matches("1[3-9]\\d{9}");
    }
}
