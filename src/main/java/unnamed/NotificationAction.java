/*
 * Holds the icon resource, label and PendingIntent of one notification button.
 * NotificationBuilder.build turns each one into a Notification.Action.
 */
package unnamed;

import android.app.PendingIntent;

/** Botón de una notificación. */
public final class NotificationAction {

  public final int icon;
  public final CharSequence title;
  public final PendingIntent intent;

  public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
    this.icon = icon;
    this.title = title;
    this.intent = intent;
  }
}
