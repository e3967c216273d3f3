/*
 * Collects notification fields in public members and in a scratch Notification, then build copies
 * them into a Notification.Builder for channelId. The scratch notification supplies only the small
 * icon, the vibration pattern and the flags. Actions are added in list order, and the big-text
 * style is applied only when one was set.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;

/** Reúne los campos de una notificación y la construye con Notification.Builder. */
public final class NotificationBuilder {

  public final Context ctx;
  public final String channelId;
  // Carries the small icon, the vibration pattern and the flags.
  public final Notification notification = new Notification();
  public CharSequence contentTitle;
  public CharSequence contentText;
  public CharSequence subText;
  public int number;
  public int priority;
  public String category;
  public int visibility;
  public long timeoutAfter;
  public PendingIntent contentIntent;
  public PendingIntent fullScreenIntent;
  public final ArrayList<NotificationAction> actions = new ArrayList<>();
  public BigTextStyle style;

  public NotificationBuilder(Context ctx, String channelId) {
    this.ctx = ctx;
    this.channelId = channelId;
  }

  /** Cuts text to 5120 characters; null stays null. */
  public static CharSequence limit(CharSequence text) {
    // Keeps the first 5120 characters, so a 6000-character text comes back 5120 long.
    if (text != null && text.length() > 5120) return text.subSequence(0, 5120);
    return text;
  }

  public void setStyle(BigTextStyle style) {
    this.style = style;
  }

  public void setFlag(int mask, boolean value) {
    // Sets or clears only the bits in mask and leaves the other flags as they were.
    if (value) notification.flags |= mask;
    else notification.flags &= ~mask;
  }

  @SuppressWarnings("deprecation")
  public Notification build() {
    Notification.Builder b =
        new Notification.Builder(ctx, channelId)
            .setSmallIcon(notification.icon)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setSubText(subText)
            .setNumber(number)
            .setPriority(priority)
            .setCategory(category)
            .setVisibility(visibility)
            .setTimeoutAfter(timeoutAfter)
            .setContentIntent(contentIntent)
            .setVibrate(notification.vibrate);
    // The second argument marks the full-screen intent as high priority.
    if (fullScreenIntent != null) b.setFullScreenIntent(fullScreenIntent, true);
    for (NotificationAction a : actions) {
      b.addAction(new Notification.Action.Builder(a.icon, a.title, a.intent).build());
    }
    // Copies only the bigText of the stored style into a platform BigTextStyle.
    if (style != null) b.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
    Notification n = b.build();
    // ORs rather than assigns, so flags from setFlag are added to those the builder already set.
    n.flags |= notification.flags;
    return n;
  }
}
