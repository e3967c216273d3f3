package unnamed;

import com.cylador.avisos.PantallaLlamada;

/** Cierra la pantalla de llamada cuando la llamada terminó. */
public final class CallTask implements Runnable {

  public final PantallaLlamada screen;

  public CallTask(PantallaLlamada screen, int variant) {
    this.screen = screen;
  }

  @Override
  public void run() {
    screen.finish();
  }
}
