/*
 * The same album picker, with the limit raised to 9 images.
 */
package com.example.administrator.community;

/**
 * Album picker for a topic, which takes at most 9 images in all.
 */
public class IssueGridActivity extends ImageGridActivity {

    @Override
    protected int maxCount() {
        return 9;
    }
}
