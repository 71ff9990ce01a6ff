/*
 * Fetches an update manifest and hands it to the bridge under the task id: either the body with a
 * null error, or a null body with the error text.
 */
package unnamed;

import com.qualanor.saltnote.NativeUpdateBridge;

public final class CheckUpdateTask implements Runnable {
    private final NativeUpdateBridge bridge;
    private final int taskId;
    private final String endpoint;

    public CheckUpdateTask(NativeUpdateBridge bridge, int taskId, String endpoint, byte kind) {
        this.bridge = bridge;
        this.taskId = taskId;
        this.endpoint = endpoint;
    }

    @Override
    public void run() {
        try {
            bridge.deliverManifest(taskId, NativeUpdateBridge.fetchManifest(endpoint), null);
        } catch (Exception e) {
            // A null exception message falls back to toString, so the error text always carries at
            // least the exception class.
            bridge.deliverManifest(taskId, null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }
}
