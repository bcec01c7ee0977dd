/*
 * Checks the launcher screen: its tab bar, the home page built from server data (ad carousel,
 * recommended test card and tile grid), what tapping tiles and tabs does, rebuilding Home from a
 * new intent, and how grid customisation changes the tiles. Each test reaches Home through
 * startHome, which selects the stub server and waits for the asynchronous load. The test then
 * drives views directly and reads the started intents from Robolectric's shadow. Expected values
 * are fetched from the same server, so the assertions follow its data instead of fixed copies.
 */
package com.example.administrator.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.administrator.community.Fragment.CommunityFragment;
import com.example.administrator.community.Fragment.MyFragment;
import com.example.administrator.community.View.draggridview.activity.DIYMenuActivity;
import com.example.administrator.community.View.draggridview.bean.App;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.useServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void launcherShowsTheTabBar() {
        // Only the tab bar is checked here, so the activity is built without waiting for the
        // server, and Home is the tab selected at launch.
        NavbarActivity activity = Robolectric.buildActivity(NavbarActivity.class).setup().get();
        RadioButton community = (RadioButton) activity.findViewById(R.id.navbar_community);
        assertEquals("社区", community.getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.navbar_home)).isChecked());
    }

    @Test
    public void homeShowsTheServersAdsTestCardAndFeatureGrid() throws Exception {
        NavbarActivity activity = startHome().get();
        // Ads and the recommended test are read straight from the server so the assertions match
        // whatever data it serves.
        JSONArray ads = new JSONObject(TestSupport.call("GET", "api/System/GetAdList", null)).getJSONArray("result");
        JSONObject test = new JSONObject(TestSupport.call("GET", "api/Test/GetRecommendTest", null)).getJSONObject("result");

        ViewPager carousel = (ViewPager) activity.findViewById(R.id.image_cycle_pager);
        assertEquals(ads.length(), carousel.getAdapter().getCount());
        // Tapping the first carousel page starts a screen whose loadUrl is the first ad's url.
        carousel.getChildAt(0).performClick();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(ads.getJSONObject(0).getString("url"), ad.getStringExtra("loadUrl"));

        assertEquals(test.getString("name"), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.test_btn).performClick();
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(PsyTestDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(test.getString("id"), card.getStringExtra("id"));
        // Once its button is tapped, the test card is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.test_layout).getVisibility());

        List<Integer> ids = tileIds(activity);
        // The default grid has 13 tiles, with ids running from 1 first to 13 last.
        assertEquals(13, ids.size());
        assertEquals(1, (int) ids.get(0));
        assertEquals(13, (int) ids.get(12));
    }

    @Test
    public void aTileOpensItsScreen() {
        NavbarActivity activity = startHome().get();
        GridView grid = (GridView) activity.findViewById(R.id.nav_gv);
        grid.performItemClick(null, 0, 0);
        assertEquals(RecommendReadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The last tile opens the grid customisation screen.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        assertEquals(DIYMenuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Tile 6 opens no screen: it turns to the Community tab.
        grid.performItemClick(null, 5, 0);
        // Tab changes are fragment transactions; running them now lets the tags below be looked up
        // immediately.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(((RadioButton) activity.findViewById(R.id.navbar_community)).isChecked());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("community") instanceof CommunityFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home").isHidden());
    }

    @Test
    public void myTabAsksForLoginFirst() {
        NavbarActivity activity = startHome().get();
        ((RadioButton) activity.findViewById(R.id.navbar_my)).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Without a logged-in user the My tab starts the login screen and Home stays selected.
        assertTrue(((RadioButton) activity.findViewById(R.id.navbar_home)).isChecked());
    }

    @Test
    public void theHomeExtraRebuildsTheTabsOnHome() {
        TestSupport.loginNewUser();
        final ActivityController<NavbarActivity> controller = startHome();
        final FragmentManager fragments = controller.get().getSupportFragmentManager();
        ((RadioButton) controller.get().findViewById(R.id.navbar_my)).performClick();
        fragments.executePendingTransactions();
        assertTrue(fragments.findFragmentByTag("my") instanceof MyFragment);
        final Fragment oldHome = fragments.findFragmentByTag("home");

        // What logging out does: the user is gone, and the main screen is asked for Home.
        DemoContext.getInstance().getSharedPreferences().edit().putString("ISLOGIN", "false").commit();
        // Delivering a new intent with home="home" removes the My fragment at once and selects
        // Home; the new Home fragment arrives later, so the test waits for a visible instance
        // different from the old one.
        controller.newIntent(new Intent(controller.get(), NavbarActivity.class).putExtra("home", "home"));
        assertNull(fragments.findFragmentByTag("my"));
        assertTrue(((RadioButton) controller.get().findViewById(R.id.navbar_home)).isChecked());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment home = fragments.findFragmentByTag("home");
                return home != null && home != oldHome && home.isVisible();
            }
        });
    }

    @Test
    public void customisingTheGridChangesHomesTiles() {
        ActivityController<NavbarActivity> home = startHome();
        ((GridView) home.get().findViewById(R.id.nav_gv)).performItemClick(null, 12, 0);
        Intent menu = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused while customising and resumed afterwards, so its grid is rebuilt from the
        // saved choice on resume.
        home.pause();

        // Leaving tile 5 off, then tile 1 in a second visit: tile 5 stays off.
        customise(menu, R.id.cb_app5);
        customise(menu, R.id.cb_app1);

        home.resume();
        List<Integer> ids = tileIds(home.get());
        // 13 tiles minus tiles 1 and 5 leave 11, now running from 2 to 13; this shows the second
        // visit kept the first visit's choice.
        assertEquals(11, ids.size());
        assertTrue(!ids.contains(1) && !ids.contains(5));
        assertEquals(2, (int) ids.get(0));
        assertEquals(13, (int) ids.get(10));
    }

    /** Opens the grid's customisation, unticks one box and saves. */
    private static void customise(Intent menu, int box) {
        // Builds a new customisation screen from the same intent on each visit; saving must finish
        // it.
        DIYMenuActivity diy = Robolectric.buildActivity(DIYMenuActivity.class, menu).setup().get();
        ((CheckBox) diy.findViewById(box)).setChecked(false);
        diy.findViewById(R.id.btnTitleRight).performClick();
        assertTrue(diy.isFinishing());
    }

    /** Starts the app against the stub server and waits until Home shows the test card and the grid. */
    private static ActivityController<NavbarActivity> startHome() {
        // Selects the server again so the helper also works when called outside setUp. The home
        // page counts as loaded only when the test card is visible and the grid has at least one
        // tile.
        TestSupport.useServer();
        final ActivityController<NavbarActivity> controller = Robolectric.buildActivity(NavbarActivity.class).setup();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View card = controller.get().findViewById(R.id.test_layout);
                GridView grid = (GridView) controller.get().findViewById(R.id.nav_gv);
                return card != null && card.getVisibility() == View.VISIBLE && grid != null && grid.getCount() > 0;
            }
        });
        return controller;
    }

    /**
     * Collects the App ids of the grid's adapter items in display order.
     */
    private static List<Integer> tileIds(NavbarActivity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.nav_gv);
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < grid.getCount(); i++) {
            ids.add(((App) grid.getAdapter().getItem(i)).getId());
        }
        return ids;
    }
}
