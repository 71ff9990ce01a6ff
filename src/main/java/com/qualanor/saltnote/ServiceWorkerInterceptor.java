/*
 * Decides each service worker request against CustomProtocolHostGuard.blockedHosts: listed hosts
 * get the empty 403 response, and null lets WebView load the request normally.
 */
package com.qualanor.saltnote;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.util.Set;

public final class ServiceWorkerInterceptor {

        public static WebResourceResponse intercept(WebResourceRequest request) {
            Set hosts = CustomProtocolHostGuard.blockedHosts;
            Uri url = request.getUrl();
            if (CustomProtocolHostGuard.isHostListed(hosts, url)) {
                    return CustomProtocolHostGuard.forbiddenResponse();
                }
            return null;
        }
    }
