/*
 * Base for screens with a custom Toolbar. Overriding setContentView(int) wraps the subclass layout
 * through ToolBarHelper, installs the helper's toolbar as the support action bar and then calls
 * onCreateCustomToolBar. Subclasses call initTitle afterwards to set the title, the back icon and
 * optional right-hand text or image. Tapping the navigation icon finishes the activity.
 */
package com.brarotro.nineninegou.ui.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotro.nineninegou.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class ToolBarActivity extends BaseActivity {
    public Toolbar toolbar;
    /**
     * These views are injected by AndroidAnnotations from the wrapped layout. They stay null until
     * the content view is set and the views are bound.
     */
    @ViewById(R.id.iv_left)
    public ImageView iv_left;
    @ViewById(R.id.tv_title)
    public TextView tv_title;
    @ViewById(R.id.tv_right)
    public TextView tv_right;
    @ViewById(R.id.iv_right)
    public ImageView iv_right;
    private ToolBarHelper mToolBarHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The helper must be built before the toolbar is read, and the toolbar must exist before
        // setSupportActionBar. This order matters.
        mToolBarHelper = new ToolBarHelper(this, layoutResID);
        toolbar = mToolBarHelper.getToolBar();
        // This calls the View overload, not the int overload above, so there is no recursion.
        setContentView(mToolBarHelper.getContentView());
        /*把 toolbar 设置到Activity 中*/
        setSupportActionBar(toolbar);
        /*自定义的一些操作*/
        onCreateCustomToolBar(toolbar);
    }

    /**
     * 创建自定义的toolbar . 子类复写此方法,并在 setContentView(ResId)之后调用
      */
    public void onCreateCustomToolBar(Toolbar toolbar){
        // Removes the toolbar's default start and end insets so custom views can reach the edges.
        toolbar.setContentInsetsRelative(0, 0);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // android.R.id.home is the navigation icon set in initTitle, so tapping it closes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
    
    
    /**
     * Needs setContentView to have run and the views to be injected. Otherwise toolbar or tv_title
     * is null.
     */
    public void initTitle(int titleResID,int rightTvResID,int rightIvResID){
        tv_title.setText(titleResID);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        // Values of 0 or below skip the matching view and leave it as the layout defines it.
        if(rightTvResID > 0){
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(rightTvResID);
        }
        if(rightIvResID > 0){
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(rightIvResID);
        }

    }


    
}
