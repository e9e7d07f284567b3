/*
 * Hosts two rebate list fragments and switches between them with a radio group: one lists rebates
 * already paid, the other rebates not yet paid. Switching hides the old fragment instead of
 * removing it, so each one keeps its state. init fills a map from tag to fragment class and then
 * shows the unpaid tab. showFragment creates a fragment the first time its tag is requested and
 * after that only shows it again, hiding whichever tag was shown last. The fragments send their
 * counts back through FragmentListener, and those counts rewrite the two radio button labels.
 */
package com.brarotro.nineninegou.ui.entern.rebate;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 消费返利查询
 */
@EActivity(R.layout.activity_consumer_rebate_query)
public class ConsumerRebateQuery extends ToolBarActivity implements
		RadioGroup.OnCheckedChangeListener,FragmentListener {
	@ViewById(R.id.rg_rebate)
	RadioGroup rg_rebate;
	@ViewById(R.id.rb_had_rebated)
	RadioButton rb_rebated;// 已返利
	@ViewById(R.id.rb_un_rebated)
	RadioButton rb_unrebated;// 未返利
	/**
	 * Maps a tag string from resources to the fragment class to create the first time that tag is
	 * shown; it must be filled before any showFragment call.
	 */
	private HashMap<String, Class<? extends Fragment>> mMap;
	/**
	 * Tag of the fragment currently visible; null until the first fragment is shown, and read on
	 * the next switch to find what to hide.
	 */
	private String mLastTag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	public void init() {
		initTitle(R.string.rebate_query, 0, 0);
		// Both labels start as "(0)" until a fragment reports real counts.
		updateRebateNum(0, 0);
		rg_rebate.setOnCheckedChangeListener(this);
		Resources rs=getResources();
		mMap = new HashMap<String, Class<? extends Fragment>>();
		// The generated underscore subclasses are stored because AndroidAnnotations inflates the
		// layout and injects the views only in those.
		mMap.put(rs.getString(R.string.tag_rebate),RebatedFragment_.class);
		mMap.put(rs.getString(R.string.tag_un_rebate),UnRebatedFragment_.class);
		showFragment(rs.getString(R.string.tag_un_rebate));//默认显示未返利
	}
	
	//更新返利的数量
	private void updateRebateNum(int rebatedNum,int UnrebatedNum){
		// The parameters cross over: the first one ends up on the unpaid button and the second on
		// the paid button, so onFragmentUpdate(3, 5) labels the unpaid button " (3)" and the paid
		// button " (5)".
		StringBuilder sb_rebate = new StringBuilder(getResources().getString(R.string.rebate));
		sb_rebate.append(" (");
		sb_rebate.append(UnrebatedNum);
		sb_rebate.append(")");
		rb_rebated.setText(sb_rebate);
		
		StringBuilder sb_un_rebate = new StringBuilder(getResources().getString(R.string.unrebate));
		sb_un_rebate.append(" (");
		sb_un_rebate.append(rebatedNum);
		sb_un_rebate.append(")");
		rb_unrebated.setText(sb_un_rebate);
	}

	public void showFragment(String tag) {
		// Tapping the tab that is already visible starts no transaction.
		if (TextUtils.isEmpty(mLastTag) || !tag.equals(mLastTag)) {// 上次tag不存在或者上次tag与当前要切换的tag不同
			addFragment(tag, null);
		}
	}

	public void addFragment(String tag, Bundle data) {
		showFragment(tag, data, R.id.rl_content, true);
	}

	/**
	 * Adds or shows the fragment for tag in one transaction, and also hides the previous fragment
	 * when hideBehind is set; data becomes the arguments only when the fragment is newly created.
	 */
	private void showFragment(String tag, Bundle data, int viewContainer,
			boolean hideBehind) {// 如果tag存在，则显示对应的fragment，如果tag不存在，值为null，则需要显示新的fragment时用
		FragmentManager mFragmentManager = this.getFragmentManager();
		Fragment fragment = mFragmentManager.findFragmentByTag(tag);
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		if (fragment == null) {// 如果不存在，则新建
			@SuppressWarnings("rawtypes")
			Class cl = mMap.get(tag);
			try {
				fragment = (Fragment) cl.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (fragment != null) {
				fragment.setArguments(data);
				fragmentTransaction.add(viewContainer, fragment, tag);
			}
		} else {
			fragmentTransaction.show(fragment);
		}
		if (hideBehind) {// 是否隐藏上一个fragment
			// 上次tag存在，且上次tag与当前要添加的tag不同，才可以根据上次的tag找到上一个Fragment，并隐藏
			if (!TextUtils.isEmpty(mLastTag)) {
				Fragment oldfragment = mFragmentManager.findFragmentByTag(mLastTag);
				// The tag comparison keeps the fragment just shown from being hidden in the same
				// transaction.
				if (oldfragment != null && !mLastTag.equalsIgnoreCase(tag)) {
					fragmentTransaction.hide(oldfragment);// 隐藏
				}
			}
			
			mLastTag = tag;
		}
		// commitAllowingStateLoss lets a switch go through even after the activity state has been
		// saved; the change may then be lost if the activity is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids not listed here are ignored, and the current fragment stays on screen.
		switch (checkedId) {
		case R.id.rb_un_rebated:// 未返利
			showFragment(getResources().getString(R.string.tag_un_rebate));
			break;
		case R.id.rb_had_rebated:// 已返利
			showFragment(getResources().getString(R.string.tag_rebate));
			break;

		}
	}

	@Override
	public void onFragmentUpdate(int rebatesNum,int rebatedNum) {
		updateRebateNum(rebatesNum,rebatedNum);
	}

}
