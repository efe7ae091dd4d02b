/*
 * Stand-in for androidx.core's ActivityCompat: androidx.core is served only as an AAR, which Maven
 * can't put on a class path. The request goes to the activity's own requestPermissions.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
