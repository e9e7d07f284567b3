/*
 * Covers the query screens reached from the main and user info screens, checked against seeded
 * accounts whose dates are relative to today. day turns a seed offset in days into the date text
 * the screens show. rows waits until a list's adapter holds an expected count and returns what is
 * on screen. open logs a user in and clicks through a path of views, each click starting the next
 * screen. Some tests first call the service directly with soap to add juniors or change a phone,
 * and several end with refusedRefreshLeavesNoRows on the screen or fragment that listens for
 * pull-to-refresh.
 */
package com.brarotro.nineninegou;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.brarotro.nineninegou.app.App;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import static java.util.Collections.reverseOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rebate query, consumer rebate query, juniors, score, rewards, superior. */
public class QueryTest extends AppTestSupport {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    static final long DAY = 86400000L;

    /** The seed's dates: days ago, less the minute the service takes off. */
    static String day(int daysAgo, String pattern) {
        // daysAgo * DAY is long arithmetic; 38 days is 3,283,200,000 ms, past the int range. The
        // extra 60000 is one minute.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - daysAgo * DAY - 60000));
    }

    /** Waits for the list under root to hold n rows; the texts of those on screen. */
    static String rows(View root, int n) {
        RecyclerView rv = root.findViewById(R.id.recycleView);
        // Counts adapter items, so rows not yet laid out still count; the returned text covers
        // only the visible rows.
        waitFor(() -> rv.getAdapter().getItemCount() == n);
        return visibleTexts(rv);
    }

    /**
     * With no path, the main screen itself is returned.
     */
    static Activity open(String user, int... path) {
        Activity a = startLoggedIn(user);
        for (int id : path) {
            click(a, id);
            a = next(a);
        }
        return a;
    }

    @Test
    public void rebateQueryShowsCountsAndMonths() {
        Activity a = open("sj001", R.id.tv_03);
        // sj001's rebated seed tickets were used 38, 33, 10 and 0 days ago.
        Map<String, Integer> months = new TreeMap<>(reverseOrder());
        for (int d : new int[] {38, 33, 10, 0}) {
            // Counts tickets per month, so whether 38 and 33 days ago fall in the same month
            // changes only the expected rows, not the test.
            months.merge(day(d, "yyyy-MM"), 1, Integer::sum);
        }
        StringBuilder sb = new StringBuilder();
        // Each rebated ticket adds 100 to both amount and score, so a month with two tickets shows
        // 200 for each.
        months.forEach((m, n) -> sb.append(m + "\n返利券数：" + n + "\n返利金额：" + n * 100 + "\n积分：" + n * 100 + "\n"));
        assertEquals(sb.toString(), rows(a.getWindow().getDecorView(), months.size()));
        // Bought, unused, used and rebated: 43 unused plus 7 used make the 50 bought.
        assertEquals("50 43 7 4", text(a, R.id.tv_hasBuy) + " " + text(a, R.id.un_used) + " "
                + text(a, R.id.tv_used) + " " + text(a, R.id.tv_hasRebated));
        // The activity itself is the pull-to-refresh listener.
        refusedRefreshLeavesNoRows(a.getWindow().getDecorView(), (SwipeRefreshLayout.OnRefreshListener) a);
    }

    @Test
    public void rebateQueryShowsRefusal() {
        Activity main = startLoggedIn("sj001");
        // A stale token makes the server refuse the first query, shown as a toast once the screen
        // opens.
        App.instance().getLogonData().setAccess_token("old");
        click(main, R.id.tv_03);
        next(main);
        waitForToast("登录已失效，请重新登录");
    }

    @Test
    public void consumerRebateTabs() {
        Activity a = open("hy001", R.id.tv_03);
        assertTrue(((RadioButton) a.findViewById(R.id.rb_un_rebated)).isChecked());
        // hy002's QJ000006 waits first in the queue.
        String queued = rows(a.getFragmentManager().findFragmentByTag("tag_un_rebated").getView(), 2);
        assertTrue(queued, queued.matches("(?s)返利券号：QJ000007\n当前排位：2\n排券时间：" + day(4, "yyyy-MM-dd")
                + ".*返利券号：QJ000008\n当前排位：3\n.*"));
        // The tab labels carry the counts of the two lists.
        assertEquals("未返利 (2)", text(a, R.id.rb_un_rebated));
        assertEquals("已返利 (3)", text(a, R.id.rb_had_rebated));
        click(a, R.id.rb_had_rebated);
        String done = rows(a.getFragmentManager().findFragmentByTag("tag_rebated").getView(), 3);
        // Newest rebate first; each row shows when its ticket was queued.
        assertTrue(done, done.startsWith("返利券号：QJ000004\n排券时间：" + day(12, "yyyy-MM-dd")));
        assertTrue(done, done.contains("返利券号：QJ000002\n排券时间：" + day(45, "yyyy-MM-dd")));
        for (String tab : new String[] {"tag_rebated", "tag_un_rebated"}) {
            Fragment f = a.getFragmentManager().findFragmentByTag(tab);
            refusedRefreshLeavesNoRows(f.getView(), (SwipeRefreshLayout.OnRefreshListener) f);
            // Clicked after each round so the unrebated fragment is shown for the second pass.
            click(a, R.id.rb_un_rebated);
        }
    }

    @Test
    public void juniorsWithCountsAndPaging() throws Exception {
        Activity main = startLoggedIn("fwz001");
        for (int i = 0; i < 20; i++) {
            // Twenty consumer registrations filed with the station's token bring it to 23 juniors,
            // more than the first page of 20 shows.
            soap("regApply", "access_token", App.instance().getLogonData().getAccess_token(), "user_type", "3");
        }
        click(main, R.id.tv_11);
        Activity a = next(main);
        String first = rows(a.getWindow().getDecorView(), 20);
        // Newest first: the latest created account leads, with no name and an unbound phone.
        assertTrue(first, first.startsWith("hy028\n消费者\n姓名：\n联系方式: 未绑定\n下级人数：0\n注册时间："));
        assertTrue(first, first.contains("hy027\n消费者"));
        assertEquals("23 27", text(a, R.id.tv_num) + " " + text(a, R.id.tv_count));
        RecyclerView rv = a.findViewById(R.id.recycleView);
        // Reaching the end loads the next page; rows then waits until all 23 are in the adapter.
        scrollToEnd(rv);
        rows(rv, 23);
        rv.scrollToPosition(22);
        // Lets the main looper run the scroll's layout before the visible rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The seeded station, now on the later page, shows its name and phone.
        assertTrue(visibleTexts(rv), visibleTexts(rv).contains("fwz002\n服务站\n名称：东城服务站\n联系方式:13800000002\n下级人数：1\n"));
    }

    @Test
    public void consumerJuniorsHideType() {
        Activity a = open("hy001", R.id.tv_11);
        // A consumer's list has no type line: the name row follows the account directly.
        assertTrue(rows(a.getWindow().getDecorView(), 1).startsWith("hy003\n姓名：赵敏\n"));
        assertEquals("1 1", text(a, R.id.tv_num) + " " + text(a, R.id.tv_count));
    }

    @Test
    public void myScoreShowsScoreAndBilling() {
        Activity a = open("hy001", R.id.tv_12, R.id.rl_score);
        String rows = rows(a.getWindow().getDecorView(), 3);
        assertEquals("300", text(a, R.id.tv_score));
        // The newest settlement comes first, dated two days ago, then the older one.
        assertTrue(rows, rows.startsWith("结算单号：QJ000004\n积分：100\n金额：100\n银行卡号：6222020200000000006\n结算日期："
                + day(2, "yyyy-MM-dd") + "\n结算单号：QJ000002\n"));
        refusedRefreshLeavesNoRows(a.getWindow().getDecorView(), (SwipeRefreshLayout.OnRefreshListener) a);
    }

    @Test
    public void currentRebatesShowTotalsAndJuniors() {
        Activity a = open("sj001", R.id.tv_12, R.id.rl_current_rebates);
        String rows = rows(a.getWindow().getDecorView(), 2);
        // Current rebates are the total score times the scale: 300.0 × 0.6 = 180.0.
        assertEquals("300.0 0.6 0.0 180.0", text(a, R.id.tv_total_score) + " " + text(a, R.id.tv_scale) + " "
                + text(a, R.id.tv_add_score) + " " + text(a, R.id.tv_current_rebates));
        // Each junior's due amount is its total at scale 0.5: 300.0 gives 150.0 and 100.0 gives
        // 50.0.
        assertTrue(rows, rows.matches("(?s)hy001\n消费者\n总积分：300.0\n增长积分：.*\n结算比例：0.5\n应结算：150.0\n"
                + "hy002\n消费者\n总积分：100.0\n增长积分：.*\n结算比例：0.5\n应结算：50.0\n"));
    }

    @Test
    public void consumerCurrentRebatesHideList() {
        Activity a = open("hy003", R.id.tv_12, R.id.rl_current_rebates);
        // Waits until the total no longer shows its initial 0, that is, until the reply has been
        // shown.
        waitFor(() -> !text(a, R.id.tv_total_score).equals("0"));
        // hy003's ticket was rebated today.
        assertEquals("100.0 0.5 100.0 50.0", text(a, R.id.tv_total_score) + " " + text(a, R.id.tv_scale) + " "
                + text(a, R.id.tv_add_score) + " " + text(a, R.id.tv_current_rebates));
        // Consumers get totals only, here 100.0 × 0.5 = 50.0: both the list and its no-data image
        // stay hidden.
        assertEquals(View.GONE, a.findViewById(R.id.refreshlayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_nodata).getVisibility());
    }

    @Test
    public void superInfoShowsSuperior() {
        Activity a = open("sj001", R.id.tv_12, R.id.rl_superInfo);
        // The superior is loaded by a request, so the account text being filled marks the reply.
        waitFor(() -> text(a, R.id.tv_account).length() > 0);
        // A business sees its station with contact and bank details.
        assertEquals("我的服务站\n服务站：fwz001\n联系电话：13800000001\n联系地址：北京市朝阳区建国路1号\n收款信息\n"
                + "用  户  名：张伟\n开  户  行：中国工商银行 建国路支行\n账        号：6222020200000000001\n",
                visibleTexts(a.getWindow().getDecorView()));
    }

    @Test
    public void consumerSuperInfoHidesBankAndMissingPhone() throws Exception {
        // Blanks sj001's phone through the service first; hy001's superior is sj001, so its screen
        // falls back to the unknown-phone text.
        soap("updateUserInfo", "access_token", token("sj001"), "queryParameter", "[{\"phone\":\"\"}]");
        Activity a = open("hy001", R.id.tv_12, R.id.rl_superInfo);
        waitFor(() -> text(a, R.id.tv_account).length() > 0);
        // A consumer sees the business with no bank section.
        assertEquals("我的商家\n服务站：sj001\n联系电话：未知\n联系地址：北京市东城区前门大街12号\n",
                visibleTexts(a.getWindow().getDecorView()));
    }

    @Test
    public void stationHasNoSuperiorRow() {
        // A station has no superior, so that row is hidden.
        assertEquals(View.GONE, open("fwz001", R.id.tv_12).findViewById(R.id.rl_superInfo).getVisibility());
    }
}
