package com.brarotro.nineninegou;

import android.app.Activity;

import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.ui.entern.FlashActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as the launcher does (README: the start command), against the
 * web service at -Dservice.url, with the account of -Dlogon.name / -Dlogon.pwd saved if given,
 * and prints the screen it reaches with that screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String name = System.getProperty("logon.name");
        if (name != null) {
            ViewHelp.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("logon_name", name)
                    .putString("logon_pwd", System.getProperty("logon.pwd", "")).commit();
        }
        Activity flash = Robolectric.buildActivity(FlashActivity_.class).setup().get();
        Activity screen = AppTestSupport.next(flash);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println(AppTestSupport.visibleTexts(screen.getWindow().getDecorView()));
    }
}
