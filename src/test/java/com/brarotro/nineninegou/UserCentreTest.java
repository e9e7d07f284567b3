/*
 * Checks the user centre, opened from the main screen's tv_12, for each user type: which rows
 * show, the superior row's label and icon, and that each row starts its own screen. It then walks
 * the change-password, feedback and about screens, where client-side checks come before the
 * service's. The password test proves the change by logging in again through the flash screen with
 * the new password.
 */
package com.brarotro.nineninegou;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.ui.entern.FlashActivity_;
import com.brarotro.nineninegou.ui.entern.MainActivity_;
import com.brarotro.nineninegou.ui.entern.user.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** User centre, bank info, change password, feedback, about. */
public class UserCentreTest extends AppTestSupport {

    static Activity centre(String user) {
        Activity main = startLoggedIn(user);
        click(main, R.id.tv_12);
        return next(main);
    }

    static void superRow(Activity a, int visibility, String label, int icon) {
        assertEquals(visibility, a.findViewById(R.id.rl_superInfo).getVisibility());
        assertEquals(label, text(a, R.id.tv_superInfo));
        // Drawables are compared by constant state: each getDrawable call returns a new object,
        // but drawables from one resource share that state.
        assertEquals(a.getDrawable(icon).getConstantState(),
                ((ImageView) a.findViewById(R.id.iv_superInfo)).getDrawable().getConstantState());
    }

    @Test
    public void businessCentreShowsFreshScoreAndOpensEachRow() {
        Activity main = startLoggedIn("sj001");
        // The local score is set to 7, which differs from the service's 300, so seeing 300 shows
        // the centre fetched the user again.
        App.instance().getLogonUser().setScore(7);
        click(main, R.id.tv_12);
        final Activity a = next(main);
        assertEquals("sj001", text(a, R.id.tv_username));
        assertEquals("商家", text(a, R.id.tv_usertype));
        waitFor(() -> text(a, R.id.tv_score).equals("300"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bankInfo).getVisibility());
        superRow(a, View.VISIBLE, "我的服务站", R.mipmap.fwz);
        // rows and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] rows = {R.id.rl_baseInfo, R.id.rl_bankcard, R.id.rl_score, R.id.rl_bankInfo,
                R.id.rl_current_rebates, R.id.rl_superInfo, R.id.rl_xgmm, R.id.rl_feedback, R.id.rl_about};
        Class<?>[] screens = {EditUserInfoActivity_.class, BankCardActivity_.class, MyScoreActivity_.class,
                BankInfoActivity_.class, CurrentRebatesActivity_.class, SuperInfoActivity_.class,
                InputPwdActivity_.class, FeedbackActivity_.class, AboutActivity_.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            // getNextStartedActivity takes the start off the shadow's queue, so each pass sees
            // only the start caused by its own click.
            assertEquals(screens[i].getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void stationHasNoSuperiorRow() {
        Activity a = centre("fwz001");
        assertEquals("服务站", text(a, R.id.tv_usertype));
        assertEquals(View.GONE, a.findViewById(R.id.rl_superInfo).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bankInfo).getVisibility());
    }

    @Test
    public void consumerHasNoBankInfoRowAndAShopAsSuperior() {
        Activity a = centre("hy001");
        assertEquals(View.GONE, a.findViewById(R.id.rl_bankInfo).getVisibility());
        superRow(a, View.VISIBLE, "我的商家", R.mipmap.wdsj);
    }

    @Test
    public void bankInfoPageHasItsTitle() {
        Activity a = centre("fwz001");
        click(a, R.id.rl_bankInfo);
        assertEquals("开户行信息", text(next(a), R.id.tv_title));
    }

    @Test
    public void changePassword() {
        Activity a = centre("sj001");
        click(a, R.id.rl_xgmm);
        Activity pwd = next(a);
        assertEquals("修改密码", text(pwd, R.id.tv_title));
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.et_oldPwd).getVisibility());
        // Validation runs in order: the empty old password is caught first, then the mismatch of
        // the two new ones. Only after that does the service check the old password, where 000000
        // fails and 123456 succeeds.
        type(pwd, R.id.et_newPwd, "654321");
        type(pwd, R.id.et_newPwdComfirm, "654321");
        click(pwd, R.id.tv_right);
        waitForToast("请输入原始密码");
        type(pwd, R.id.et_oldPwd, "000000");
        type(pwd, R.id.et_newPwdComfirm, "654322");
        click(pwd, R.id.tv_right);
        waitForToast("两次输入的密码不一致！");
        type(pwd, R.id.et_newPwdComfirm, "654321");
        click(pwd, R.id.tv_right);
        waitForToast("原密码错误");
        type(pwd, R.id.et_oldPwd, "123456");
        click(pwd, R.id.tv_right);
        waitForToast("密码修改成功！");
        assertTrue(pwd.isFinishing());
        // The flash screen logs in with the saved password, so storing the new one and relaunching
        // proves the service now accepts 654321.
        ViewHelp.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("logon_pwd", "654321").commit();
        assertTrue(next(Robolectric.buildActivity(FlashActivity_.class).setup().get()) instanceof MainActivity_);
    }

    @Test
    public void feedback() {
        // An empty feedback is refused with the app's not_input_feedback string; the filled one is
        // then accepted by the service.
        Activity a = centre("hy002");
        click(a, R.id.rl_feedback);
        Activity fb = next(a);
        click(fb, R.id.tv_right);
        waitForToast(fb.getString(R.string.not_input_feedback));
        type(fb, R.id.et_feedback, "希望增加更多商家");
        click(fb, R.id.tv_right);
        waitForToast("提交成功！");
    }

    @Test
    public void aboutShowsVersionHalfWidthTextAndSizedImage() {
        Activity a = centre("hy002");
        click(a, R.id.rl_about);
        Activity about = next(a);
        assertEquals("版本号：1.0", text(about, R.id.tv_version));
        String content = text(about, R.id.tv_content);
        assertTrue(content, content.contains("1.商家向平台") && content.contains("工作日 9:00-18:00"));
        // The regex matches any full-width form (U+FF01 to U+FF5E) or the ideographic space
        // (U+3000), so the text must use only half-width punctuation and spaces.
        assertFalse(content, content.matches("(?s).*[\uff01-\uff5e\u3000].*"));
        // The download image is a square two fifths of the screen width. The integer maths
        // multiplies first, so a 1080-pixel width gives 1080 * 2 / 5 = 432.
        waitFor(() -> about.findViewById(R.id.iv_download).getWidth() == ViewHelp.mScreenWidth * 2 / 5);
        assertEquals(ViewHelp.mScreenWidth * 2 / 5, about.findViewById(R.id.iv_download).getHeight());
    }
}
