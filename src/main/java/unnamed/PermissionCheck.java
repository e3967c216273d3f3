package unnamed;

import android.content.Context;

/** Runtime permission state of this app. */
public final class PermissionCheck {

  /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
  public static int check(Context context, String permission) {
    return context.checkSelfPermission(permission);
  }
}
