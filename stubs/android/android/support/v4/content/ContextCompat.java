// Stand-in for the support library's ContextCompat (support-compat, which cannot run here): the one member kpermissions 1.0.0 calls when it checks a permission.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
