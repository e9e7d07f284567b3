package com.brarotro.nineninegou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarotro.nineninegou.app.App;
import com.brarotro.nineninegou.help.ViewHelp;
import com.brarotro.nineninegou.net.WebServiceTask;
import com.brarotro.nineninegou.ui.entern.FlashActivity_;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import webservice.ShopWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: a fresh web-service replacement (seed state) on 127.0.0.1 for each
 * test, at the address WebServiceTask reads once from the service.url property; starting screens,
 * following the screens they start, and waiting for the service's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    private static ShopWebService service;

    @Before
    public void startService() throws Exception {
        if (System.getProperty("service.url") == null) {
            ServerSocket socket = new ServerSocket(0);
            System.setProperty("service.url", "http://127.0.0.1:" + socket.getLocalPort() + "/99buy.asmx");
            socket.close();
        }
        String url = System.getProperty("service.url");
        service = ShopWebService.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")));
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on worker threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        try {
            while (!condition.call()) {
                if (System.nanoTime() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen that the given one starts, and opens it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from) {
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                intent[0] = shadowOf(from).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        return open(intent[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Saves an account as the login screen does, then starts the app: the main screen. */
    public static <T extends Activity> T startLoggedIn(String username) {
        ViewHelp.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("logon_name", username).putString("logon_pwd", "123456").commit();
        Activity flash = Robolectric.buildActivity(FlashActivity_.class).setup().get();
        return next(flash);
    }

    /** Clicks a view and waits until the service's reply has been handled (a toast or a screen). */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The texts of all visible text views under the view, one per line. */
    public static String visibleTexts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    // tickets (buying, granting): paged lists
    /** Scrolls a list down to its last row as a finger would, so its scroll listeners see it. */
    public static void scrollToEnd(android.support.v7.widget.RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
    }

    /** Calls the service through the SOAP client, as WebServiceTask does (data setup for long lists). */
    public static String soap(String method, String... kv) throws Exception {
        SoapObject call = new SoapObject(WebServiceTask.SERVICE_NAMESPACE, method);
        for (int i = 0; i < kv.length; i += 2) {
            call.addProperty(kv[i], kv[i + 1]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = call;
        new HttpTransportSE(WebServiceTask.SERVICE_URL).call(WebServiceTask.SERVICE_NAMESPACE + method, envelope);
        return envelope.getResponse().toString();
    }

    /** Logs a seed account in through the SOAP client; its access_token. */
    public static String token(String username) throws Exception {
        return new JSONObject(soap("login", "queryParameter", "[{\"username\":\"" + username
                + "\",\"password\":\"123456\"}]")).getJSONObject("data").getString("access_token");
    }

    /** Types the text a camera would decode into the scanner stand-in and confirms it. */
    public static void confirmScan(Activity scanner, String text) {
        ViewGroup box = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) box.getChildAt(0)).setText(text);
        box.getChildAt(1).performClick();
    }

    /** Pulls a filled list to refresh after the login lapsed: once refused, none of its old rows show. */
    public static void refusedRefreshLeavesNoRows(View root, SwipeRefreshLayout.OnRefreshListener screen) {
        App.instance().getLogonData().setAccess_token("old");
        ShadowToast.reset();
        screen.onRefresh();
        waitForToast("登录已失效，请重新登录");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.recycleView)).getChildCount());
    }

    // user group: hands the result a screen set when it finished back to the screen that started it.
    public static void returnResult(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }
}
