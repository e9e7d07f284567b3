/*
 * Exercises ticket buying and granting against the shop service. Orders are created either
 * directly by soap calls or through the buy screen, then read back in paged lists whose row counts
 * and top rows are checked. A business queues tickets through a QR code that a consumer account is
 * entered against. A consumer does the same from its side by confirming a code on the capture
 * screen via scan. Row checks go through row, which scrolls first because only laid-out rows have
 * view holders.
 */
package com.brarotro.nineninegou;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.ui.entern.MainActivity_;
import com.brarotro.nineninegou.ui.entern.apply_buy.HistoryBuyActivity;
import com.brarotro.nineninegou.ui.entern.ticket.AddTicketHistoryActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buy tickets and history, queue tickets by QR, grant tickets, scan a shop's code, the add-ticket history. */
public class TicketTest extends AppTestSupport {

    /**
     * The same resource id holds the list on both the buy history screen and the station's grant
     * screen.
     */
    static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycleView);
    }

    static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    static String row(Activity a, int pos) {
        list(a).scrollToPosition(pos);
        // scrollToPosition only requests a layout, and the holder exists only once the row is
        // bound, so the read waits for it.
        waitFor(() -> list(a).findViewHolderForAdapterPosition(pos) != null);
        return visibleTexts(list(a).findViewHolderForAdapterPosition(pos).itemView);
    }

    @Test
    public void businessBuysFromSuperiorStationAndHistoryPages() throws Exception {
        Activity main = startLoggedIn("sj001");
        String token = App.instance().getLogonData().getAccess_token();
        // Eighteen platform orders (target 0) on top of the seeded ones give the history more than
        // its first page of 20 rows.
        for (int i = 0; i < 18; i++) {
            soap("rebatesApply", "access_token", token, "number", "1", "rebate_type", "1", "target", "0");
        }
        click(main, R.id.tv_01);
        HistoryBuyActivity history = next(main);
        waitFor(() -> rows(history) == 20);
        // Pulled to refresh while the next page loads: that page is not added to the new list.
        history.loadMore();
        history.onRefresh();
        waitFor(() -> rows(history) == 20);
        // The sleep gives the abandoned page request time to answer before the count is checked
        // again.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(20, rows(history));
        // Order numbers continue from the service's order count, so the newest of the 18 orders is
        // DD000029.
        assertTrue(row(history, 0).contains("DD000029"));

        click(history, R.id.tv_buy);
        // The popup's first item buys from the platform; the second, clicked next, must start the
        // buy screen with target 1, the business's superior station.
        assertEquals("向平台购券", ((TextView) RecommendTest.popItem(R.id.tv_1)).getText().toString());
        RecommendTest.popItem(R.id.tv_2).performClick();
        Intent started = shadowOf(history).getNextStartedActivityForResult().intent;
        assertEquals(1, started.getIntExtra("buy_ticket_target_intent", -1));
        Activity buy = open(started);
        assertEquals("购券", text(buy, R.id.tv_title));
        click(buy, R.id.btn_commit);
        // An empty count and a count of 0 are each refused with a toast at once, before any order
        // is made.
        assertEquals("请输入购买数量", ShadowToast.getTextOfLatestToast());
        type(buy, R.id.et_num, "0");
        click(buy, R.id.btn_commit);
        assertEquals("购券数量不能为0", ShadowToast.getTextOfLatestToast());
        type(buy, R.id.et_num, "3");
        click(buy, R.id.btn_commit);
        waitForToast("购买成功！");
        assertTrue(buy.isFinishing());
        // returnResult hands the finished buy screen's result back to the history, which must then
        // show the new order above the old top one, taking 20 rows to 21.
        returnResult(history, buy);
        assertEquals(21, rows(history));
        String top = row(history, 0);
        assertTrue(top, top.contains("DD000030") && top.contains("数量：3张") && top.contains("已申请"));
        assertTrue(row(history, 1).contains("DD000029"));
        // The bought order is not counted: the next page is page 2, which ends with the oldest order.
        scrollToEnd(list(history));
        waitFor(() -> rows(history) > 21);
        assertTrue(row(history, rows(history) - 1).contains("DD000003"));
    }

    @Test
    public void stationBuysDirectlyFromPlatform() {
        Activity main = startLoggedIn("fwz001");
        click(main, R.id.tv_01);
        Activity history = next(main);
        // The station fwz001 has three orders of its own in the seed data.
        waitFor(() -> rows(history) == 3);
        click(history, R.id.tv_buy);
        Intent started = shadowOf(history).getNextStartedActivityForResult().intent;
        // No popup is involved for a station: the buy screen starts at once with target 0, the
        // platform.
        assertEquals(0, started.getIntExtra("buy_ticket_target_intent", -1));
        Activity buy = open(started);
        type(buy, R.id.et_num, "2");
        click(buy, R.id.btn_commit);
        waitForToast("购买成功！");
    }

    @Test
    public void businessQueuesTicketsForMemberByQrCode() throws Exception {
        Activity main = startLoggedIn("sj001");
        click(main, R.id.tv_13);
        Activity add = next(main);
        assertEquals("排券", text(add, R.id.tv_title));
        click(add, R.id.btn_commit);
        // Empty and zero counts are refused before the QR screen opens.
        assertEquals("请输入排券数量", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_num, "0");
        click(add, R.id.btn_commit);
        assertEquals("排券数量不能为0", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_num, "2");
        click(add, R.id.btn_commit);
        Activity qr = next(add);
        assertTrue(add.isFinishing());
        // The QR text is Base64. Decoded, it starts with sj001 twice and then the count 2; only
        // this prefix is checked.
        String code = new String(Base64.decode(RecommendTest.shownQrCode(qr), 0));
        assertTrue(code, code.startsWith("sj001:sj001:2:1:"));
        // hy999 is not a consumer account, so newRebates refuses it; hy001 is one, so queueing
        // succeeds and leads back to the main screen.
        type(qr, R.id.et_name, "hy999");
        click(qr, R.id.tv_right);
        waitForToast("会员账号不存在");
        type(qr, R.id.et_name, "hy001");
        click(qr, R.id.tv_right);
        waitForToast("排券成功！");
        assertTrue(next(qr) instanceof MainActivity_);
    }

    @Test
    public void stationGrantsPendingOrder() {
        Activity main = startLoggedIn("fwz001");
        click(main, R.id.tv_13);
        Activity send = next(main);
        // The grant list holds the target-1 orders of the station's direct juniors, newest first;
        // five come from the seed.
        waitFor(() -> rows(send) == 5);
        String top = row(send, 0);
        assertTrue(top, top.contains("申请人账号：sj001") && top.contains("发    券"));
        // Tapping a row's status button grants that order, which the service allows only while the
        // station has enough unused tickets.
        list(send).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status).performClick();
        waitForToast("发券成功！");
        // The granted order, now status 1, shows the granted label in place of the button.
        assertTrue(row(send, 0).contains("已发券"));
    }

    @Test
    public void stationListPagesAndShowsRefusal() throws Exception {
        String token = token("sj001");
        for (int i = 0; i < 18; i++) {
            // The 18th order asks for 1000 tickets, more than the station has unused. Granting it
            // (the newest, row 0) is refused, and the row keeps its grant button.
            soap("rebatesApply", "access_token", token, "number", i == 17 ? "1000" : "1", "rebate_type", "1", "target", "1");
        }
        Activity main = startLoggedIn("fwz001");
        click(main, R.id.tv_13);
        Activity send = next(main);
        waitFor(() -> rows(send) == 20);
        list(send).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status).performClick();
        waitForToast("服务站剩余券不足");
        assertTrue(row(send, 0).contains("发    券"));
        scrollToEnd(list(send));
        // Five seeded orders plus 18 new ones make 23: 20 on the first page and 3 loaded by
        // scrolling to the end.
        waitFor(() -> rows(send) == 23);
    }

    /**
     * For a consumer, tv_01 opens the capture screen. NO_WRAP keeps the Base64 text free of the
     * line breaks the default flags insert, and the screen started after capture is returned.
     */
    static Activity scan(Activity main, String code) {
        click(main, R.id.tv_01);
        Activity capture = next(main);
        confirmScan(capture, Base64.encodeToString(code.getBytes(), Base64.NO_WRAP));
        return next(capture);
    }

    @Test
    public void consumerScansShopCode() {
        // SD100001 is an order code not yet queued, so the queueing succeeds and the done screen
        // shows its tick.
        Activity done = scan(startLoggedIn("hy001"), "sj001:sj001:1:1:SD100001");
        waitFor(() -> done.findViewById(R.id.iv_complete).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, done.findViewById(R.id.tv_fail).getVisibility());
    }

    @Test
    public void repeatedOrderCodeShowsFailure() {
        // SD000001 is already the order code of queued tickets, so newRebates refuses it with
        // 该订单已排券.
        Activity done = scan(startLoggedIn("hy001"), "sj001:sj001:1:1:SD000001");
        waitForToast("该订单已排券");
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_fail).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.iv_complete).getVisibility());
    }

    @Test
    public void codeWithoutOrderFieldsShowsFailure() {
        // With only three fields the code has no order code; it is rejected as invalid at once,
        // with the app's own message.
        Activity done = scan(startLoggedIn("hy001"), "sj001:sj001:1");
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_fail).getVisibility());
        assertEquals(done.getString(R.string.qrcode_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addTicketHistoryOpensAndCloses() {
        // Built directly without a login; the right-hand 完成 button just closes it.
        Activity history = Robolectric.buildActivity(AddTicketHistoryActivity_.class).setup().get();
        assertEquals("排券", text(history, R.id.tv_title));
        assertEquals("完成", text(history, R.id.tv_right));
        click(history, R.id.tv_right);
        assertTrue(history.isFinishing());
    }
}
