/*
 * Holds process-wide state: a static instance set in onCreate, the open activities that finishAll
 * closes together, and the in-memory login data and user that other code such as ViewHelp reads.
 * Screen size is measured once at startup.
 */
package com.brarotro.nineninegou.app;

import android.app.Activity;
import android.app.Application;

import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.bean.LogonData;
import com.brarotro.nineninegou.net.bean.LogonUser;

import java.util.ArrayList;

/**
 * 应用全局对象：保存登录信息，管理打开的activity
 */
public class App extends Application {

    /**
     * Null until onCreate runs; instance() returns whatever is set at the time.
     */
    private static App instance;

    private ArrayList<Activity> activities = new ArrayList<>();

    private LogonData logonData;
    private LogonUser logonUser;

    public static App instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ViewHelp.initScreenSize(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void deleteActvity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有打开的activity
     */
    public void finishAll() {
        // Iterating a copy keeps the loop valid if deleteActvity removes entries meanwhile; clear
        // then empties the list either way.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public LogonData getLogonData() {
        return logonData;
    }

    public void setLogonData(LogonData logonData) {
        this.logonData = logonData;
    }

    public LogonUser getLogonUser() {
        return logonUser;
    }

    public void setLogonUser(LogonUser logonUser) {
        this.logonUser = logonUser;
    }
}
