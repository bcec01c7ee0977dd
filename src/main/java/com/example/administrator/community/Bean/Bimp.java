/*
 * Keeps one process-wide list of picked images, which every screen reads and changes through the
 * same static field.
 */
package com.example.administrator.community.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The images picked for the post being written, shared by the posting screens and the album
 * pickers. The posting screens clear it when they close.
 */
public class Bimp {
    public static List<ImageItem> selectBitmap = new ArrayList<ImageItem>();
}
