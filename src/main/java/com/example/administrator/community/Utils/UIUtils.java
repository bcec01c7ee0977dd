/*
 * Shows toasts and a progress dialog. The toast methods post to a handler on the main looper, so
 * they may be called from any thread, and they use the application context, so no activity is
 * needed.
 */
package com.example.administrator.community.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.administrator.community.CreaccApplication;

/**
 * 打小吐司的工具类
 * **/

public class UIUtils {

    //创建mainHandler
    private  static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

   public static  void   showToast(final  String message){

       // Empty or null messages are dropped without showing anything.
       if(TextUtils.isEmpty(message)){

           return;
       }
       //在方法里面写了内部类 那么参数必须定义成final类型的

       UI_HANDLER.post(new Runnable() {
           @Override
           public void run() {

               Toast.makeText(CreaccApplication.applicationContext,message,Toast.LENGTH_SHORT).show();

           }
       });

   }
    public static  void  showNetErrorToast(){

        UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CreaccApplication.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * 进度框的封装
     * **/
   public static  ProgressDialog showDialog(Context context,String message){

       // The dialog is shown at once and returned so the caller can dismiss it later.
       ProgressDialog progressDialog = new ProgressDialog(context);
       progressDialog.setMessage(message);
       progressDialog.show();//显示

       return progressDialog;

   }


}
