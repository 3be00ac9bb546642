/*
 * Stand-in for Firebase Dynamic Links, whose service is closed. It keeps its own short-link
 * table in the process: a short link is the domain plus a code, and it resolves back to the long
 * link that carries the deep link ("link") and the Android and iOS parameters.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();
    private static final Executor SERVICE = Executors.newSingleThreadExecutor();
    private final HashMap<String, Uri> shortToLong = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    Task<ShortDynamicLink> shorten(final Uri longLink) {
        return Tasks.call(SERVICE, new Callable<ShortDynamicLink>() {
            @Override
            public ShortDynamicLink call() {
                if (longLink.getQueryParameter("link") == null || longLink.getHost() == null) {
                    throw new IllegalArgumentException("a dynamic link needs a link and a domain");
                }
                // Unlike Firebase, whose service assigns short links, this stub derives the code
                // from the long link's hash, so equal long links give one short link.
                String code = Integer.toString(longLink.toString().hashCode() & 0x7fffffff, 36);
                Uri shortLink = new Uri.Builder().scheme(longLink.getScheme()).authority(longLink.getAuthority())
                        .path(longLink.getPath()).appendPath(code).build();
                synchronized (shortToLong) {
                    shortToLong.put(shortLink.toString(), longLink);
                }
                return new ShortDynamicLink(shortLink);
            }
        });
    }

    /** The deep link of the intent's short or long dynamic link, or null data when it has none. */
    public Task<PendingDynamicLinkData> getDynamicLink(final Intent intent) {
        return Tasks.call(SERVICE, new Callable<PendingDynamicLinkData>() {
            @Override
            public PendingDynamicLinkData call() {
                Uri data = intent == null ? null : intent.getData();
                if (data == null) return null;
                Uri longLink;
                synchronized (shortToLong) {
                    longLink = shortToLong.containsKey(data.toString()) ? shortToLong.get(data.toString()) : data;
                }
                String link = longLink.isHierarchical() ? longLink.getQueryParameter("link") : null;
                return link == null ? null : new PendingDynamicLinkData(Uri.parse(link));
            }
        });
    }
}
