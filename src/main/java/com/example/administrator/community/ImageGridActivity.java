/*
 * Lists every image path from the media store and lets the user tick up to the room left in the
 * shared Bimp.selectBitmap. On Done the ticked paths are appended there. chosen holds grid
 * positions into images and is shared with the adapter, which reads it to draw the ticks. Every
 * change redraws and refreshes the button's count, and maxCount is the limit that subclasses
 * override.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Adapter.ImageGridAdapter;
import com.example.administrator.community.Bean.Bimp;
import com.example.administrator.community.Bean.ImageItem;

import io.rong.app.ui.widget.WinToast;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Album picker: shows the device's photos, newest first; the ticked ones are added to
 * Bimp.selectBitmap on "完成". An article takes at most 3 images in all.
 */
public class ImageGridActivity extends Activity {
    private List<ImageItem> images = new ArrayList<>();
    /**
     * Grid positions in tick order. The LinkedHashSet keeps that order for Done and refuses
     * duplicates.
     */
    private Set<Integer> chosen = new LinkedHashSet<>();
    private ImageGridAdapter adapter;
    private Button btnDone;

    /** The most images the post may hold, counting those picked before. */
    protected int maxCount() {
        return 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        LinearLayout topBack = (LinearLayout) findViewById(R.id.ll_top_left);
        TextView topTitle = (TextView) findViewById(R.id.tv_top_title);
        topTitle.setText("相册");
        btnDone = (Button) findViewById(R.id.btn_image_grid_done);
        GridView grid = (GridView) findViewById(R.id.gv_image_grid);
        // Loaded before the adapter is built, so the first draw already holds all images.
        loadImages();
        adapter = new ImageGridAdapter(this, images, chosen);
        grid.setAdapter(adapter);
        showCount();
        topBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap on a ticked image unticks it, which is allowed even when the limit
                // is reached.
                if (chosen.contains(position)) {
                    chosen.remove(position);
                } else if (chosen.size() < freeCount()) {
                    chosen.add(position);
                } else {
                    WinToast.toast(ImageGridActivity.this, "最多选择" + maxCount() + "张图片");
                }
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends in tick order; leaving by the back button adds nothing.
                for (Integer position : chosen) {
                    ImageItem item = new ImageItem();
                    item.setImagePath(images.get(position).getImagePath());
                    Bimp.selectBitmap.add(item);
                }
                finish();
            }
        });
    }

    private int freeCount() {
        // Can be zero or less when earlier picks already fill the limit, and then no tick is
        // accepted.
        return maxCount() - Bimp.selectBitmap.size();
    }

    private void showCount() {
        // E.g. "完成(1/2)": the ticks so far over the room left.
        btnDone.setText("完成(" + chosen.size() + "/" + freeCount() + ")");
    }

    private void loadImages() {
        // Sorted by DATE_ADDED descending, so the newest image is position 0. Only the file path
        // column is read.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.setImagePath(cursor.getString(0));
                images.add(item);
            }
        } finally {
            cursor.close();
        }
    }
}
