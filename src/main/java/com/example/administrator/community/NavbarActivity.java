/*
 * Hosts the three main tabs in one container and swaps them with hide and show, so a tab that has
 * been built keeps its state. Home needs two server replies, the ad list and the recommended test.
 * loadHome requests both, and the handler builds Home only after both have arrived while the Home
 * button is checked. onNewIntent with the "home" extra removes every tab and starts that load
 * again, so each tab is rebuilt from scratch.
 */
package com.example.administrator.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.example.administrator.community.Fragment.CommunityFragment;
import com.example.administrator.community.Fragment.HomeFragment;
import com.example.administrator.community.Fragment.MyFragment;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.utils.RequestNormalMore;

/**
 * The main screen: the Home, Community and My tabs above the tab bar. Home is built once the
 * server's ads and recommended test have arrived; My asks for a login first. The extra "home"
 * (sent after a login state change) brings the user back to Home with the tabs built anew.
 */
public class NavbarActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Both paths are requested through RequestNormalMore, and each reply comes back to
     * replyHandler.
     */
    private static final String AD_URL = "api/System/GetAdList";
    private static final String TEST_URL = "api/Test/GetRecommendTest";
    /**
     * These request codes come back as msg.what, which is how the handler tells the ad reply from
     * the test reply; they can arrive in either order.
     */
    private static final int ADS = 1;
    private static final int TEST = 2;
    /**
     * Each tag is used both as the fragment tag in the manager and as the key that showTab and
     * newTab work with.
     */
    private static final String HOME = "home";
    private static final String COMMUNITY = "community";
    private static final String MY = "my";

    private RadioGroup navbarGroup;
    /** The replies that Home is built from: the ad list and the recommended test. */
    private String ads;
    private String test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navbar);
        navbarGroup = (RadioGroup) findViewById(R.id.navbar_group);
        navbarGroup.setOnCheckedChangeListener(this);
        // A new screen starts on Home, as the extra "home" asks; restored tabs keep their state.
        if (savedInstanceState == null) {
            loadHome();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later calls to getIntent see the extras of the new
        // intent.
        setIntent(intent);
        if (intent.getStringExtra("home") != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment fragment : manager.getFragments()) {
                transaction.remove(fragment);
            }
            // The removal is committed at once rather than queued, so the showTab calls that
            // follow no longer find the old tabs by tag and build new ones.
            transaction.commitNowAllowingStateLoss();
            navbarGroup.check(R.id.navbar_home);
            loadHome();
        }
    }

    private void loadHome() {
        // Both replies are cleared so that Home is never built from one new reply and one old
        // reply.
        ads = null;
        test = null;
        new RequestNormalMore(replyHandler);
        RequestNormalMore.getResult(AD_URL, this, null, ADS);
        RequestNormalMore.getResult(TEST_URL, this, null, TEST);
    }

    private Handler replyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ADS) {
                ads = (String) msg.obj;
            } else if (msg.what == TEST) {
                test = (String) msg.obj;
            }
            // Home is built only when both replies are present and the user is still on the Home
            // tab; a reply that arrives after the user has switched tabs just stores its text.
            if (ads != null && test != null && navbarGroup.getCheckedRadioButtonId() == R.id.navbar_home) {
                showTab(HOME);
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.navbar_community) {
            showTab(COMMUNITY);
        } else if (checkedId == R.id.navbar_my) {
            // The login flag is stored as the text "true" and defaults to "false".
            if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {
                showTab(MY);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                // Checking Home fires onCheckedChanged again, which shows Home, so the My tab is
                // never built for a user who is not logged in.
                group.check(R.id.navbar_home);
            }
        } else {
            showTab(HOME);
        }
    }

    /** Shows the tab with this tag, building it the first time, and hides the others. */
    private void showTab(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (String other : new String[]{HOME, COMMUNITY, MY}) {
            Fragment fragment = manager.findFragmentByTag(other);
            // Every existing tab except the requested one is hidden; tabs that have not been built
            // yet are skipped.
            if (fragment != null && !other.equals(tag)) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            fragment = newTab(tag);
            if (fragment != null) {
                // When newTab returns null, as it does for Home while a reply is still missing,
                // the transaction only hides the other tabs.
                transaction.add(R.id.navbar_content, fragment, tag);
            }
        }
        // Allowing state loss lets this commit succeed even when a server reply arrives after the
        // activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    private Fragment newTab(String tag) {
        if (COMMUNITY.equals(tag)) {
            return new CommunityFragment();
        }
        if (MY.equals(tag)) {
            return new MyFragment();
        }
        // Returning null here makes showTab add nothing; the handler calls showTab again once the
        // second reply arrives.
        if (ads == null || test == null) {
            // Home waits for both replies.
            return null;
        }
        HomeFragment home = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("str", ads);
        args.putString("test", test);
        home.setArguments(args);
        return home;
    }
}
