/*
 * Replaces ServiceWorkerController.getInstance in tests with a controller that records the client
 * it is given in a static field, letting tests call the guard's interception directly.
 */
package com.qualanor.saltnote;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no WebView provider: its ServiceWorkerController keeps the client set on it. */
@Implements(ServiceWorkerController.class)
public class ServiceWorkerHost {
    public static ServiceWorkerClient client;

    @Implementation
    protected static ServiceWorkerController getInstance() {
        // A new controller on each call, but all of them write the same static field, so the last
        // client set wins.
        return new ServiceWorkerController() {
            @Override
            public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                return null;
            }

            @Override
            public void setServiceWorkerClient(ServiceWorkerClient serviceWorkerClient) {
                client = serviceWorkerClient;
            }
        };
    }
}
