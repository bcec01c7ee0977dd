/*
 * Stand-in for Umeng's UMShareAPI, the third-party sign-in (QQ, WeChat, Weibo), which can't be
 * had here. Every platform counts as installed. Signing in answers onCancel, unless a test has
 * handed in the platform's profile with setTestProfile: then doOauthVerify and getPlatformInfo
 * answer onComplete with that profile. Answers come later on the main thread, as a real sign-in
 * returns from the platform's app.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> testProfiles = new HashMap<SHARE_MEDIA, Map<String, String>>();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Test hook: the profile a sign-in with this platform returns (null: the user cancels). */
    public static void setTestProfile(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            testProfiles.remove(platform);
        } else {
            testProfiles.put(platform, profile);
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 2, listener);
    }

    /**
     * Empty here: the real SDK needs this forwarded from the activity to deliver a sign-in result,
     * while this stub posts its answers itself.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> profile = testProfiles.get(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, new HashMap<String, String>(profile));
                }
            }
        });
    }
}
