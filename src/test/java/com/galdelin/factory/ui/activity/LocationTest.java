/*
 * Checks how AgentWebActivity answers the page's location requests, with the screen's location
 * client replaced by a subclass that only records its start and stop calls. openScreen builds the
 * activity, reads its private listener and client by reflection, and swaps in the recording
 * client. ask then sends a request through the bridge and feeds a hand-built AMapLocation straight
 * into the listener. Each test reads what reached the page and the recorded call list, which
 * starts empty for every test because JUnit creates a new instance per test method.
 */
package com.galdelin.factory.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private AgentWebActivity a;
    /**
     * The activity's own listener, read by reflection, so the tests can deliver locations to it
     * the way the client would.
     */
    private AMapLocationListener listener;
    /**
     * Names of client calls in the order made; ask checks that the last entry is "start", and the
     * first test expects exactly start then stop.
     */
    private final List<String> calls = new ArrayList<>();

    /** The screen's client is swapped for one that records its calls (no location service here). */
    @Before
    public void openScreen() throws Exception {
        // The url extra gives the screen a page to load, and setup() takes the activity through
        // create, start and resume.
        a = Robolectric.buildActivity(AgentWebActivity.class,
                new Intent().putExtra("url", "http://x.example/")).setup().get();
        // Both fields are private, so setAccessible is needed; the names must match the activity's
        // declarations or getDeclaredField throws NoSuchFieldException.
        Field field = AgentWebActivity.class.getDeclaredField("mLocationListener");
        field.setAccessible(true);
        listener = (AMapLocationListener) field.get(a);
        field = AgentWebActivity.class.getDeclaredField("mLocationClient");
        field.setAccessible(true);
        // The overrides keep the real start and stop from running; the order they record is what
        // the tests compare.
        field.set(a, new AMapLocationClient(a.getApplicationContext()) {
            @Override
            public void startLocation() {
                calls.add("start");
            }

            @Override
            public void stopLocation() {
                calls.add("stop");
            }
        });
    }

    /** The page asks handler, then the client reports the location (code 0 is a fix). */
    private String ask(String handler, int errorCode) throws Exception {
        // Empty data is sent, so only the handler name decides which kind of answer comes back.
        PageBridge.call(a.mBridgeWebView, handler, "");
        // Each handler must start the client before any answer arrives; checking the last entry
        // keeps earlier calls in the same test from hiding a missing start.
        assertEquals("start", calls.get(calls.size() - 1));
        // Every field any handler might read is set, so one location serves all three handlers and
        // both error cases; only the error code differs between calls.
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(errorCode);
        // This detail text is what the permission-error case expects to see in the toast.
        location.setLocationDetail("no location permission #1201");
        location.setLatitude(31.25);
        location.setLongitude(121.5);
        location.setAddress("No. 8 Harbour Road, Pudong");
        location.setCountry("China");
        location.setProvince("Shanghai");
        location.setCity("Shanghai City");
        location.setDistrict("Pudong");
        location.setStreet("Harbour Road");
        location.setNumber("8");
        location.setCityCode("021");
        location.setAdCode("310115");
        // The answer is read right after this call, so the test relies on the reply being sent
        // within onLocationChanged.
        listener.onLocationChanged(location);
        return PageBridge.answer(a.mBridgeWebView);
    }

    @Test
    public void getLocationAnswersLatitudeAndLongitudeThenStops() throws Exception {
        // A fix answers a JSON object with exactly two keys; a delta of 0 works because 31.25 and
        // 121.5 are exact in binary floating point.
        JSONObject answer = new JSONObject(ask("getLocation", AMapLocation.LOCATION_SUCCESS));
        assertEquals(2, answer.length());
        assertEquals(31.25, answer.getDouble("latitude"), 0);
        assertEquals(121.5, answer.getDouble("longitude"), 0);
        // Nothing may follow "stop", so the client is stopped after a single fix.
        assertEquals(Arrays.asList("start", "stop"), calls);
    }

    @Test
    public void getAddressAnswersTheAddress() throws Exception {
        // getAddress answers the plain address string, not a JSON object.
        assertEquals("No. 8 Harbour Road, Pudong", ask("getAddress", AMapLocation.LOCATION_SUCCESS));
    }

    @Test
    public void getMultiAddressAnswersTheAddressParts() throws Exception {
        JSONObject answer = new JSONObject(ask("getMultiAddress", AMapLocation.LOCATION_SUCCESS));
        // Nine keys, one for each of the nine text setters in ask; the keys "citycode" and
        // "adcode" are all lowercase.
        assertEquals(9, answer.length());
        assertEquals("No. 8 Harbour Road, Pudong", answer.getString("formattedAddress"));
        assertEquals("China", answer.getString("country"));
        assertEquals("Shanghai", answer.getString("province"));
        assertEquals("Shanghai City", answer.getString("city"));
        assertEquals("Pudong", answer.getString("district"));
        assertEquals("Harbour Road", answer.getString("street"));
        assertEquals("8", answer.getString("number"));
        assertEquals("021", answer.getString("citycode"));
        assertEquals("310115", answer.getString("adcode"));
    }

    @Test
    public void errorsAnswerNothingAndNoPermissionToastsTheDetail() throws Exception {
        // A non-zero code other than the permission one answers nothing and shows no toast.
        assertNull(ask("getAddress", AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP));
        assertNull(ShadowToast.getTextOfLatestToast());
        // The permission error also answers nothing, but it toasts the location detail.
        assertNull(ask("getLocation", AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
        assertEquals("no location permission #1201", ShadowToast.getTextOfLatestToast());
    }
}
