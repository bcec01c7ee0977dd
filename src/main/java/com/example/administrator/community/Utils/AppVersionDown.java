/*
 * Compares the installed app's version code with a newer code supplied by the caller, then either
 * offers an update or reports that the app is current. Callers construct it with a Context, set
 * the new version code and download URL, optionally choose the progress style and save directory,
 * then call start. Accepting the offer starts a background thread that streams the APK to storage
 * and posts percentages through myHandler, which updates either a ProgressDialog or an ongoing
 * notification. At 100 percent the handler opens the package installer. On any exception it closes
 * the dialog or shows a failure notification.
 */
package com.example.administrator.community.Utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.example.administrator.community.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("HandlerLeak")
public class AppVersionDown {

    /**
     * Optional listener told which button the user pressed in the update prompt; when it is null,
     * nobody is notified.
     */
    IUpdateMsg iUpdateMsg;
    public final static int SHOW_JUST_NOTIFICAIOTN = 1;
    public final static int SHOW_JUST_DIALOG = 2;
    /**
     *  下载进度的显示方式：通知栏或对话框
     */
    private int SHOW_JUST_ = SHOW_JUST_NOTIFICAIOTN;
    /**
     * One id is reused, so every progress, completion and failure notify call replaces the same
     * notification.
     */
    private static final int NOTIFY_ID = 0;
    private NotificationManager mNotificationManager;
    Notification mNotification;
    private Context context;
    /**
     * Empty by default, so the positive button downloads nothing until setApkDownURL supplies a
     * non-empty value.
     */
    private String apkDownURL = "";
    /**
     * 是否在没有新版本的情况下显示UI
     */
    private boolean isNotUpdateShowDialog = true;
    /**
     * 新版本代码
     */
    private int newVerCode = 1;
    /**
     * 当前版本名称
     */
    private String currentVerName = "";
    /**
     * Stays -1 if the package lookup fails, which makes any newVerCode of 0 or more count as newer
     * in start.
     */
    private int currentVerCode = -1;
    /**
     * 下载进度条
     */
    private ProgressDialog pBar = null;
    /**
     * 下载保存路径
     */
    private String apkSavePath = "";
    /**
     * 当前是否有更新
     */
    public boolean isUpdate = false;
    /**
     * 正在下载中?
     */
    private static boolean isDowning = false;

    public AppVersionDown(Context ctx) {
        // context is assigned first because the version lookups, the storage check's toast and the
        // notification service lookup all use it.
        this.context = ctx;
        getCurrentVerCode(this.context);
        getCurrentVerName(this.context);
        // An empty name leaves apkSavePath empty, but the call still shows a toast when external
        // storage is not mounted.
        setApkSaveDirectory("");
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 发现新版本，提示是否更新
     */
    private void doNewVersionUpdate() {
        // The prompt shows version codes, not version names, for both the current and the new
        // version.
        StringBuffer sb = new StringBuffer();
        sb.append("当前版本:");
        sb.append(currentVerCode);
        sb.append(" , 发现新版本:");
        sb.append(newVerCode);
        sb.append(" , 是否更新?");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件更新");
        builder.setMessage(sb.toString());
        builder.setPositiveButton("更新", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The listener runs before the download begins, whether or not a URL is set.
                if (iUpdateMsg != null) {
                    iUpdateMsg.onOk();
                }
                if (apkDownURL != null && !apkDownURL.equals("")) {
                    // The progress UI is created before downFile, so pBar or mNotification already
                    // exists when the first percentage arrives. A SHOW_JUST_ value other than the
                    // two constants creates neither, and progress messages then change nothing.
                    if (SHOW_JUST_ == SHOW_JUST_DIALOG) {
                        createProgressDialog();
                    } else if (SHOW_JUST_ == SHOW_JUST_NOTIFICAIOTN) {
                        createNotification();
                    }
                    downFile();
                }

            }
        });
        builder.setNegativeButton("暂不更新", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (iUpdateMsg != null) {
                    iUpdateMsg.onNo();
                }
            }
        });

        AlertDialog dialog = builder.create();
        // Not cancelable, so the user must pick one of the two buttons to close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void createProgressDialog() {

        pBar = new ProgressDialog(context);
        pBar.setTitle("正在下载");
        pBar.setMessage("请稍候...");
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.show();
        // The ProgressDialog default maximum of 100 matches the integer percentages sent by
        // downFile.
        pBar.setProgress(0);
        pBar.setCancelable(false);

    }

    /**
     * 使用通知栏显示他的下载进度
     */
    private void createNotification() {
        int icon = R.drawable.icon_version_down;
        CharSequence tickerText = "开始下载";
        long when = System.currentTimeMillis();
        mNotification = new Notification(icon, tickerText, when);
        // The flag is changed to auto-cancel only when the download completes or fails.
        mNotification.flags =  Notification.FLAG_ONGOING_EVENT; //点不掉这个提醒通知
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.name, "heyyou_" + newVerCode + ".apk 正在下载...");
        contentView.setViewVisibility(R.id.progressbar,View.VISIBLE);
        // A maximum of 100 matches the integer percentages passed to updateNotification.
        contentView.setProgressBar(R.id.progressbar, 100, 0, false);
        contentView.setTextViewText(R.id.tv_progress, "0%");

        mNotification.contentView = contentView;
        mNotificationManager.notify(NOTIFY_ID, mNotification);

    }


    /**
     * 从服务器中下载APK
     */
    private void downFile() {
        // isDowning is static, so this check blocks a second download across all instances until
        // the handler or the exception path clears it.
        if (!isDowning) {
            isDowning = true;
        } else {
            Toast.makeText(context, "当前正在下载中", Toast.LENGTH_SHORT).show();
            return;
        }
        // The HTTP request runs off the calling thread; it reaches the UI only through
        // sendDownPercent and myHandler.
        new Thread() {
            public void run() {
                HttpResponse response;
                int percent = 0;
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(apkDownURL);
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {

                        // install and updateNotification rebuild this same path from apkSavePath
                        // and newVerCode, so neither value may change between download and
                        // install.
                        File file = new File(apkSavePath, "heyyou_" + newVerCode + ".apk");

                        fileOutputStream = new FileOutputStream(file);

                        // Reads up to 512 bytes at a time, and every chunk triggers a progress
                        // report.
                        byte[] buf = new byte[512];
                        int ch = -1;
                        long count = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;

                            // Example: after 256 of 1024 bytes the ratio is 0.25, giving 25. The
                            // int cast truncates, so 1023 of 1024 gives 99 and only the final
                            // chunk reaches 100, the value the handler uses to start installation.
                            percent = (int) ((float) ((count + 0.0) / (length + 0.0)) * 100.0f);

                            sendDownPercent(percent);
                        }

                        fileOutputStream.flush();
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    }
                } catch (Exception e) {
                    // Clearing isDowning lets the user retry. The last percent travels in msg.obj
                    // because handleMessage unboxes obj as an Integer for every message.
                    isDowning = false;
                    Message msg = new Message();
                    msg.what = connectException;
                    msg.obj = percent;
                    myHandler.sendMessage(msg);
                }
            }

        }.start();
    }

    /**
     * Message codes for myHandler: sendMsg carries a progress percent, and connectException
     * carries the percent reached before the failure.
     */
    private final int sendMsg = 1;
    private final int connectException = 2;

    /**
     * Throttle flag shared by the reporting threads: while one thread sleeps, other reports below
     * 100 are dropped rather than queued.
     */
    private boolean isSendDownPercent = true;

    /**
     * Starts one thread per call. A value above 99 is sent at once, bypassing the throttle, so the
     * completion report is never dropped.
     */
    private void sendDownPercent(final int percent) {
        new Thread() {
            public void run() {
                if (percent > 99) {
                    sendMsg(percent);
                } else {
                    if (isSendDownPercent) {
                        try {

                            isSendDownPercent = false;
                            // The sleep limits intermediate updates to about one per half second.
                            // The percent sent is the one captured when this thread began, so it
                            // can lag the real byte count.
                            Thread.sleep(500);
                            sendMsg(percent);
                            isSendDownPercent = true;
                        } catch (InterruptedException e) {

                            e.printStackTrace();
                        }
                    }
                }
            }

            // msg.what here reads the int field sendMsg, not this method, because Java keeps field
            // and method names in separate namespaces.
            public void sendMsg(int percent) {
                Message msg = new Message();
                msg.what = sendMsg;
                msg.obj = percent;
                myHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Built without a Looper argument, so handleMessage runs on the thread that constructed this
     * object, where the dialog, notification and toast calls are made.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message must carry an Integer in obj, since it is unboxed before the switch.
            int percent = (Integer) msg.obj;
            switch (msg.what) {
                case sendMsg:
                    // Progress arriving after the download has completed or failed is ignored,
                    // because both of those paths clear isDowning.
                    if (!isDowning) {
                        break;
                    }
                    if (SHOW_JUST_ == SHOW_JUST_DIALOG) {
                        updateProgressDialog(percent);
                    } else if (SHOW_JUST_ == SHOW_JUST_NOTIFICAIOTN) {
                        updateNotification(percent);
                    }
                    break;
                case connectException:
                    onException(percent);
                    break;
                default:
                    break;
            }
        }

        /**
         * 更新进度条
         * 
         * @param percent
         */
        private void updateProgressDialog(int percent) {
            // Does nothing if the dialog was never created.
            if (pBar != null) {
                pBar.setProgress(percent);
                // At 100 the dialog closes and the installer opens before isDowning is cleared.
                if (percent >= 100) {
                    pBar.dismiss();
                    install();
                    Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                    isDowning = false;
                }
            }
        }

        // Notification.Builder.build requires API 16, which this annotation declares.
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void updateNotification(int rate) {

            // Below 100 the stored RemoteViews are edited in place and then re-posted by the
            // notify call at the end of the method.
            if (rate < 100) {
                RemoteViews contentview = mNotification.contentView;
                contentview.setTextViewText(R.id.tv_progress, rate + "%");
                contentview.setProgressBar(R.id.progressbar, 100, rate, false);
            } else {
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotification.icon = R.drawable.icon_version_down;//必须有图标
                mNotification.contentView = null;
                // The finished notification carries a PendingIntent that opens the downloaded file
                // with the package-archive MIME type, so tapping it brings up the installer again.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(apkSavePath, "heyyou_" + newVerCode + ".apk");

                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");// File://filepath/filename;MIME_Type
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                //设置点击后的行为
                mNotification = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.icon_version_down)
                        .setContentTitle("下载完成")
                        .setContentText("文件已下载完毕，点击安装").setContentIntent(contentIntent)
                        .build();
                // The installer also opens immediately, and the notification stays as a second way
                // to reach it.
                install();
                isDowning = false;
            }

            // Re-posts under NOTIFY_ID, replacing the ongoing download notification.
            mNotificationManager.notify(NOTIFY_ID, mNotification);
        }

        // Receives the percent reached before the failure; the dialog is set to that value just
        // before it closes.
        private void onException(int percent) {
            if (SHOW_JUST_ == SHOW_JUST_DIALOG) {
                if (pBar != null) {
                    pBar.setProgress(percent);
                    pBar.dismiss();
                }

            } else if (SHOW_JUST_ == SHOW_JUST_NOTIFICAIOTN) {
                // Switches to auto-cancel and swaps in a text-only failure layout with the
                // progress bar and percentage hidden.
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
                contentView.setTextViewText(R.id.name, "服务器连接异常，下载失败，滑动移除");
                contentView.setViewVisibility(R.id.progressbar,View.GONE);
                contentView.setViewVisibility(R.id.tv_progress,View.GONE);
                mNotification.contentView = contentView;
                mNotificationManager.notify(NOTIFY_ID, mNotification);
            }
            Toast.makeText(context, "服务器连接异常，下载失败", Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Shows the version name, unlike the update prompt, which shows codes. The button only closes
     * the dialog.
     */
    private void notNewVersionShow() {

        StringBuffer sb = new StringBuffer();
        sb.append("当前版本:");
        sb.append(currentVerName);

        sb.append(" ,已是最新版,无需更新!");

        Dialog dialog = new AlertDialog.Builder(context).setTitle("软件更新").setMessage(sb.toString())// 设置内容
                .setPositiveButton("确定",// 设置确定按钮
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }

                        }).create();// 创建;
        dialog.show();
    }

    /**
     * Call setUpdateInfo first, because newVerCode defaults to 1. Example: an installed code of 5
     * with setUpdateInfo(6) prompts an update, while 5 or lower shows the up-to-date dialog unless
     * setNotUpdateShowDialog(false) was called.
     */
    public void start() {
        if (newVerCode > currentVerCode) {
            isUpdate = true;
            doNewVersionUpdate();// 更新
        } else {
            isUpdate = false;
            if (isNotUpdateShowDialog) {
                notNewVersionShow();// 提示最新
            }
        }

    }

    /**
     * 设置是否在没有新版本的情况下显示UI
     * 
     * @param isNotUpdateShowDialog
     */
    public void setNotUpdateShowDialog(boolean isNotUpdateShowDialog) {
        this.isNotUpdateShowDialog = isNotUpdateShowDialog;
    }

    public void setUpdateInfo(int newVerCode) {

        this.newVerCode = newVerCode;
    }

    /**
     * Expects SHOW_JUST_NOTIFICAIOTN or SHOW_JUST_DIALOG. Set it before the user confirms, because
     * the same value chooses which progress UI is created and later which one is updated.
     */
    public void setShowProgressPosition(int showPosition) {
        this.SHOW_JUST_ = showPosition;

    }

    /**
     * Falls back to the system root directory when external storage is not mounted. Example: with
     * storage mounted and the name downloads, apkSavePath becomes the storage path plus
     * /downloads, created with its parents if missing. A null or empty name leaves apkSavePath
     * unchanged.
     */
    public void setApkSaveDirectory(String apkSaveDirectory) {

        String rootPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        } else {
            rootPath = Environment.getRootDirectory().getPath();
            Toast.makeText(context, "没有检测到sdcard", Toast.LENGTH_SHORT).show();
        }
        if (apkSaveDirectory != null && !apkSaveDirectory.equals("")) {
            apkSavePath = rootPath + "/" + apkSaveDirectory;
            File f = new File(apkSavePath);
            if (!f.exists()) {
                f.mkdirs();
            }
        }

    }

    /**
     * Stores the result in currentVerCode as well as returning it. If the lookup fails, the
     * previous value, initially -1, is kept.
     */
    public int getCurrentVerCode(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            currentVerCode = info.versionCode;
        } catch (NameNotFoundException e) {

        }
        return currentVerCode;
    }

    /**
     * Stores the result in currentVerName as well as returning it. If the lookup fails, the
     * previous value, initially empty, is kept.
     */
    public String getCurrentVerName(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            currentVerName = info.versionName;
        } catch (NameNotFoundException e) {

        }
        return currentVerName;
    }

    public void setApkDownURL(String apkDownURL) {
        // Not checked here; only a null or empty value is rejected, later, when the positive
        // button is pressed.
        this.apkDownURL = apkDownURL;
    }

    /**
     * 安装应用
     */
    private void install() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because context may not be an Activity, for example when it comes
        // from updateNotification's handler call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(apkSavePath, "heyyou_" + newVerCode + ".apk");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");// File://filepath/filename;MIME_Type
        context.startActivity(intent);
    }

    public void setiUpdateMsg(IUpdateMsg iUpdateMsg) {
        this.iUpdateMsg = iUpdateMsg;
    }

    /**
     * 更新提示对话框的按钮回调
     */
    public interface IUpdateMsg {
        /**
         * onNo runs for the decline button and onOk for the accept button, and onOk runs before
         * any download starts.
         */
        void onNo();

        void onOk();
    }
}
