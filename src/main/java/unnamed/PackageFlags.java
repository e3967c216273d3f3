package unnamed;

import android.content.pm.PackageManager;

/** Package lookup flags from API 33 on. */
public final class PackageFlags {

  /** The requested permissions of the package. */
  public static PackageManager.PackageInfoFlags permissions() {
    return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
  }
}
