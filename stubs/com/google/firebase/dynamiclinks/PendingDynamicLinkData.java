/* Stand-in for Firebase Dynamic Links' received link (the service is closed): the deep link. */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
