/*
 * Robolectric tests that drive the profile editors against the local web service. One test has a
 * business edit its name, type, description and map position. Another has a member bind a phone
 * with a code read from an incoming SMS, and a third covers bank card validation and saving. Each
 * test saves its edits, reopens the editor from the user centre, compares the reloaded fields and
 * checks the unsaved-change prompt on back.
 */
package com.brarotro.nineninegou;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.ui.entern.user.EditBusiDescActivity_;
import com.brarotro.nineninegou.ui.entern.user.GetValidatCodeActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Edit user info, bank card, verification code from SMS. */
public class EditInfoTest extends AppTestSupport {

    /**
     * Opens the user centre for the account, clicks the given row and returns the screen that row
     * starts.
     */
    static Activity row(String user, int row) {
        Activity info = UserCentreTest.centre(user);
        click(info, row);
        return next(info);
    }

    /**
     * Joins field texts with a trailing bar each, so empty fields still show: texts a, empty and b
     * give a||b|.
     */
    static String fields(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(text(a, id)).append('|');
        }
        return sb.toString();
    }

    /** Changes a field, then back asks before leaving, and its exit closes the screen. */
    static void leaveAsks(Activity a, int field) {
        // Any change marks the screen dirty. Back then shows a popup instead of finishing, and the
        // popup's exit button closes the screen.
        type(a, field, "改");
        a.onBackPressed();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(a.getString(R.string.change_info_unsave), ((TextView) pop.findViewById(R.id.tvTipInfo)).getText().toString());
        assertFalse(a.isFinishing());
        pop.findViewById(R.id.tvExit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void businessEditsInfoTypeDescriptionAndPlace() {
        Activity info = UserCentreTest.centre("sj001");
        click(info, R.id.rl_baseInfo);
        final Activity e = next(info);
        int[] ids = {R.id.et_accounut, R.id.et_fullName, R.id.et_phone, R.id.et_address, R.id.et_number,
                R.id.et_selectType, R.id.et_introduce};
        // Seed values of the business account, in the order of ids.
        assertEquals("sj001|老北京饭庄|13800000003|北京市东城区前门大街12号|SJ0001|餐饮美食|主营北京菜，午市套餐实惠|",
                fields(e, ids));
        type(e, R.id.et_fullName, "老北京饭庄总店");
        click(e, R.id.et_selectType);
        final RecyclerView grid = e.findViewById(R.id.recycleView);
        // The type grid fills only after the service replies, so the test waits until its four
        // rows exist.
        waitFor(() -> grid.getChildCount() == 4);
        // Picking the second type copies its name into the field and hides the grid.
        grid.getChildAt(1).findViewById(R.id.tv_type).performClick();
        assertEquals("休闲娱乐", text(e, R.id.et_selectType));
        assertEquals(View.GONE, grid.getVisibility());

        click(e, R.id.rl_introduce);
        Activity desc = next(e);
        assertEquals("主营北京菜，午市套餐实惠", text(desc, R.id.et_busi_desc));
        type(desc, R.id.et_busi_desc, "京味茶点");
        click(desc, R.id.tv_right);
        // Robolectric does not deliver a finished screen's result on its own, so it is handed back
        // here.
        returnResult(e, desc);
        assertEquals("京味茶点", text(e, R.id.et_introduce));

        click(e, R.id.iv_map);
        Activity map = next(e);
        assertEquals(View.VISIBLE, map.findViewById(R.id.ivDevicePos).getVisibility());
        click(map, R.id.tv_right);
        // The chosen point is read before it is handed back, so it can be compared with the saved
        // geocode later.
        LatLng point = shadowOf(map).getResultIntent().getParcelableExtra("latlan_intent");
        returnResult(e, map);
        waitForToast("位置选择成功！");

        click(e, R.id.tv_right);
        waitForToast("修改成功！");
        // Saving the info leaves the bank card as it was.
        click(info, R.id.rl_bankcard);
        assertEquals("中国农业银行|前门支行|", fields(next(info), R.id.et_bankName, R.id.et_branch));
        // In the reopened editor the name, type and description have changed and the other fields
        // are kept.
        Activity again = row("sj001", R.id.rl_baseInfo);
        assertEquals("sj001|老北京饭庄总店|13800000003|北京市东城区前门大街12号|SJ0001|休闲娱乐|京味茶点|",
                fields(again, ids));
        assertEquals(point.latitude + "," + point.longitude, App.instance().getLogonUser().getGeocode());
        // A changed description alone also asks before leaving.
        click(again, R.id.rl_introduce);
        Activity desc2 = next(again);
        type(desc2, R.id.et_busi_desc, "京味小吃");
        click(desc2, R.id.tv_right);
        returnResult(again, desc2);
        // The description differs from the saved one, so back does not leave the screen.
        again.onBackPressed();
        assertFalse(again.isFinishing());
        leaveAsks(again, R.id.et_address);
        // The editor opened for a business without a description.
        assertEquals("", text(Robolectric.buildActivity(EditBusiDescActivity_.class).setup().get(), R.id.et_busi_desc));
    }

    /**
     * Content provider that answers every query with one row whose body column is the static body,
     * whatever the URI, projection or order. Registered under the sms authority, it feeds
     * SmsContent's inbox query.
     */
    public static class Sms extends ContentProvider {
        static String body;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"body"});
            c.addRow(new Object[] {body});
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Sets the message and notifies the sms URI. waitFor with a true condition just idles the main
     * looper once, so the observer's posted UI update runs.
     */
    static void sms(Activity a, String body) {
        Sms.body = body;
        a.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
        waitFor(() -> true);
    }

    @Test
    public void bindPhoneWithCodeFromSms() {
        Activity e = row("hy002", R.id.rl_baseInfo);
        assertEquals("", text(e, R.id.et_phone));
        // A changed badge number alone asks before leaving.
        type(e, R.id.et_number, "HZ0002");
        // Back stays on the screen because the badge number changed.
        e.onBackPressed();
        assertFalse(e.isFinishing());
        click(e, R.id.rl_phone);
        // The controller is kept so the screen can be destroyed at the end and its SMS observer
        // checked.
        ActivityController<GetValidatCodeActivity_> screen =
                Robolectric.buildActivity(GetValidatCodeActivity_.class, shadowOf(e).getNextStartedActivity());
        final Activity v = screen.setup().get();
        // A phone bound to another account: refused, and the dialog closes.
        type(v, R.id.etPhoneNumber, "13800000001");
        click(v, R.id.btnGetValidateCode);
        waitForToast("验证码已通过短信发送至您的手机！");
        // The screen keeps the code it sent in its smsCode field, which is read here by
        // reflection.
        type(v, R.id.etValidateCode, ReflectionHelpers.getField(v, "smsCode"));
        click(v, R.id.tv_right);
        waitForToast("该手机号已绑定其他账号");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(v, R.id.etPhoneNumber, "13900000009");
        click(v, R.id.btnGetValidateCode);
        waitForToast("验证码已通过短信发送至您的手机！");
        // A code that does not match is refused with an error toast.
        type(v, R.id.etValidateCode, "12345");
        click(v, R.id.tv_right);
        waitForToast("验证码错误，请重新输入！");

        Robolectric.setupContentProvider(Sms.class, "sms");
        // The order number is a seven-digit run, not a code of the expected length, so the field
        // keeps 12345.
        sms(v, "订单号1234567已发货");
        assertEquals("12345", text(v, R.id.etValidateCode));
        String code = ReflectionHelpers.getField(v, "smsCode");
        // This message holds the real code, which SmsContent copies into the field.
        sms(v, "【购券返利】您的验证码为" + code + "，90秒内有效。");
        assertEquals(code, text(v, R.id.etValidateCode));
        click(v, R.id.tv_right);
        waitForToast("手机号码绑定成功！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Success sets RESULT_OK and finishes, and the returned phone then shows in the info
        // editor.
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        assertTrue(v.isFinishing());
        returnResult(e, v);
        assertEquals("13900000009", text(e, R.id.et_phone));
        screen.destroy();
        // Destroying the screen leaves no observer on the sms URI.
        assertTrue(shadowOf(v.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
    }

    @Test
    public void bankCardChecksSaveAndUnsavedChanges() {
        Activity b = row("sj001", R.id.rl_bankcard);
        int[] ids = {R.id.et_name, R.id.et_cardNum, R.id.et_bankName, R.id.et_branch};
        assertEquals("陈静|6228480000000000003|中国农业银行|前门支行|", fields(b, ids));
        // Each row gives holder, card number, bank, branch and the expected toast, with one bad
        // field per row. Bank and branch names are refused when shortened or split by a space. The
        // last row is valid and saves.
        String[][] cases = {
                {"", "6228", "中国农业银行", "前门支行", "请输入持卡人姓名"},
                {"陈静", "", "中国农业银行", "前门支行", "请输入银行卡号"},
                {"陈静", "6228", "", "前门支行", "请输入开户行名字"},
                {"陈静", "6228", "农业银", "前门支行", "开户行名称无效"},
                {"陈静", "6228", "中国 农业银行", "前门支行", "开户行名称无效"},
                {"陈静", "6228", "中国农业银行", "", "请输入支行名字"},
                {"陈静", "6228", "中国农业银行", "前门支", "支行名称无效"},
                {"陈静", "6228", "中国农业银行", "前门 支行", "支行名称无效"},
                {"陈小静", "6228000000000000099", "中国建设银行", "大栅栏支行", "修改成功"}};
        for (String[] c : cases) {
            for (int i = 0; i < 4; i++) {
                type(b, ids[i], c[i]);
            }
            // Clearing the last toast ensures that the toast waited for comes from this click.
            ShadowToast.reset();
            click(b, R.id.tv_right);
            waitForToast(c[4]);
        }
        // Everything is saved, so back finishes at once without asking.
        b.onBackPressed();
        assertTrue(b.isFinishing());
        Activity again = row("sj001", R.id.rl_bankcard);
        assertEquals("陈小静|6228000000000000099|中国建设银行|大栅栏支行|", fields(again, ids));
        leaveAsks(again, R.id.et_branch);
    }
}
