/*
 * Groups public references to one layout, check box and image view so they travel together.
 */
package com.example.administrator.community.Utils;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AllHolder  {
   public   LinearLayout ll_tow_all;
    public CheckBox tv_tow_all;
    public ImageView iv_tow_all;
}
