/* Stand-in for RongCloud IM's ImageMessage: a message of one picture, by its address. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    private final Uri remoteUri;

    /**
     * RongCloud's ImageMessage is made by obtain(thumbUri, localUri), but this stub takes only the
     * remote address.
     */
    public ImageMessage(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    @Override
    public String toDisplayText() {
        return "[图片]";
    }
}
