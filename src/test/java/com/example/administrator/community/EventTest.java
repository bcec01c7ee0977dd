/*
 * Drives the activity centre, its search, activity detail pages and the nearby map through
 * Robolectric against seeded server data, and checks what the screens show against replies fetched
 * straight from the server. Screens fill in asynchronously, so every check polls with waitFor
 * until a view reaches the expected state. The helpers info and join call the activity endpoints
 * for a given user id, so a test can compare join counts and flags before and after a click. Map
 * tests turn markers back into "searchType:id" strings by reflecting into ArroundActivity's list.
 * They share state through DemoContext's preferences and the Utils click timer, which openMap
 * resets.
 */
package com.example.administrator.community;

import static com.example.administrator.community.TestSupport.text;
import static com.example.administrator.community.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.example.administrator.community.Bean.BaiDu;
import com.example.administrator.community.Utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /*
     * A point in Guangzhou near the seeded places: organisation 1 at 117 m, activity 2 at 871 m,
     * consultant 5 at 1.6 km, user 60 at 1.8 km, consultant 11 at 3.5 km, user 61 at 4 km, consultant 1
     * at 6.8 km.
     */
    private static final double LAT = 23.1291;
    private static final double LON = 113.2644;

    @Before
    public void setUp() {
        TestSupport.useServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void theCentreListsTheNewestActivitiesAndARowOpensItsPage() throws Exception {
        // setup() runs the lifecycle through resume. The list's adapter is set only once the data
        // arrives, so the test waits for it before reading rows.
        ActivityCenterActivity centre = Robolectric.buildActivity(ActivityCenterActivity.class).setup().get();
        final ListView list = (ListView) centre.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // The seeded activities in the order the centre lists them. titles reads each row's title
        // view.
        assertEquals(Arrays.asList("亲子沟通沙龙", "情绪管理公益讲座", "职场减压工作坊", "春季心理健康周"), titles(list));
        View first = list.getAdapter().getView(0, null, list);
        // The count is compared with the joinNumber the server reports for activity 2 with uid
        // "0", followed by a suffix. Reading it live keeps the check right even after other tests
        // have joined.
        assertEquals(info("2", "0").getString("joinNumber") + "人报名", text(first, R.id.prise_count_text));
        // The ending badge is hidden on the first row and shown on the fourth.
        assertEquals(View.GONE, first.findViewById(R.id.iv_ending).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.iv_ending).getVisibility());

        // The click only records an intent in the shadow, so the detail page is built from that
        // intent by hand.
        first.findViewById(R.id.activity_center_item).performClick();
        final Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), open.getComponent().getClassName());
        final ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, open).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail.getWindow().getDecorView(), R.id.title_actvity).length() > 0;
            }
        });
        assertEquals("亲子沟通沙龙", text(detail.getWindow().getDecorView(), R.id.title_actvity));
        assertEquals("和孩子好好说话。", text(detail.getWindow().getDecorView(), R.id.summary_activity));
        assertEquals("立即参与", text(detail.getWindow().getDecorView(), R.id.start_psy_test_btn));
        // A guest who joins is sent to log in.
        detail.findViewById(R.id.start_psy_test_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSearchFiltersByTypeAndKeyword() throws Exception {
        ActivityCenterActivity centre = Robolectric.buildActivity(ActivityCenterActivity.class).setup().get();
        centre.findViewById(R.id.search_image).performClick();
        final ActivitySearchActivity search = Robolectric.buildActivity(ActivitySearchActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) search.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the result list's adapter and the type list must exist before counts and
                // labels can be read.
                return list.getAdapter() != null && search.findViewById(R.id.view_left_list) != null;
            }
        });
        assertEquals(4, list.getAdapter().getCount());
        ListView types = (ListView) search.findViewById(R.id.view_left_list);
        assertEquals(Arrays.asList("全部", "讲座", "沙龙", "公益"), items(types));

        // Selects the third type entry. Position and id are both 2, and no row view is needed,
        // hence the null.
        types.performItemClick(null, 2, 2);
        waitForTitles(list, "亲子沟通沙龙", "职场减压工作坊");
        EditText keyword = (EditText) search.findViewById(R.id.search_edit);
        keyword.setText("沟通");
        search.findViewById(R.id.search_btn).performClick();
        // Type filter and keyword combine: of the two activities of the chosen type, only one
        // matches.
        waitForTitles(list, "亲子沟通沙龙");
        // The keyword is looked for in the summaries too, across all types again.
        types.performItemClick(null, 0, 0);
        keyword.setText("测评");
        search.findViewById(R.id.search_btn).performClick();
        waitForTitles(list, "春季心理健康周");

        keyword.setText("没有这样的活动");
        search.findViewById(R.id.search_btn).performClick();
        final View noData = search.findViewById(R.id.no_data);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return noData.getVisibility() == View.VISIBLE;
            }
        });
        // With no match, the list is hidden and the no-data view takes its place.
        assertEquals(View.GONE, list.getVisibility());
        keyword.setText("");
        search.findViewById(R.id.search_btn).performClick();
        // An empty keyword is refused with a toast, with no search to wait for.
        assertEquals("输入内容不能为空...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joiningCountsTheJoinAndOpensWhatTheActivityLinksTo() throws Exception {
        // loginNewUser gives a fresh user id, so this user has not joined yet and the baseline
        // count is read just before.
        String me = TestSupport.loginNewUser();
        int before = Integer.parseInt(info("1", me).getString("joinNumber"));
        // detail waits until the button shows the given label, which tells a loaded page from one
        // still empty.
        final ActivityDetailActivity detail = detail("1", "立即参与");
        assertEquals("情绪管理公益讲座", text(detail.getWindow().getDecorView(), R.id.title_actvity));
        assertEquals(before + "人报名", text(detail.getWindow().getDecorView(), R.id.prise_count_text));
        detail.findViewById(R.id.start_psy_test_btn).performClick();
        // The next screen appears only after the join call returns, so the test polls for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(detail).peekNextStartedActivity() != null;
            }
        });
        // Activity 1 links (type 4) to test 1.
        assertOpens(shadowOf(detail).getNextStartedActivity(), PsyTestDetailActivity.class, "1");
        // After joining, the same button changes label and opens the link instead of joining
        // again.
        assertEquals("查看", text(detail.getWindow().getDecorView(), R.id.start_psy_test_btn));
        JSONObject now = info("1", me);
        assertEquals("1", now.getString("isJoin"));
        // For example, if the count was 7 before, it is now 8 and isJoin is "1" for this user.
        assertEquals(String.valueOf(before + 1), now.getString("joinNumber"));

        // Back later, the page offers to look at the link, and joining again is refused.
        ActivityDetailActivity again = detail("1", "查看");
        again.findViewById(R.id.start_psy_test_btn).performClick();
        assertOpens(shadowOf(again).getNextStartedActivity(), PsyTestDetailActivity.class, "1");
        // A second join sent straight to the API is refused with a message, and the count stays at
        // before + 1.
        assertEquals("您已参与该活动", join("1", me).getString("msg"));
        assertEquals(String.valueOf(before + 1), info("1", me).getString("joinNumber"));
    }

    @Test
    public void anEndedActivityCannotBeJoined() throws Exception {
        String me = TestSupport.loginNewUser();
        ActivityDetailActivity ended = detail("4", "已结束");
        assertFalse(ended.findViewById(R.id.start_psy_test_btn).isEnabled());
        JSONObject reply = join("4", me);
        // The server refuses as well, so the flag stays "0" for this user.
        assertFalse(reply.getBoolean("success"));
        assertEquals("活动已结束", reply.getString("msg"));
        assertEquals("0", info("4", me).getString("isJoin"));
    }

    @Test
    public void nearbyShowsWhatLiesWithinTheRangeAndTypesAndAMarkerOpensIt() throws Exception {
        // openMap places the device at LAT, LON before the map starts.
        ActivityController<ArroundActivity> controller = openMap();
        ArroundActivity map = controller.get();
        MapView mapView = (MapView) map.findViewById(R.id.bmapView);
        // 6 km and every type at first.
        waitForMarkers(map, "1:1", "2:2", "4:5", "4:11", "8:60", "8:61");
        SharedPreferences prefs = DemoContext.getInstance().getSharedPreferences();
        // The map saves the position as decimal strings, so they must equal String.valueOf of the
        // constants exactly.
        assertEquals(String.valueOf(LON), prefs.getString("LONGITUDE", ""));
        assertEquals(String.valueOf(LAT), prefs.getString("LATITUDE", ""));

        // 10 km: the consultant with id 1 joins the organisation with id 1; each marker opens its own item.
        map.findViewById(R.id.setting_btn).performClick();
        // The touch at x=10000 lies past the bar's right end, so the thumb goes to its maximum.
        // Consultant 1 at 6.8 km then falls inside, and marker 4:1 appears.
        SeekBar range = (SeekBar) map.findViewById(R.id.font_seek_bar);
        range.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10000, 1, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 1, 0));
        // Range and types take effect only once confirmed with type_yes, which starts a new
        // search.
        map.findViewById(R.id.type_yes).performClick();
        waitForMarkers(map, "1:1", "2:2", "4:1", "4:5", "4:11", "8:60", "8:61");
        // Each row gives a marker, the title its info window shows, and the screen that window
        // opens.
        String[][] opens = {{"1:1", "心晴心理咨询中心", AgencyForDetailsActivity.class.getName()},
                {"2:2", "亲子沟通沙龙", ActivityDetailActivity.class.getName()},
                {"4:1", "林心语", ConsultingInformationActivity.class.getName()},
                {"8:60", "晴天", UserInformationActivity.class.getName()}};
        for (String[] o : opens) {
            // markerView finds the marker's view among the MapView's children. Clicking it opens
            // the info window inside the map view.
            markerView(map, mapView, o[0]).performClick();
            TextView title = (TextView) mapView.findViewById(R.id.title);
            assertEquals(o[1], title.getText().toString());
            ((View) title.getParent()).performClick();
            Intent open = shadowOf(map).getNextStartedActivity();
            assertEquals(o[2], open.getComponent().getClassName());
            // The screen gets the part after the colon as its id, e.g. "60" for "8:60".
            assertEquals(o[0].substring(o[0].indexOf(':') + 1), open.getStringExtra("id"));
            // Opening the item closes the info window, so the next marker starts with none shown.
            assertNull(mapView.findViewById(R.id.title));
        }

        // 2 km, without consultants.
        map.findViewById(R.id.setting_btn).performClick();
        // type_text opens the type choices, and type_zxs switches consultants off.
        map.findViewById(R.id.type_text).performClick();
        map.findViewById(R.id.type_zxs).performClick();
        // x=0 moves the thumb to its minimum, which gives 2 km.
        range.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1, 0));
        map.findViewById(R.id.type_yes).performClick();
        // At 2 km only organisation 1 at 117 m, activity 2 at 871 m and user 60 at 1.8 km remain.
        // Consultant 5 at 1.6 km is in range, but its type is switched off.
        waitForMarkers(map, "1:1", "2:2", "8:60");
        // The saved type holds the chosen search types as bits: 1 + 2 + 4 + 8 = 15 for all of
        // them, and 15 − 4 = 11 without consultants.
        assertEquals(11, prefs.getInt("type", 0));
        assertEquals(2000, prefs.getInt("distance", 0));
        // Runs the rest of the lifecycle before the next test builds its own map.
        controller.pause().stop().destroy();
    }

    @Test
    public void theSavedTypesStayInStepWithTheirButtons() throws Exception {
        // Left last time with organisations switched off and not confirmed: the saved type still
        // has them, the saved flag has not.
        DemoContext.getInstance().getSharedPreferences().edit().putBoolean("isSelect", true).putInt("type", 15).commit();
        ActivityController<ArroundActivity> controller = openMap();
        ArroundActivity map = controller.get();
        // Organisation 1 is missing even though type 15 includes it, because the saved flag keeps
        // organisations off.
        waitForMarkers(map, "2:2", "4:5", "4:11", "8:60", "8:61");
        map.findViewById(R.id.setting_btn).performClick();
        map.findViewById(R.id.type_text).performClick();
        // Switching organisations back on clears the flag. The saved type stays 15, since it
        // already had them.
        map.findViewById(R.id.type_zxsorg).performClick();
        map.findViewById(R.id.type_yes).performClick();
        waitForMarkers(map, "1:1", "2:2", "4:5", "4:11", "8:60", "8:61");
        assertEquals(15, DemoContext.getInstance().getSharedPreferences().getInt("type", 0));
        controller.pause().stop().destroy();
    }

    /** The nearby map, on a device at (LAT, LON). */
    private static ActivityController<ArroundActivity> openMap() throws Exception {
        // The map asks again when it has moved, unless it moved moments before (another test's map).
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zero puts the last click far in the past, so the map's next request is not skipped. The
        // field is static, hence the null target.
        last.setLong(null, 0L);
        // The position is set before the map is built, so its first fix lands at LAT, LON with 30
        // m accuracy.
        LocationClient.setLocation(LAT, LON, 30f);
        return Robolectric.buildActivity(ArroundActivity.class).setup();
    }

    /** The page of an activity, once it shows the button's label. */
    private static ActivityDetailActivity detail(String id, final String label) {
        final ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return label.equals(text(detail.getWindow().getDecorView(), R.id.start_psy_test_btn));
            }
        });
        return detail;
    }

    private static void assertOpens(Intent intent, Class<?> screen, String id) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    private static JSONObject info(String id, String uid) throws Exception {
        // The uid parameter makes isJoin refer to that user. Only the reply's "result" object is
        // returned.
        return new JSONObject(TestSupport.call("GET", "api/Activity/GetActivityinfo/" + id + "?uid=" + uid, null))
                .getJSONObject("result");
    }

    private static JSONObject join(String id, String uid) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("activityId", id);
        form.put("userId", uid);
        // Posts the form directly, bypassing the screen, and returns the whole reply so tests can
        // read success and msg.
        return new JSONObject(TestSupport.call("POST", "api/Activity/AddActivityJoins", form));
    }

    private static void waitForTitles(final ListView list, String... titles) {
        final List<String> expected = Arrays.asList(titles);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The visibility check matters because a list hidden after an empty search still
                // has an adapter.
                return list.getAdapter() != null && list.getVisibility() == View.VISIBLE && expected.equals(titles(list));
            }
        });
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds a fresh row, so every row is read even if the
            // ListView never laid it out.
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.psychological_test_title_text));
        }
        return titles;
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    /**
     * Waits until the map holds markers for exactly these seeded items, each "searchType:id" (places
     * of test users, ids 100 on, aside).
     */
    private static void waitForMarkers(final ArroundActivity map, String... items) {
        final List<String> expected = Arrays.asList(items);
        // Both lists are sorted, so the order in which markers were added does not matter.
        Collections.sort(expected);
        final MapView mapView = (MapView) map.findViewById(R.id.bmapView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                List<String> shown = new ArrayList<String>();
                for (Marker marker : mapView.getMap().getMarkers()) {
                    String item = item(map, marker);
                    // Ids of 100 or more are skipped, so places of users registered by tests
                    // cannot break the match.
                    if (Integer.parseInt(item.substring(item.indexOf(':') + 1)) < 100) {
                        shown.add(item);
                    }
                }
                Collections.sort(shown);
                // The poll repeats until the lists are equal, so markers from an earlier search
                // must be gone before it passes.
                return expected.equals(shown);
            }
        });
    }

    /** The item, "searchType:id", of the map's list that the marker stands for. */
    private static String item(ArroundActivity map, Marker marker) throws Exception {
        Field list = ArroundActivity.class.getDeclaredField("list");
        list.setAccessible(true);
        List<BaiDu> items = (List<BaiDu>) list.get(map);
        // The marker's z-index is taken as its position in the map's list, which ties each marker
        // to its item.
        int at = marker.getZIndex();
        // A marker left from an earlier, longer list stands for nothing in this one.
        return at < items.size() ? items.get(at).searchType + ":" + items.get(at).id : "?:" + at;
    }

    private static View markerView(ArroundActivity map, ViewGroup mapView, String item) throws Exception {
        for (int i = 0; i < mapView.getChildCount(); i++) {
            Object tag = mapView.getChildAt(i).getTag();
            // Only child views tagged with a Marker are markers. Other children of the map view
            // are passed over.
            if (tag instanceof Marker && item.equals(item(map, (Marker) tag))) {
                return mapView.getChildAt(i);
            }
        }
        throw new AssertionError("no marker " + item);
    }
}
