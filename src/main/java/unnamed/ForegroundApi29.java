package unnamed;

import android.app.Notification;
import android.app.Service;

/** startForeground con el tipo de servicio (API 29+). */
public final class ForegroundApi29 {

  public static void start(Service service, int id, Notification notification, int type) {
    service.startForeground(id, notification, type);
  }
}
