/*
 * Builds the PendingIntent that opens the PantallaLlamada activity for a call, carrying the call
 * id, the chosen action, the caller and the call type as string extras.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cylador.avisos.PantallaLlamada;

/** Produce un PendingIntent que abre PantallaLlamada con todos los extras. */
public final class CallNotificationIntentFactory implements PendingIntentFactory {

  public final Context ctx;
  public final String llamadaId;
  public final String de;
  public final String tipo;

  public CallNotificationIntentFactory(Context ctx, String llamadaId, String de, String tipo) {
    this.ctx = ctx;
    this.llamadaId = llamadaId;
    this.de = de;
    this.tipo = tipo;
  }

  @Override
  public final Object createPendingIntent(Object action, Object requestCode) {
    // The arguments must be a String and an Integer; other types throw ClassCastException, and a
    // null request code fails when it is unboxed.
    String actionName = (String) action;
    int requestCodeValue = (Integer) requestCode;
    Intent intent = new Intent(ctx, PantallaLlamada.class);
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

    intent.putExtra("siberion_llamada", llamadaId);
    intent.putExtra("siberion_accion", actionName);
    intent.putExtra("siberion_titulo", de);
    intent.putExtra("siberion_cuerpo", tipo);

    // Intents that differ only in extras count as equal, so the request code is what keeps each
    // action's PendingIntent apart; FLAG_UPDATE_CURRENT replaces the extras of one already
    // registered with the same code.
    return PendingIntent.getActivity(
        ctx, requestCodeValue, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }
}
