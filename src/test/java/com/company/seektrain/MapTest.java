/*
 * Drives the two map screens against the test server: the results map, built from a list passed in
 * the intent, and the place picker, which returns a chosen place as its result. Before each test a
 * system property places the device; openMap builds the bundle the map reads, and map reaches the
 * map of either screen. The picker tests show that a tap on a place does not end the picker until
 * the city lookup has answered.
 */
package com.company.seektrain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.company.seektrain.activity.BaiduLocationSearchActivityNew;
import com.company.seektrain.activity.BaiduMapActivity;
import com.company.seektrain.activity.CourseDetailsActivity;
import com.company.seektrain.bean.Mapinfo;
import com.company.seektrain.bean.OverlayPo;
import com.company.seektrain.http.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;

import java.io.Serializable;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Results on a map (BaiduMapActivity) and the place picker (BaiduLocationSearchActivityNew). */
public class MapTest extends AppTestCase {
    @Before
    public void placeTheDevice() {
        // One comma-separated value gives latitude, longitude, city, area and address; the empty
        // map's centre and the picker's first place both come from it.
        System.setProperty(LocationSetting.PROPERTY, "39.915,116.404,北京市,东城区,东长安街1号");
    }

    @Test
    public void courseResultsShowAsMarkersAndTheInfoWindowOpensTheCourse() {
        // Option type 3 gives the 找课程 title below; Gson reads these single-quoted entries with
        // unquoted names because it parses leniently.
        BaiduMapActivity screen = openMap("3", "[{id:'21',name:'网球入门',trueName:'张教练',lats:'39.92',longs:'116.41'},"
                + "{id:'22',name:'瑜伽晨练',trueName:'李教练',lats:'39.93',longs:'116.42'}]");
        BaiduMap map = map(screen);
        waitFor(() -> map.getMarkers().size() == 2);
        assertEquals("找课程", ((TextView) screen.findViewById(R.id.txvTitle)).getText().toString());
        Marker second = map.getMarkers().get(1);
        assertEquals(39.93, second.getPosition().latitude, 1e-9);
        assertEquals(116.42, second.getPosition().longitude, 1e-9);
        // Before any tap the info window already shows the first entry's trainer.
        assertEquals("张教练", ((TextView) map.getInfoWindow().getView().findViewById(R.id.tvName)).getText().toString());

        // The window follows the tapped marker, and clicking it opens the course detail with that
        // entry's id as the id extra.
        map.performMarkerClick(second);
        View window = map.getInfoWindow().getView();
        assertEquals("李教练", ((TextView) window.findViewById(R.id.tvName)).getText().toString());
        window.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("22", detail.getStringExtra("id"));
    }

    @Test
    public void anEmptyResultListOpensTheMapAtTheDeviceWithoutMarkers() {
        BaiduMap map = map(openMap("4", "[]"));
        // With an empty list no marker will ever come, so the wait is on the location data
        // instead.
        waitFor(() -> map.getMyLocationData() != null);
        assertEquals(39.915, map.getMapStatus().target.latitude, 1e-9);
        assertTrue(map.getMarkers().isEmpty());
        assertNull(map.getInfoWindow());
    }

    @Test
    public void pickingAPlaceHandsBackItsNameCityAreaAndPosition() {
        BaiduLocationSearchActivityNew picker = start(BaiduLocationSearchActivityNew.class);
        ListView places = (ListView) picker.findViewById(R.id.baidumap_listview);
        // Three places near the device come first, the top one named by the device's address.
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 3);
        assertEquals("东长安街1号", ((TextView) row(places, 0).findViewById(R.id.baidumap_name)).getText().toString());

        AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.searchkey);
        search.setText("体育馆");
        // 下拉框列出的建议（按输入过滤）
        waitFor(() -> search.getAdapter().getCount() == 1);

        // 拖动地图：中心点改变后，列表换成新中心附近的地点
        map(picker).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.92, 116.41)));
        // Moving the centre to 39.92, 116.41 replaces the list with places around it, so the first
        // row's latitude becomes 39.92.
        waitFor(() -> ((Mapinfo) places.getAdapter().getItem(0)).location.latitude == 39.92);
        // The tap is repeated because a tap that comes before the city lookup has answered is
        // ignored, as the last test shows.
        waitFor(() -> {
            places.performItemClick(row(places, 1), 1, 1);
            return picker.isFinishing();
        });
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("东长安街1号东侧", result.getStringExtra(BaiduLocationSearchActivityNew.PLACE));
        assertEquals("北京市", result.getStringExtra(BaiduLocationSearchActivityNew.CITY));
        assertEquals("东城区", result.getStringExtra(BaiduLocationSearchActivityNew.AREA));
        assertEquals(39.92, result.getDoubleExtra(BaiduLocationSearchActivityNew.LATITUDE, 0), 1e-9);
        // The second row lies east of the new centre, so only a longitude above 116.41 is
        // asserted.
        assertTrue(result.getDoubleExtra(BaiduLocationSearchActivityNew.LONGITUDE, 0) > 116.41);
        assertTrue(server.log.stream().anyMatch(r -> r.path.equals("/geocoder/v2/")));
    }

    @Test
    public void aTapBeforeTheCityLookupHasAnsweredIsIgnored() {
        // Requests go to port 1 on the loopback address, so the city lookup gets no answer.
        System.setProperty(HttpUtil.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        BaiduLocationSearchActivityNew picker = start(BaiduLocationSearchActivityNew.class);
        ListView places = (ListView) picker.findViewById(R.id.baidumap_listview);
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 3);
        places.performItemClick(row(places, 0), 0, 0);
        assertFalse(picker.isFinishing());
    }

    /**
     * Gson builds an ArrayList for a List type, which is why the cast to Serializable holds.
     */
    private BaiduMapActivity openMap(String optionType, String items) {
        List<OverlayPo> dataList = new Gson().fromJson(items, new TypeToken<List<OverlayPo>>() {
        }.getType());
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataList", (Serializable) dataList);
        bundle.putSerializable("optionType", optionType);
        return start(BaiduMapActivity.class, new Intent().putExtras(bundle));
    }

    /**
     * Both screens keep their MapView under the id bmapView, so one helper serves them.
     */
    private static BaiduMap map(Activity screen) {
        return ((MapView) screen.findViewById(R.id.bmapView)).getMap();
    }
}
