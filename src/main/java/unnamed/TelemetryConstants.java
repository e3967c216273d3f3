package unnamed;

/** Telemetry events. */
public abstract class TelemetryConstants {
  // Client telemetry event.
  public static final TelemetryEvent clientTelemetry = new TelemetryEvent(1L, "CLIENT_TELEMETRY");
  // List of client telemetry events.
  public static final TelemetryEvent[] clientTelemetryEvents = {clientTelemetry};
}
