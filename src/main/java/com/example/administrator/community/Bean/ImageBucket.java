/*
 * Groups a bucket name, its ImageItem list and a count that starts at 0.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
