package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Entrega en el hilo principal las notificaciones del canal lateral (mensajes con un NotifyTask). */
public final class SideChannelManager {

  public final Context ctx;
  public final Handler handler;

  public SideChannelManager(Context ctx) {
    this.ctx = ctx;
    handler =
        new Handler(
            Looper.getMainLooper(),
            msg -> {
              NotifyTask task = (NotifyTask) msg.obj;
              ctx.getSystemService(NotificationManager.class)
                  .notify(null, task.id, task.notification);
              return true;
            });
  }
}
