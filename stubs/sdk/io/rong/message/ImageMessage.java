// Stand-in for RongCloud's ImageMessage.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.RongIMClient.MessageContent;

public class ImageMessage extends MessageContent {
    private final Uri thumUri;
    private final Uri localUri;

    private ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        this.localUri = localUri;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    /** The stand-in uploads nothing. */
    public Uri getRemoteUri() {
        // RongCloud's ImageMessage gives the uploaded image's address here once the message is
        // sent.
        return null;
    }
}
