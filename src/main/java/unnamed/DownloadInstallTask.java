/*
 * Downloads and checks an APK through the bridge, then hands installation to the UI thread; any
 * failure becomes a progress report of -1 with "error".
 */
package unnamed;

import com.qualanor.saltnote.NativeUpdateBridge;

import java.io.File;

public final class DownloadInstallTask implements Runnable {
    private final NativeUpdateBridge bridge;
    private final String endpoint;
    private final String sha256;
    private final int taskId;

    public DownloadInstallTask(NativeUpdateBridge bridge, String endpoint, String sha256, int taskId) {
        this.bridge = bridge;
        this.endpoint = endpoint;
        this.sha256 = sha256;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        try {
            File apk = bridge.downloadApk(taskId, endpoint, sha256);
            // Stored before posting because PayloadTask reads the id from the bridge when it runs.
            bridge.installTaskId = taskId;
            bridge.activity.runOnUiThread(new PayloadTask(bridge, apk, (byte) 2));
        } catch (Exception e) {
            bridge.reportProgress(taskId, -1, "error", e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }
}
