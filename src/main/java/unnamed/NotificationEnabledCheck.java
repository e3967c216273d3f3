package unnamed;

import android.app.NotificationManager;

/** Whether the user allows this app's notifications. */
public final class NotificationEnabledCheck {

  public static boolean isEnabled(NotificationManager nm) {
    return nm.areNotificationsEnabled();
  }
}
