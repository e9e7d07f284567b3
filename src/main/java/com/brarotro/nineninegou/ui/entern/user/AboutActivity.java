/*
 * Shows the about screen: the title, the app version appended to a label, and the about text
 * rendered as HTML. Full-width characters in that text are converted to half-width first. After
 * the first layout pass, the download image is resized to a square two fifths of the screen width.
 */
package com.brarotro.nineninegou.ui.entern.user;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotro.nineninegou.R;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.ui.base.ToolBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
  * @FileName: com.brarotro.nineninegou.ui.entern.user.AboutActivity.java
  * @Title: 关于我们
 */
@EActivity(R.layout.activity_about)
public class AboutActivity extends ToolBarActivity{
	@ViewById(R.id.tv_content)				TextView tv_content;
	@ViewById(R.id.tv_version)				TextView tv_version;
	@ViewById(R.id.iv_download)				ImageView iv_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@AfterViews
	public void init(){
		initTitle(R.string.about_app, 0, 0);
		tv_version.setText(getString(R.string.version)+ViewHelp.getAppVersionName(this));
		String aboutContent = getResources().getString(R.string.about_content);
		// Conversion happens before HTML parsing, so full-width symbols such as '＜' (65308) become
		// '<' (60) and are parsed as markup.
		tv_content.setText(Html.fromHtml(toDBC(aboutContent)));
		
		// The listener removes itself on its first call, so the resize happens only once. The
		// removal method was renamed at API 16, which is why both branches exist.
		iv_download.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if(Build.VERSION.SDK_INT >= 16)
					iv_download.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				else
					iv_download.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				ViewGroup.LayoutParams lpCard = iv_download.getLayoutParams();
				// Multiplying before dividing keeps integer precision. For a screen width of 1080,
				// 1080*2/5 gives 432 px for both width and height.
				lpCard.width  = ViewHelp.mScreenWidth*2/5;
				lpCard.height  = ViewHelp.mScreenWidth*2/5;
				iv_download.setLayoutParams(lpCard);
			}
		});
	}
	
	/**
	 * 全角转半角
	 */
	public static String toDBC(String input) {
		// Works on a copy of the characters and maps each one on its own. Everything outside the
		// full-width space and the range 65281–65374 is left unchanged. For example, 'Ａ' (65313)
		// becomes 65313-65248 = 65 'A'. A null input throws NullPointerException.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 全角空格为12288，半角空格为32
			if (c[i] == 12288) {
			    c[i] = (char) 32;
			    continue;
			}
			// 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
			if (c[i] > 65280 && c[i] < 65375)
			    c[i] = (char) (c[i] - 65248);
			}
	    return new String(c);
	}
	
}
