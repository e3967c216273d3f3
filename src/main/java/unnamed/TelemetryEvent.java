package unnamed;

/** A telemetry event: its number and its name. */
public final class TelemetryEvent {
  public final long id;
  public final String name;

  public TelemetryEvent(long id, String name) {
    this.id = id;
    this.name = name;
  }
}
