/*
 * Wraps the system NotificationManager for cancelling notifications and holds the process-wide
 * lock and the shared side-channel manager.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/** Acceso al NotificationManager del sistema. */
public final class NotificationCompatManager {

  public static final Object sideChannelLock = new Object();
  // Created once per process, under sideChannelLock.
  public static SideChannelManager sideChannelManager;

  public final NotificationManager notificationManager;

  public NotificationCompatManager(Context ctx) {
    notificationManager = ctx.getSystemService(NotificationManager.class);
  }

  public void cancel(int id) {
    // Passes a null tag, so only a notification posted with this id and no tag is cancelled.
    notificationManager.cancel(null, id);
  }
}
