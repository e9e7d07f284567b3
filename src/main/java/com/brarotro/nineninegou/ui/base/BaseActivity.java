/*
 * Base for the app's activities. It registers each instance in App's activity list when created
 * and removes it when destroyed, so App can track every open screen. It also requests a window
 * without a title bar.
 */
package com.brarotro.nineninegou.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;

import com.brarotro.nineninegou.app.App;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

/**
 * 管理所有activity
 */
@EActivity
@WindowFeature(Window.FEATURE_NO_TITLE)
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("baseActivity", "list add-->" + getClass().getName());
        // Registration happens after super.onCreate, so the activity is already initialised when
        // added.
        App.instance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("baseActivity", "list detele-->" + getClass().getName());
        App.instance().deleteActvity(this);
    }
}
