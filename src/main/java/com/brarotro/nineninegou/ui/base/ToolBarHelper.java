package com.brarotro.nineninegou.ui.base;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarotro.nineninegou.R;

/**
 * Builds the content view of a ToolBarActivity: a vertical LinearLayout holding the toolbar
 * (layout_toolbar) above the activity's own layout, which fills the rest of the screen.
 */
public class ToolBarHelper {
    private LinearLayout mContentView;
    private Toolbar mToolBar;

    public ToolBarHelper(Context context, int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(context);

        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        /*toolbar 在上*/
        View toolbarView = inflater.inflate(R.layout.layout_toolbar, mContentView, false);
        mToolBar = (Toolbar) toolbarView.findViewById(R.id.toolbar);
        // A non-null empty title keeps setSupportActionBar from showing the activity label;
        // the page title goes into tv_title instead.
        mToolBar.setTitle("");
        mContentView.addView(toolbarView);

        /*用户的布局填满其余部分*/
        View userView = inflater.inflate(layoutResID, mContentView, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        mContentView.addView(userView, params);
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    public View getContentView() {
        return mContentView;
    }
}
