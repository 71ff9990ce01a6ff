/*
 * Drives the update bridge against a local HTTP server and checks, through the scripts the WebView
 * evaluates, manifest delivery, APK download with a SHA-256 check, the install hand-off, the
 * permission detour, restart and permission queries. Work on other threads is awaited by polling
 * the recorded scripts while idling the main looper.
 */
package com.qualanor.saltnote;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The expected digest that the download tests accept for the served APK body.
     */
    private static final String APK_SHA256 = "1e10ba560383b17472b4cf72fef8f9e76c66815a3e6ae8c5a9b0c5e696b0bdf8";

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final RecordingWebView web = Shadow.extract(activity.webView);
    private final NativeUpdateBridge bridge = (NativeUpdateBridge) web.getJavascriptInterface("SaltNoteNative");
    /**
     * Serves two fixed bodies; any other path, such as /missing, gets the JDK server's 404.
     */
    private final HttpServer server = serve("/manifest.json", "{\"v\":2}", "/app.apk", "apk-bytes");
    private final String base = "http://127.0.0.1:" + server.getAddress().getPort();

    private static HttpServer serve(String... pathsAndBodies) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Arguments come in path and body pairs; an odd count would index past the end.
            for (int i = 0; i < pathsAndBodies.length; i += 2) {
                byte[] body = pathsAndBodies[i + 1].getBytes();
                server.createContext(pathsAndBodies[i], exchange -> {
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                });
            }
            server.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stop() {
        server.stop(0);
        // FileProvider keeps the roots per authority, but each test has its own cache directory
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private String await(String part) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 seconds, each idling the main looper so posted UI
        // tasks run before the scripts are searched.
        for (int i = 0; i < 1000; i++, Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            for (String script : web.scripts) {
                if (script.contains(part)) {
                    return script;
                }
            }
        }
        throw new AssertionError(part + " not in " + web.scripts);
    }

    @Test
    public void checkUpdateDeliversManifestOrError() throws Exception {
        bridge.checkUpdate(base + "/manifest.json", 3);
        // The manifest reaches the page as a JSON string literal with escaped quotes, and the
        // error slot is null.
        assertTrue(await("Manifest(3, ").endsWith("(3, \"{\\\"v\\\":2}\", null)"));
        bridge.checkUpdate(base + "/missing", 4);
        // A failed fetch gives a null manifest and an error text naming the status.
        assertTrue(await("Manifest(4, null, \"").contains("HTTP 404"));
    }

    @Test
    public void downloadVerifiesAndHandsApkToInstaller() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        bridge.downloadAndInstall(base + "/app.apk?v=2", APK_SHA256, 5);
        // Both progress reports must appear; await scans all scripts, so their order is not
        // checked here.
        await("(5, 100, \"installing\"");
        await("(5, 100, \"downloading\"");
        // The query string does not reach the saved file name, which stays app.apk.
        assertEquals("apk-bytes", new String(Files.readAllBytes(new File(activity.getCacheDir(), "updates/app.apk").toPath())));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is offered through the FileProvider content URI under the updates path.
        assertEquals("content://com.qualanor.saltnote.fileprovider/updates/app.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void wrongSha256IsAnErrorAndKeepsNoFile() throws Exception {
        // A digest that cannot match must end as an error report.
        bridge.downloadAndInstall(base + "/app.apk", "00", 6);
        await("(6, -1, \"error\"");
        // The rejected download leaves the updates directory empty and starts no installer.
        assertEquals(0, new File(activity.getCacheDir(), "updates").list().length);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installWithoutPermissionResumesOnceAllowed() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        bridge.downloadAndInstall(base + "/app.apk", APK_SHA256, 9);
        // Without install permission, progress stops at 100 with "permission" and the settings
        // screen for unknown sources opens.
        await("(9, 100, \"permission\"");
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Pausing and resuming after the grant continues the pending install with the same task
        // id.
        controller.pause().resume();
        await("(9, 100, \"installing\"");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void restartStartsLaunchActivityInFreshTask() {
        bridge.restartApp();
        // Restart is expected to run on the main looper, so the looper must run before the intent
        // exists.
        ShadowLooper.idleMainLooper();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionsRequestedAndGranted() {
        // INTERNET counts as missing until the shadow application grants it.
        assertFalse(PermissionHelper.hasPermission(activity, INTERNET));
        shadowOf(activity.getApplication()).grantPermissions(INTERNET);
        assertTrue(PermissionHelper.hasPermission(activity, INTERNET));
        assertFalse(PermissionHelper.hasPermission(activity, CAMERA));
        assertTrue(PermissionHelper.hasAllPermissions(activity, new String[] {INTERNET}));
        // hasAllPermissions needs every listed permission; one missing gives false.
        assertFalse(PermissionHelper.hasAllPermissions(activity, new String[] {INTERNET, CAMERA}));
    }
}
