/*
 * Callback that rebate fragments use to pass both rebate counts to their host activity.
 */
package com.brarotro.nineninegou.ui.entern.rebate;

public interface FragmentListener {
	/*
	 * rebatesNum:未返利的返利次数|rebatedNum:已返利的返利次数
	 */
	public void onFragmentUpdate(int rebatesNum,int rebatedNum);
}
