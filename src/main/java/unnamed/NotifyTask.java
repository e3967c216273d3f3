package unnamed;

import android.app.Notification;

/** Una notificación pendiente de publicar por el canal lateral. */
public final class NotifyTask {

  public final String packageName;
  public final int id;
  public final Notification notification;

  public NotifyTask(String packageName, int id, Notification notification) {
    this.packageName = packageName;
    this.id = id;
    this.notification = notification;
  }
}
