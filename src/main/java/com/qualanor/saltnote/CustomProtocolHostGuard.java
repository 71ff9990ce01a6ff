/*
 * Answers matching requests with an empty 403 response. blockServiceWorkers stores the host set in
 * the volatile blockedHosts and, on its first call only, registers a service worker client that
 * delegates to ServiceWorkerInterceptor. That interceptor reads blockedHosts on every request,
 * normalizes the host through isHostListed, and returns forbiddenResponse on a match or null
 * otherwise. Later calls only swap the set, and the registered client sees the new hosts.
 */
package com.qualanor.saltnote;

import android.net.Uri;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import unnamed.CollectionQueries;
import unnamed.DefaultSet;
import unnamed.MapSizing;
import unnamed.ValuePair;

/**
 * 按 host 拦截请求:host 命中集合时返回空的 403 响应。
 */
final class CustomProtocolHostGuard {
    /**
     * Set by the first blockServiceWorkers call and never cleared here, so the service worker
     * client is registered once per process.
     */
    public static boolean serviceWorkersBlocked;

    public static final CustomProtocolHostGuard INSTANCE = new CustomProtocolHostGuard();

    public static volatile Set blockedHosts = DefaultSet.INSTANCE;

  public static WebResourceResponse forbiddenResponse() {
    var headers = new ValuePair[]{
      new ValuePair("Cache-Control", "no-store")
    };
    var map = new HashMap(MapSizing.capacityFor(headers.length));
    map.put(headers[0].first, headers[0].second);
    ByteArrayInputStream stream = new ByteArrayInputStream(new byte[] {});
    return new WebResourceResponse("text/plain", null, 403, "Forbidden", map, stream);
  }

  ///
  /// host 转小写并去掉末尾的 '.' 后,判断是否在集合里;没有 host 时按 null 判断。
  ///
  public static boolean isHostListed(Set hosts, Uri request) {
     String host = request.getHost();
    String lower = null;
    if (host != null) {
      lower = host.toLowerCase(Locale.ROOT);
      int end = lower.length();
      // Example: "Example.COM.." becomes "example.com", so a host written with trailing dots
      // matches the same set entry.
      while (end > 0 && lower.charAt(end - 1) == '.') {
        end--;
      }
      lower = lower.substring(0, end);
    }
    return CollectionQueries.contains(hosts, lower);
  }

  ///
  /// 记下要拦截的 host,并只注册一次 service worker 请求拦截。
  ///
  public static void blockServiceWorkers(Set hosts) {
    blockedHosts = hosts;
    if (!serviceWorkersBlocked) {
      serviceWorkersBlocked = true;
      ServiceWorkerController.getInstance().setServiceWorkerClient(new ServiceWorkerClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
          return ServiceWorkerInterceptor.intercept(request);
        }
      });
    }
  }

  public CustomProtocolHostGuard() {
  }
  }
