/*
 * Starts the app's shared services once per process and hands out the Application and the
 * feature-grid database. Chat setup, and with it DemoContext, runs only in the process whose name
 * equals the package name, while push setup runs in every process.
 */
package io.rong.app;

import android.app.ActivityManager;
import android.content.Context;

import com.example.administrator.community.CreaccApplication;
import com.example.administrator.community.View.draggridview.db.SQLHelper;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

/** The Application named in the manifest: chat, push and the feature grid's database, over CreaccApplication. */
public class App extends CreaccApplication {

    private static App app;
    private SQLHelper sqlHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // In any other process of the app DemoContext.init is never called, so
        // DemoContext.getInstance, and with it HttpTask's token lookup, sees null there.
        if (getPackageName().equals(getCurProcessName(this))) {
            RongIM.init(this);
            DemoContext.init(this);
            RongCloudEvent.init(this);
        }
        JPushInterface.init(this);
    }

    public static App getApp() {
        return app;
    }

    /**
     * The helper is made on the first call, and the same one is returned afterwards.
     */
    public SQLHelper getSQLHelper() {
        if (sqlHelper == null) {
            sqlHelper = new SQLHelper(this);
        }
        return sqlHelper;
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // When no running process matches, the package name is returned, so the caller treats this
        // process as the main one and chat setup still runs.
        return context.getPackageName();
    }
}
