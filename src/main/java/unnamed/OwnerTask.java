/*
 * Performs one of two actions chosen by kind, casting the owner to the type that action needs.
 */
package unnamed;

import android.content.Intent;

import com.qualanor.saltnote.MainActivity;
import com.qualanor.saltnote.NativeUpdateBridge;

///
/// kind 6:按记录的 insets 再同步一次 safe area;kind 8:在新任务里重开启动 Activity,结束当前这个。
///
public final class OwnerTask implements Runnable {
    private final Object owner;
    private final byte kind;

    public OwnerTask(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 6 takes the restart path, so the owner must then be a
        // NativeUpdateBridge.
        if (kind == 6) {
            MainActivity activity = (MainActivity) owner;
            activity.updateSafeArea(activity.safeTop, activity.safeBottom);
            return;
        }
        MainActivity activity = ((NativeUpdateBridge) owner).activity;
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // makeRestartActivityTask sets NEW_TASK and CLEAR_TASK, clearing the old task; finish then
        // ends this activity.
        activity.startActivity(Intent.makeRestartActivityTask(launch.getComponent()));
        activity.finish();
    }
}
