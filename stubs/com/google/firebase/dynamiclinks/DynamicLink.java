/*
 * Stand-in for Firebase Dynamic Links' link builder (the service is closed): it writes the long
 * link's query (link, apn, amv, ibi, isi) and hands it to the FirebaseDynamicLinks stand-in.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {

    public static final class Builder {
        private final FirebaseDynamicLinks links;
        private final Map<String, String> query = new LinkedHashMap<>();
        private String domainUriPrefix;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        public Builder setLink(Uri link) {
            query.put("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            query.putAll(parameters.query);
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            query.putAll(parameters.query);
            return this;
        }

        /**
         * Unlike Firebase, which builds the short link on its servers, this hands the long link to
         * the in-process FirebaseDynamicLinks table; a missing domain prefix or link fails only
         * the returned task, not this call.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri.Builder longLink = Uri.parse(domainUriPrefix == null ? "" : domainUriPrefix).buildUpon();
            for (Map.Entry<String, String> entry : query.entrySet()) {
                longLink.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            return links.shorten(longLink.build());
        }
    }

    public static final class AndroidParameters {
        final Map<String, String> query = new LinkedHashMap<>();

        public static final class Builder {
            private final AndroidParameters parameters = new AndroidParameters();

            public Builder() {
                this(FirebaseApp.getInstance().getApplicationContext().getPackageName());
            }

            public Builder(String packageName) {
                parameters.query.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                parameters.query.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public AndroidParameters build() {
                return parameters;
            }
        }
    }

    public static final class IosParameters {
        final Map<String, String> query = new LinkedHashMap<>();

        public static final class Builder {
            private final IosParameters parameters = new IosParameters();

            public Builder(String bundleId) {
                parameters.query.put("ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                parameters.query.put("isi", appStoreId);
                return this;
            }

            public IosParameters build() {
                return parameters;
            }
        }
    }
}
