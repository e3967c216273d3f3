/*
 * Manages the app's message notification channel, the user's notice preferences and the posting of
 * message and call notifications. Every setting is read from the SharedPreferences file returned
 * by getPreferences, and localize picks Spanish or English text from its idioma key. getChannelId
 * creates the channel on demand with the stored sound and vibration, and resetChannel moves to a
 * new suffix so that changed settings can take effect. buildPendingIntent and createCallMessage
 * prepare a notification's tap action and text, and notifyWithTag posts the notification and
 * records its id under the tag.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;

import java.util.Map;

/**
 * Canal de notificaciones, preferencias de avisos y notificaciones de mensajes y llamadas.
 */
public abstract class NotificationHelper {

  private static final String NS = "siberion_avisos";
  public static volatile boolean initialized;

  public static volatile String lastTag = "";

  public static volatile AppConfig appConfig;

  /* ------------------------------------------------------------------ */
  /* Canal                                                                 */
  /* ------------------------------------------------------------------ */

  public static String getChannelId(Context ctx) {
    SharedPreferences prefs = getPreferences(ctx);
    // The canal counter starts at 1 when absent and is raised only by resetChannel.
    int suffix = prefs.getInt("canal", 1);
    String channelId = ChannelUtils.buildId(suffix, "mensajes_v");

    NotificationManager nm = ctx.getSystemService(NotificationManager.class);
    // Android fixes a channel's sound and vibration once the channel is created, so they are
    // applied only when the channel does not exist yet; later preference changes need
    // resetChannel.
    if (nm.getNotificationChannel(channelId) == null) {
      NotificationChannel ch =
          new NotificationChannel(
              channelId,
              NotificationHelper.localize(ctx, "Mensajes y avisos", "Messages and alerts"),
              NotificationManager.IMPORTANCE_HIGH);
      ch.setDescription(
          NotificationHelper.localize(
              ctx,
              "Mensajes, grupos, solicitudes y llamadas perdidas",
              "Messages, groups, requests and missed calls"));

      SharedPreferences cfg = getPreferences(ctx);
      String sonido = cfg.getString("sonido", null);
      Uri uri;
      // An absent sonido key means the default notification tone, an empty string means no sound
      // (a null URI), and any other value is parsed as a URI.
      if (sonido == null) {
        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      } else if (sonido.length() == 0) {
        uri = null;
      } else {
        uri = Uri.parse(sonido);
      }

      ch.setSound(
          uri,
          new AudioAttributes.Builder()
              .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
              .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
              .build());

      ch.enableVibration(isVibrationEnabled(ctx));
      if (isVibrationEnabled(ctx)) {

        // The pattern waits 0 ms, vibrates for 250 ms, pauses for 150 ms and vibrates for 250 ms
        // again.
        ch.setVibrationPattern(new long[] {0, 250, 150, 250});
      }

      ch.enableLights(true);

      nm.createNotificationChannel(ch);
    }

    return channelId;
  }

  /* ------------------------------------------------------------------ */
  /* Preferences                                                            */
  /* ------------------------------------------------------------------ */

  public static boolean isShowEnabled(Context ctx) {
     return getPreferences(ctx).getBoolean("mostrar", true);
  }

  public static boolean isVibrationEnabled(Context ctx) {
    return getPreferences(ctx).getBoolean("vibrar", true);
  }

  public static SharedPreferences getPreferences(Context ctx) {
    return ctx.getSharedPreferences(NS, Context.MODE_PRIVATE);
  }

  /* ------------------------------------------------------------------ */
  /* PendingIntent → abre la actividad de inicio con los datos recibidos    */
  /* ------------------------------------------------------------------ */

  public static PendingIntent buildPendingIntent(Context ctx, Map data, int requestCode) {
    Intent intent;
    PackageManager pm = ctx.getPackageManager();
    // If there is no launch activity, the fallback Intent names no component.
    Intent launch = pm.getLaunchIntentForPackage(ctx.getPackageName());
    if (launch != null) {
      intent = launch;
    } else {
      intent = new Intent();
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // Every key and value must be a String; any other type throws ClassCastException here.
    for (Object entry : data.entrySet()) {
      String k = (String) ((Map.Entry) entry).getKey();
      String v = (String) ((Map.Entry) entry).getValue();
      intent.putExtra(k, v);
    }
    return PendingIntent.getActivity(
        ctx, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  /* ------------------------------------------------------------------ */
  /* Publicación de notificaciones                                          */
  /* ------------------------------------------------------------------ */

  public static void notifyWithTag(Context ctx, int notifId, Notification notif, String tag) {
    // Nothing is posted or recorded when the user has turned off notifications for the app.
    if (NotificationEnabledCheck.isEnabled(new NotificationCompatManager(ctx).notificationManager)) {
      NotificationCompatManager manager = new NotificationCompatManager(ctx);
      BaseBundle extras = notif.extras;
      // Con canal lateral la notificación se entrega a través del gestor compartido.
      if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
        NotifyTask task = new NotifyTask(ctx.getPackageName(), notifId, notif);
        // The shared side-channel manager is created lazily under the lock, so concurrent callers
        // end up using one instance.
        synchronized (NotificationCompatManager.sideChannelLock) {
          SideChannelManager sideChannel = NotificationCompatManager.sideChannelManager;
          if (sideChannel == null) {
            sideChannel = new SideChannelManager(ctx.getApplicationContext());
            NotificationCompatManager.sideChannelManager = sideChannel;
          }
          sideChannel.handler.obtainMessage(0, task).sendToTarget();
        }
        // Once the task is queued for the side channel, any copy shown locally under this id is
        // cancelled.
        manager.notificationManager.cancel(null, notifId);
      } else {
        manager.notificationManager.notify(null, notifId, notif);
      }
      // A non-empty tag stores its notification id under n:<tag> so the id can be looked up by tag
      // later; an empty tag records nothing.
      if (tag.length() > 0) {
        getPreferences(ctx).edit().putInt("n:" + tag, notifId).apply();
      }
    }
  }

  /* ------------------------------------------------------------------ */
  /* Localización                                                           */
  /* ------------------------------------------------------------------ */

  public static String localize(Context ctx, String es, String en) {
    // The language defaults to es, and only the exact value en yields the English text.
    String lang = getPreferences(ctx).getString("idioma", "es");
    if (Strings.equals(lang, "en")) return en; else return es;
  }

  /**
   * Recrea el canal de notificación con un sufijo nuevo.
   */
  public static void resetChannel(Context ctx) {
    SharedPreferences prefs = getPreferences(ctx);
    int suffix = prefs.getInt("canal", 1);
    // apply updates the in-memory preferences at once, so the getChannelId call below already
    // reads the new suffix. For a stored 1, this saves 2, deletes mensajes_v1 and then creates the
    // channel for suffix 2 with the current sound and vibration.
    prefs.edit().putInt("canal", suffix + 1).apply();
    NotificationManager nm = ctx.getSystemService(NotificationManager.class);
    nm.deleteNotificationChannel("mensajes_v" + suffix);
    getChannelId(ctx);
  }

  /* ------------------------------------------------------------------ */
  /* Notificaciones de llamada                                              */
  /* ------------------------------------------------------------------ */

  /** Devuelve el grupo (o quien llama) y el texto de la llamada. */
  public static KeyValuePair createCallMessage(Context ctx, Map data) {
    // A missing de or grupo becomes an empty string. With grupo B and de A the pair is (B,
    // "Llamada de grupo · A"); without a group it is (A, "Llamada de voz entrante"), or the
    // English text when idioma is en.
    String from = (String) data.get("de");
    if (from == null) from = "";
    String grupo = (String) data.get("grupo");
    String group = grupo != null ? grupo : "";
    String body;
    if (group.length() > 0) {
          body = NotificationHelper.localize(ctx, "Llamada de grupo \u00b7 ", "Group call \u00b7 ") +
        from;
      return new KeyValuePair(group, body);
    } else {
      body = NotificationHelper.localize(ctx, "Llamada de voz entrante", "Incoming voice call");
    }
    return new KeyValuePair(from, body);
  }
}
