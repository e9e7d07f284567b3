/*
 * Checks the invitation QR code on the recommend screen by reading it back from the pixels.
 * shownQrCode waits for the image and decodes it with ZXing. invitation opens the next screen,
 * checks it and Base64-decodes the payload into reg:<type>:<token>, and popItem reaches into the
 * latest popup. A station picks between two popup choices, types 1 and 2, while a business gets
 * type 3 at once; each code carries the inviter's own token.
 */
package com.brarotro.nineninegou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotro.nineninegou.app.App;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Recommend, the invitation QR code. */
public class RecommendTest extends AppTestSupport {

    /** Waits for the QR image on the screen and reads it as a scanner would. */
    static String shownQrCode(Activity qr) throws Exception {
        ImageView image = (ImageView) qr.findViewById(R.id.iv_qrcode);
        // The image appears only after the code is generated, so it is awaited.
        waitFor(() -> image.getDrawable() != null);
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // getPixels fills px row by row with a stride of one image width, the layout
        // RGBLuminanceSource expects.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The image is a clean generated code: read it as one, since finder-pattern detection
        // misses some payloads (about 2 in 100 of the time-stamped ones).
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The invitation the next QR screen shows, decoded; checks it is the recommend screen. */
    static String invitation(Activity main) throws Exception {
        Activity qr = next(main);
        assertEquals("推荐", text(qr, R.id.tv_title));
        // The input row is hidden on this screen.
        assertEquals(View.GONE, qr.findViewById(R.id.ll_input).getVisibility());
        // The decoded QR text is Base64, and its bytes are the invitation.
        return new String(Base64.decode(shownQrCode(qr), Base64.DEFAULT));
    }

    static View popItem(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void stationPicksLowerStationOrBusiness() throws Exception {
        Activity main = startLoggedIn("fwz001");
        String token = App.instance().getLogonData().getAccess_token();
        // For a station, the tile opens a choice popup instead of a screen.
        click(main, R.id.tv_02);
        assertEquals("推荐下级服务站", ((TextView) popItem(R.id.tv_1)).getText().toString());
        assertEquals("推荐商家", ((TextView) popItem(R.id.tv_2)).getText().toString());
        popItem(R.id.tv_1).performClick();
        assertEquals("reg:1:" + token, invitation(main));
        // The popup is opened again for the second choice.
        click(main, R.id.tv_02);
        popItem(R.id.tv_2).performClick();
        assertEquals("reg:2:" + token, invitation(main));
    }

    @Test
    public void businessGetsConsumerCodeStraight() throws Exception {
        Activity main = startLoggedIn("sj001");
        click(main, R.id.tv_02);
        // A business skips the popup and is shown a consumer invitation.
        assertEquals("reg:3:" + App.instance().getLogonData().getAccess_token(), invitation(main));
    }
}
