/*
 * Checks the nearby shops map a consumer opens from the main screen. The test feeds a location fix
 * straight into onLocationChanged, then watches the activity's markerList, read by reflection as a
 * live list, while markers load. tap picks a marker by the shop username on its attached
 * ArroundBusi and calls onMarkerClick as a tap would. After checking the detail panel, the test
 * filters by category through the grid opened from iv_right.
 */
package com.brarotro.nineninegou;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.Marker;
import com.brarotro.nineninegou.net.bean.ArroundBusi;
import com.brarotro.nineninegou.ui.entern.user.MapLocationActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.*;

/** Nearby shops map (consumer). */
public class MapTest extends AppTestSupport {

    /**
     * Fails with the shop name as its message when no marker carries that shop.
     */
    static Marker tap(MapLocationActivity map, List<Marker> markers, String shop) {
        for (Marker m : markers) {
            if (((ArroundBusi) m.getObject()).getUsername().equals(shop)) {
                map.onMarkerClick(m);
                return m;
            }
        }
        throw new AssertionError(shop);
    }

    @Test
    public void fixShowsNearbyShopsFilterAndDetails() {
        Activity main = startLoggedIn("hy001");
        click(main, R.id.tv_13);
        final MapLocationActivity map = next(main);
        assertEquals(View.GONE, map.findViewById(R.id.ivDevicePos).getVisibility());
        // The location listener must already be set before the fix is delivered by hand.
        assertNotNull(ReflectionHelpers.getField(map, "mListener"));
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9087);
        fix.setLongitude(116.4074);
        // Error code 0 marks a successful fix in the AMap location API.
        fix.setErrorCode(0);
        map.onLocationChanged(fix);
        final List<Marker> markers = ReflectionHelpers.getField(map, "markerList");
        waitFor(() -> markers.size() == 3);
        assertTrue(markers.get(0).getIcons().get(0).getBitmap()
                .sameAs(BitmapFactory.decodeResource(map.getResources(), R.mipmap.shangjia01)));

        final Marker old = tap(map, markers, "sj001");
        String panel = visibleTexts(map.findViewById(R.id.bottom_root));
        // A distance below one kilometre shows in metres with two decimals, here between 500 and
        // 600.
        assertTrue(panel, panel.matches("sj001\n类型：\n餐饮美食\n距离：5\\d\\d\\.\\d\\d米\n地址：\n北京市东城区前门大街12号\n"
                + "电话：\n13800000003\n简介：\n主营北京菜，午市套餐实惠\n"));
        // A tap leads to the markers being rebuilt: there are three again, but the tapped object
        // is gone.
        waitFor(() -> markers.size() == 3 && !markers.contains(old));

        click(map, R.id.iv_right);
        final RecyclerView grid = map.findViewById(R.id.recycleView);
        waitFor(() -> grid.getChildCount() == 4);
        grid.getChildAt(3).findViewById(R.id.tv_type).performClick();
        waitFor(() -> markers.size() == 1);
        tap(map, markers, "sj002");
        // sj002 is past one kilometre, so its distance shows in kilometres with two decimals.
        assertTrue(text(map, R.id.tv_distance), text(map, R.id.tv_distance).matches("距离：1\\.\\d\\d公里"));
        assertEquals("购物超市", text(map, R.id.tv_category));
    }
}
