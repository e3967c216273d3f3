package unnamed;

/** Estilo de texto largo de una notificación. */
public final class BigTextStyle {

  public CharSequence bigText;
}
