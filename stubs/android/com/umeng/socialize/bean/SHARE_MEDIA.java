/* Stand-in for Umeng's SHARE_MEDIA: the platforms to share to or sign in with. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng's real enum lists many more platforms, such as SMS and EMAIL.
     */
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
