package unnamed;

/** Crea un PendingIntent para una acción y un código de petición. */
public interface PendingIntentFactory {

  Object createPendingIntent(Object action, Object requestCode);
}
