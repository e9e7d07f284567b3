/*
 * Checks the main screen each seeded user type sees, and the logout path from the user info
 * screen. assertMain logs a user in and checks the name, the type label and two tiles, each of
 * which must have an icon above its text. The logout test goes from main to user info to the
 * confirmation popup, then reads preferences for what survived.
 */
package com.brarotro.nineninegou;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.ui.entern.logon.LogonActivity_;
import com.brarotro.nineninegou.ui.entern.user.UserInfoActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen by user type, log out. */
public class MainScreenTest extends AppTestSupport {

    private static Activity assertMain(String name, String type, String tile01, String tile13) {
        Activity main = startLoggedIn(name);
        assertEquals(name, text(main, R.id.tv_name));
        assertEquals(type, text(main, R.id.tv_type));
        assertEquals(tile01, text(main, R.id.tv_01));
        assertEquals(tile13, text(main, R.id.tv_13));
        // Index 1 of getCompoundDrawables is the top drawable, the icon drawn above the tile text.
        assertNotNull(((TextView) main.findViewById(R.id.tv_01)).getCompoundDrawables()[1]);
        assertNotNull(((TextView) main.findViewById(R.id.tv_13)).getCompoundDrawables()[1]);
        return main;
    }

    @Test
    public void mainScreenShowsTilesByUserTypeAndLeavesOnDoubleBack() {
        assertMain("fwz001", "服务站", "申请购券", "审核发券");
        assertMain("sj001", "商家", "申请购券", "新增排券");
        Activity main = assertMain("hy001", "消费者", "扫码排券", "周边商家");
        // The first back press only warns with a toast and keeps the screen; the second finishes
        // it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.again_one_click), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutClosesScreensClearsPasswordAndShowsLogin() {
        Activity main = startLoggedIn("sj001");
        click(main, R.id.tv_12);
        Activity info = next(main);
        assertTrue(info instanceof UserInfoActivity_);
        click(info, R.id.tv_logout);
        // The logout popup is found as the application's latest popup, with its confirm item tv_2.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView confirm = pop.getContentView().findViewById(R.id.tv_2);
        assertEquals("退出登录", confirm.getText().toString());
        confirm.performClick();
        assertTrue(main.isFinishing() && info.isFinishing());
        // The password is blanked and the name kept, so the login screen that opens can prefill
        // the account.
        assertEquals("", ViewHelp.getValueBySharedPreferences(info, "logon_pwd"));
        assertEquals("sj001", ViewHelp.getValueBySharedPreferences(info, "logon_name"));
        assertTrue(next(info) instanceof LogonActivity_);
    }
}
