/*
 * Lets page script check for and install app updates. checkUpdate and downloadAndInstall each
 * start a new thread, and fetchManifest and downloadApk do the blocking HTTP work there. Results
 * flow back through deliverManifest and reportProgress, which build a call to a window hook and
 * run it on the UI thread. installApk hands the verified APK to the system installer through the
 * package name plus .fileprovider authority. If installs are not allowed, it instead parks the
 * file in pendingInstallFile and opens the unknown-sources settings page; MainActivity.onResume
 * picks the file up when the user returns.
 */
package com.qualanor.saltnote;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.CheckUpdateTask;
import unnamed.DownloadInstallTask;
import unnamed.OwnerTask;
import unnamed.PayloadTask;
import unnamed.TextFunctions;

public final class NativeUpdateBridge {
   // 待安装的 APK:安装授权页返回后由 MainActivity.onResume 续装
   public volatile File pendingInstallFile;

   // 安装所属的任务 id:续装时按它上报进度
   public volatile int installTaskId;

   public volatile int lastProgress;

   public final MainActivity activity;

   public NativeUpdateBridge(MainActivity activity) {
       this.activity = activity;
   }

    ///
    /// 拉取更新清单(JSON 文本),最多 256 KiB。
    ///
    public static String fetchManifest(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect timeout is 15 s and each blocking read times out after 20 s, so a stalled
            // server raises SocketTimeoutException instead of hanging the worker thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Cache-Control", "no-cache");
            int responseCode = connection.getResponseCode();
            // Any non-2xx status, such as 304 or 404, aborts with the status in the message;
            // redirects are followed first, so a 3xx here is one that was not followed.
            if (responseCode < 200 || responseCode >= 300) {
                throw new IllegalStateException("\u66f4\u65b0\u6e05\u5355\u8bf7\u6c42\u5931\u8d25\uff08HTTP "
                        + responseCode + "\uff09");
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream input = connection.getInputStream()) {
                byte[] chunk = new byte[8192];
                int read;
                while ((read = input.read(chunk)) >= 0) {
                    buffer.write(chunk, 0, read);
                    // Checked after each write, so the buffer can exceed 262144 bytes by up to one
                    // 8192-byte chunk before the throw; a partial body is never returned.
                    if (buffer.size() > 262144) {
                        throw new IllegalStateException("\u66f4\u65b0\u6e05\u5355\u8fc7\u5927");
                    }
                }
            }
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    ///
    /// 文件的 SHA-256,小写十六进制。
    ///
    public static String sha256Hex(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (FileInputStream input = new FileInputStream(file)) {
            byte[] chunk = new byte[65536];
            int read;
            while ((read = input.read(chunk)) >= 0) {
                digest.update(chunk, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte value : digest.digest()) {
            // %02x on a negative byte prints its unsigned two-digit form (-1 gives ff), so the 32
            // digest bytes yield 64 lowercase characters.
            hex.append(String.format("%02x", value));
        }
        return hex.toString();
    }

    ///
    /// 下载 APK 到缓存目录 updates/(先清空),校验 SHA-256 后改名为正式文件。
    ///
    public final File downloadApk(int taskId, String url, String expectedSha256) throws IOException,
            NoSuchAlgorithmException {
        File dir = new File(activity.getCacheDir(), "updates");
        // Every existing file in updates/ is deleted first, so only the current download and its
        // .part file remain there.
        dir.mkdirs();
        File[] stale = dir.listFiles();
        if (stale != null) {
            for (File old : stale) {
                old.delete();
            }
        }
        // For a URL whose path ends in /dl/app 1.2.apk?t=1, the query is cut and the last segment
        // "app 1.2.apk" is kept. The character filter then turns the space into _, giving
        // app_1.2.apk.
        String name = TextFunctions.substringBefore(url, '?');
        int slash = name.lastIndexOf('/');
        if (slash != -1) {
            name = name.substring(slash + 1);
        }
        String fileName = TextFunctions.isBlank(name) ? "saltnote-update.apk" : name;
        String safeName = Pattern.compile("[^A-Za-z0-9._-]").matcher(fileName).replaceAll("_");
        File target = new File(dir, safeName);
        File partial = new File(dir, safeName.concat(".part"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Accept", "application/octet-stream");
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode >= 300) {
                throw new IllegalStateException("\u4e0b\u8f7d\u5b89\u88c5\u5305\u5931\u8d25\uff08HTTP "
                        + responseCode + "\uff09");
            }
            // This is -1 when the server sends no length; percent then stays -1 throughout, so
            // progress reports come only from the 500 ms timer.
            long totalBytes = connection.getContentLengthLong();
            try (InputStream input = connection.getInputStream();
                 FileOutputStream output = new FileOutputStream(partial)) {
                byte[] chunk = new byte[65536];
                long received = 0L;
                long lastReportAt = 0L;
                int lastPercent = -1;
                int read;
                while ((read = input.read(chunk)) >= 0) {
                    output.write(chunk, 0, read);
                    received += read;
                    // Example: 3,000,000 of 12,000,000 bytes gives 100*3,000,000/12,000,000 = 25.
                    // Multiplying by 100 before dividing, in long arithmetic, keeps whole-percent
                    // precision.
                    int percent = totalBytes > 0L ? (int) (100L * received / totalBytes) : -1;
                    long now = System.currentTimeMillis();
                    // 百分比没变且距上次上报不足 500 ms 时不上报
                    if (percent == lastPercent && now - lastReportAt < 500L) {
                        continue;
                    }
                    reportProgress(taskId, percent, "downloading", "");
                    lastPercent = percent;
                    lastReportAt = now;
                }
            }
            reportProgress(taskId, 100, "verifying", "\u6b63\u5728\u6821\u9a8c\u5b89\u88c5\u5305");
            // The comparison ignores case, so an uppercase expected hash still matches sha256Hex's
            // lowercase output. On a mismatch the partial file is removed and nothing is left
            // under the target name.
            if (!expectedSha256.equalsIgnoreCase(sha256Hex(partial))) {
                partial.delete();
                throw new IllegalStateException("\u5b89\u88c5\u5305\u6821\u9a8c\u5931\u8d25\uff0c\u5df2\u4e22\u5f03");
            }
            target.delete();
            if (!partial.renameTo(target)) {
                throw new IllegalStateException("\u4fdd\u5b58\u5b89\u88c5\u5305\u5931\u8d25");
            }
            reportProgress(taskId, 100, "verifying", "");
            return target;
        } finally {
            connection.disconnect();
        }
    }

    ///
    /// 在 UI 线程把清单(或错误)回传给 window.__saltnoteUpdateManifest。
    ///
    public final void deliverManifest(int taskId, String manifest, String error) {
        // JSONObject.quote produces a quoted and escaped JS string literal, so quotes or newlines
        // in the manifest stay inside the string argument; null becomes the literal null.
        String manifestJs = manifest == null ? "null" : JSONObject.quote(manifest);
        String errorJs = error == null ? "null" : JSONObject.quote(error);
        String script = "window.__saltnoteUpdateManifest && window.__saltnoteUpdateManifest(" + taskId + ", "
                + manifestJs + ", " + errorJs + ")";
        activity.runOnUiThread(new PayloadTask(this, script, (byte) 3));
    }

    ///
    /// 在 UI 线程把进度回传给 window.__saltnoteUpdateProgress。
    ///
    public final void reportProgress(int taskId, int percent, String stage, String message) {
        String script = "window.__saltnoteUpdateProgress && window.__saltnoteUpdateProgress(" + taskId + ", "
                + percent + ", " + JSONObject.quote(stage) + ", " + JSONObject.quote(message) + ")";
        activity.runOnUiThread(new PayloadTask(this, script, (byte) 3));
    }

        ///
        /// JS 调用:在新线程上检查更新。
        ///
        @JavascriptInterface
       public final void checkUpdate(final String endpoint, final int taskId) {
        // Each call starts its own thread, so overlapping calls run concurrently, and taskId lets
        // the page tell their results apart.
        new Thread(new CheckUpdateTask(this, taskId, endpoint, (byte) 2)).start();
        }

         ///
         /// JS 调用:在新线程上下载并安装。
         ///
         @JavascriptInterface
         public final void downloadAndInstall(final String endpoint, final String sha256, final int taskId) {
            new Thread(new DownloadInstallTask(this, endpoint, sha256, taskId)).start();
    }

    ///
    /// 拉起系统安装器;没有"安装未知应用"权限时先跳到系统设置页。
    ///
    public final void installApk(File file, int taskId) {
        Context context = this.activity;
        // From API 26 the app needs the per-app install permission; below that, the installer is
        // launched directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            reportProgress(taskId, 100, "permission",
                    "\u8bf7\u5728\u7cfb\u7edf\u8bbe\u7f6e\u91cc\u5141\u8bb8\u300cSaltNote\u300d\u5b89\u88c5\u5e94\u7528\uff0c\u8fd4\u56de\u540e\u4f1a\u81ea\u52a8\u7ee7\u7eed");
            // Stored before settings are opened, so onResume can continue with this file.
            this.pendingInstallFile = file;
            Intent settings = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                    Uri.parse("package:" + context.getPackageName()));
            try {
                context.startActivity(settings);
            } catch (Exception e) {
                String message = e.getMessage();
                reportProgress(taskId, 100, "error",
                        "\u6253\u4e0d\u5f00\u7cfb\u7edf\u8bbe\u7f6e\uff1a"
                                .concat(message == null ? "\u672a\u77e5\u9519\u8bef" : message));
            }
            return;
        }
        try {
            // getUriForFile throws unless a FileProvider with this authority covers the cache
            // updates/ directory; the generic catch below then reports that error.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI, which it could not reach by
            // file path.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            reportProgress(taskId, 100, "installing", "");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            reportProgress(taskId, 100, "error", "\u7cfb\u7edf\u6ca1\u6709\u53ef\u7528\u7684\u5b89\u88c5\u5668");
        } catch (Exception e) {
            String message = e.getMessage();
            reportProgress(taskId, 100, "error", message == null ? "\u8c03\u8d77\u5b89\u88c5\u5668\u5931\u8d25" : message);
        }
    }

         ///
         /// JS 调用:在 UI 线程上执行重启动作。
         ///
         @JavascriptInterface
         public final void restartApp() {
            this.activity.runOnUiThread(new OwnerTask(this, (byte) 8));
    }

    private static final class Companion {
    }
}
