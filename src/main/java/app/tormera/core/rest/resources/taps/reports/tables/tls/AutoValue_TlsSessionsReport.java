/*
 * Pairs a list of session reports with a string-to-string map named certificates as one immutable
 * value, with equals and hashCode defined over both parts. The nested Builder rejects null for
 * either part at set time, and build() fails with an IllegalStateException naming whichever part
 * is still unset.
 */
package app.tormera.core.rest.resources.taps.reports.tables.tls;

import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

final class AutoValue_TlsSessionsReport extends TlsSessionsReport {

  /**
   * Both references are stored as given to the builder, not copied, and are never null once
   * build() succeeds.
   */
  private final List<TlsSessionReport> sessions;
  private final Map<String, String> certificates;

  private AutoValue_TlsSessionsReport(
      List<TlsSessionReport> sessions,
      Map<String, String> certificates) {
    this.sessions = sessions;
    this.certificates = certificates;
  }

  @Override
  public List<TlsSessionReport> sessions() {
    return sessions;
  }

  @Override
  public Map<String, String> certificates() {
    return certificates;
  }

  @Override
  public String toString() {
    return "TlsSessionsReport{"
        + "sessions=" + sessions + ", "
        + "certificates=" + certificates
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any TlsSessionsReport by content: list order matters and map entry order does not,
    // per List.equals and Map.equals.
    if (o instanceof TlsSessionsReport that) {
      return this.sessions.equals(that.sessions())
          && this.certificates.equals(that.certificates());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme as the single session report, over the
    // list first and then the map.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= sessions.hashCode();
    h$ *= 1000003;
    h$ ^= certificates.hashCode();
    return h$;
  }

  static final class Builder extends TlsSessionsReport.Builder {
    private @Nullable List<TlsSessionReport> sessions;
    private @Nullable Map<String, String> certificates;

    @Override
    public TlsSessionsReport.Builder sessions(List<TlsSessionReport> sessions) {
      if (sessions == null) {
        throw new NullPointerException("Null sessions");
      }
      this.sessions = sessions;
      return this;
    }

    @Override
    public TlsSessionsReport.Builder certificates(Map<String, String> certificates) {
      if (certificates == null) {
        throw new NullPointerException("Null certificates");
      }
      this.certificates = certificates;
      return this;
    }

    @Override
    public TlsSessionsReport build() {
      // Example: if only sessions was set, the message reads Missing required properties:
      // certificates.
      if (this.sessions == null
          || this.certificates == null) {
        StringBuilder missing = new StringBuilder();
        if (this.sessions == null) {
          missing.append(" sessions");
        }
        if (this.certificates == null) {
          missing.append(" certificates");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TlsSessionsReport(
          this.sessions,
          this.certificates);
    }
  }

}
