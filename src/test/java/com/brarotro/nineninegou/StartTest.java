/*
 * Drives the flash screen through its three start paths. An account signed in by startLoggedIn
 * reaches the main screen, shows its name and business label, and becomes the app's logged-on
 * user. With no stored credentials, login opens after at least two seconds. Stored credentials the
 * service refuses also end on login.
 */
package com.brarotro.nineninegou;

import android.app.Activity;

import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.ui.entern.FlashActivity_;
import com.brarotro.nineninegou.ui.entern.MainActivity_;
import com.brarotro.nineninegou.ui.entern.logon.LogonActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Start and automatic login. */
public class StartTest extends AppTestSupport {

    @Test
    public void savedAccountLogsInAndOpensMainScreen() {
        Activity main = startLoggedIn("sj001");
        assertTrue(main instanceof MainActivity_);
        assertEquals("sj001", text(main, R.id.tv_name));
        assertEquals("商家", text(main, R.id.tv_type));
        assertEquals("sj001", App.instance().getLogonUser().getUsername());
    }

    @Test
    public void noSavedAccountShowsLoginAfterTwoSeconds() {
        long start = System.nanoTime();
        Activity flash = Robolectric.buildActivity(FlashActivity_.class).setup().get();
        assertTrue(next(flash) instanceof LogonActivity_);
        // The clock starts before the activity is built, so this only bounds the splash delay from
        // below.
        assertTrue(System.nanoTime() - start >= 2_000_000_000L);
    }

    @Test
    public void refusedLoginShowsLogin() {
        // A known name with a wrong password is saved under the same keys the flash screen uses
        // for automatic login.
        ViewHelp.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("logon_name", "sj001").putString("logon_pwd", "wrong").commit();
        Activity flash = Robolectric.buildActivity(FlashActivity_.class).setup().get();
        assertTrue(next(flash) instanceof LogonActivity_);
    }
}
