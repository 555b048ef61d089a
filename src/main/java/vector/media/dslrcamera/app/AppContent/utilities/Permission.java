/*
 * Static helper that tells how many of a set of runtime permissions are still missing.
 */
package vector.media.dslrcamera.app.AppContent.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class Permission {

    /**
     * Returns 0 when every permission is granted, else the number of those that are not.
     */
    public static int checkPermission(String[] permissions, Context context) {
        int denied = 0;
        for (String permission : permissions) {
            // Each entry is checked on its own, so a name listed twice and not granted counts
            // twice; an empty array returns 0.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied++;
            }
        }
        return denied;
    }
}
