package com.example.administrator.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheTabBar() {
        NavbarActivity activity = Robolectric.buildActivity(NavbarActivity.class).setup().get();
        RadioButton community = (RadioButton) activity.findViewById(R.id.navbar_community);
        assertEquals("社区", community.getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.navbar_home)).isChecked());
    }
}
