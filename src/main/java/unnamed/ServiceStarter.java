package unnamed;

import android.content.Context;
import android.content.Intent;

/** Arranca un servicio en primer plano. */
public final class ServiceStarter {

  public static void start(Context ctx, Intent intent) {
    ctx.startForegroundService(intent);
  }
}
