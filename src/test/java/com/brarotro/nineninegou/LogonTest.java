/*
 * Drives the login screen and the flows that start from it: plain login, field checks and server
 * refusal, registration by a scanned invitation, and password reset by SMS code. logonScreen
 * builds a fresh, resumed login activity, logon types both fields, clicks and returns the screen
 * that click started, and scan walks the scanner round trip. Tests share the app's preferences,
 * whose logon_name and logon_pwd keys record what a login saved. Tests that need a valid access
 * token first log a seed account in with startLoggedIn and read the token from App.
 */
package com.brarotro.nineninegou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.ui.entern.MainActivity_;
import com.brarotro.nineninegou.ui.entern.logon.LogonActivity_;
import com.brarotro.nineninegou.ui.entern.user.InputPwdActivity_;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register by an invitation code, forgot password. */
public class LogonTest extends AppTestSupport {

    /**
     * The preferences the app writes logon_name and logon_pwd into, so assertions see exactly what
     * a login persisted.
     */
    private static SharedPreferences prefs() {
        return ViewHelp.getSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static Activity logonScreen() {
        // setup runs the activity through create, start and resume, so its fields are laid out and
        // already filled from saved preferences before a test types into them.
        return Robolectric.buildActivity(LogonActivity_.class).setup().get();
    }

    /**
     * Only for logins expected to succeed: the result is whatever next returns, and callers check
     * its type. A refused login is checked through getNextStartedActivity instead.
     */
    private static Activity logon(Activity logon, String name, String pwd) {
        type(logon, R.id.et_username, name);
        type(logon, R.id.et_password, pwd);
        click(logon, R.id.btn_logon);
        return next(logon);
    }

    @Test
    public void logonOpensMainScreenAndKeepsPassword() {
        Activity main = logon(logonScreen(), "sj001", "123456");
        assertTrue(main instanceof MainActivity_);
        assertEquals("sj001", text(main, R.id.tv_name));
        // With the save box untouched, the password is kept as typed.
        assertEquals("123456", prefs().getString("logon_pwd", null));
    }

    @Test
    public void logonChecksFieldsShowsServerRefusalAndClearsUnsavedPassword() {
        // commit writes synchronously, so the values are in place before the screen reads them
        // during setup.
        prefs().edit().putString("logon_name", "hy001").putString("logon_pwd", "123456").commit();
        Activity logon = logonScreen();
        assertEquals("hy001", text(logon, R.id.et_username));
        // Each empty field is rejected at once with its own toast, read without waiting because no
        // request is made.
        type(logon, R.id.et_username, "");
        click(logon, R.id.btn_logon);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(logon, R.id.et_username, "hy001");
        type(logon, R.id.et_password, "");
        click(logon, R.id.btn_logon);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(logon, R.id.et_password, "654321");
        click(logon, R.id.btn_logon);
        // The refusal comes from the server reply, so the toast is awaited; afterwards no screen
        // has been started.
        waitForToast("用户名或密码错误");
        assertEquals(null, shadowOf(logon).getNextStartedActivity());
        // Unticking the save box keeps the name but stores the password as an empty string rather
        // than removing the key.
        click(logon, R.id.chbSave);
        Activity main = logon(logon, "hy001", "123456");
        assertEquals("hy001", text(main, R.id.tv_name));
        assertEquals("hy001", prefs().getString("logon_name", null));
        assertEquals("", prefs().getString("logon_pwd", null));
    }

    /** Scans the code on the scanner stand-in the login screen starts, and hands its result back. */
    private static void scan(Activity logon, String code) {
        click(logon, R.id.rl_regist);
        // The scanner is started by intent, so the request is caught from the login screen and
        // opened by hand. The scanner must finish itself after confirming, and returnResult then
        // hands its result back to the login screen.
        Intent request = shadowOf(logon).getNextStartedActivity();
        Activity scanner = open(request);
        assertTrue(scanner instanceof CaptureActivity);
        confirmScan(scanner, code);
        assertTrue(scanner.isFinishing());
        returnResult(logon, scanner);
    }

    @Test
    public void scannedInvitationRegistersAndLogsInAsNewAccount() {
        // A station logs in first only to get a valid token; generateRegistQrCode(token, 2) builds
        // the same reg:2:<token> invitation the recommend screen shows when a station invites a
        // business.
        startLoggedIn("fwz001");
        String token = App.instance().getLogonData().getAccess_token();
        final Activity logon = logonScreen();
        // A one-slot array lets the lambda keep the popup it finds, since locals captured by a
        // lambda must be effectively final.
        final PopupWindow[] pop = new PopupWindow[1];
        scan(logon, ViewHelp.generateRegistQrCode(token, 2));
        waitFor(() -> (pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null);
        View view = pop[0].getContentView();
        // The popup labels carry prefixes; stripping them leaves the bare account and password.
        String name = ((TextView) view.findViewById(R.id.tv_username)).getText().toString().replace("账号：", "");
        String pwd = ((TextView) view.findViewById(R.id.tv_password)).getText().toString().replace("密码：", "");
        // Registration must yield a new business account, not the seeded sj001, with a six-digit
        // password.
        assertTrue(name, name.matches("sj\\d+") && !name.equals("sj001"));
        assertTrue(pwd, pwd.matches("\\d{6}"));
        view.findViewById(R.id.logon).performClick();
        Activity main = next(logon);
        assertEquals(name, text(main, R.id.tv_name));
        assertEquals("商家", text(main, R.id.tv_type));
        // Logging in from the popup saves both new credentials.
        assertEquals(name, prefs().getString("logon_name", null));
        assertEquals(pwd, prefs().getString("logon_pwd", null));
    }

    @Test
    public void invitationForAHigherTypeShowsServerRefusal() {
        // A business inviting type 1, a station, asks for a higher type, so the server refuses and
        // no credentials popup appears.
        startLoggedIn("sj001");
        Activity logon = logonScreen();
        scan(logon, ViewHelp.generateRegistQrCode(App.instance().getLogonData().getAccess_token(), 1));
        waitForToast("注册类型无效");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void scannedCodeThatIsNoInvitationIsRefused() {
        Activity logon = logonScreen();
        // Neither code has the reg:<type>:<token> form: one is not Base64 at all, and the other
        // decodes to a name and type. Both get the invalid-code toast at once.
        for (String code : new String[] {"不是邀请码", Base64.encodeToString("sj001:2".getBytes(), Base64.NO_WRAP)}) {
            // Cleared each round so the previous code's toast cannot satisfy the check.
            ShadowToast.reset();
            scan(logon, code);
            assertEquals(logon.getString(R.string.qrcode_invalid), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void forgotPasswordSetsNewPasswordByPhoneCode() throws Exception {
        Activity logon = logonScreen();
        click(logon, R.id.tv_forogt_pwd);
        Activity code = next(logon);
        click(code, R.id.btnGetValidateCode);
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        // A number starting with 2 fails the format check; 13800000006 passes and is the phone
        // whose account gets the new password.
        type(code, R.id.etPhoneNumber, "23800000006");
        click(code, R.id.btnGetValidateCode);
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        type(code, R.id.etPhoneNumber, "13800000006");
        click(code, R.id.btnGetValidateCode);
        waitForToast("验证码已通过短信发送至您的手机！");
        // The code the phone would receive by SMS: the one the reply carried.
        String sms = ReflectionHelpers.getField(code, "smsCode");
        // Picks a code certain to differ from the real one.
        type(code, R.id.etValidateCode, sms.equals("000000") ? "111111" : "000000");
        click(code, R.id.tv_right);
        assertEquals("验证码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        type(code, R.id.etValidateCode, sms);
        click(code, R.id.tv_right);
        Activity pwd = next(code);
        assertTrue(pwd instanceof InputPwdActivity_);
        // In the reset flow, the old-password field is hidden.
        assertEquals(View.GONE, pwd.findViewById(R.id.et_oldPwd).getVisibility());
        type(pwd, R.id.et_newPwd, "654321");
        // A confirmation differing by one digit is refused before any request.
        type(pwd, R.id.et_newPwdComfirm, "654320");
        click(pwd, R.id.tv_right);
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_newPwdComfirm, "654321");
        click(pwd, R.id.tv_right);
        waitForToast("密码找回成功！");
        Activity again = next(pwd);
        assertTrue(again instanceof LogonActivity_);
        // Success starts a fresh login screen and finishes all three earlier screens.
        assertTrue(logon.isFinishing() && code.isFinishing() && pwd.isFinishing());
        // The new password now logs in hy001, the account of the phone used above.
        assertEquals("hy001", text(logon(again, "hy001", "654321"), R.id.tv_name));
    }
}
