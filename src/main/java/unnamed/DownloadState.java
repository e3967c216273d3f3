package unnamed;

/** Estado de una descarga: fase, bytes bajados, total y error. Lo lee `progreso` desde otro hilo. */
public final class DownloadState {

    public volatile String fase;
    public volatile long bytes;
    public volatile long total;
    public volatile String error;

    public DownloadState(int variante, long total, String fase) {
        this.total = total;
        this.fase = fase;
    }
}
