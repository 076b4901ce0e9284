/*
 * Holds a TcpSessionsReport as one list of TcpSessionReport entries. The nested Builder takes the
 * list, rejects null, and build() passes it to the private constructor. Equality, hash code and
 * text form all come from that single list.
 */
package app.tormera.core.rest.resources.taps.reports.tables.tcp;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_TcpSessionsReport extends TcpSessionsReport {

  private final List<TcpSessionReport> sessions;

  private AutoValue_TcpSessionsReport(
      List<TcpSessionReport> sessions) {
    this.sessions = sessions;
  }

  @Override
  public List<TcpSessionReport> sessions() {
    return sessions;
  }

  @Override
  public String toString() {
    return "TcpSessionsReport{"
        + "sessions=" + sessions
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TcpSessionsReport) {
      TcpSessionsReport that = (TcpSessionsReport) o;
      // Any TcpSessionsReport is compared through its sessions() accessor, so List equality (same
      // elements in the same order) decides the result.
      return this.sessions.equals(that.sessions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Starts at 1, multiplies by 1000003, then XORs in the list hash; an empty list (hash 1) gives
    // 1000003 ^ 1.
    h *= 1000003;
    h ^= this.sessions.hashCode();
    return h;
  }

  static final class Builder extends TcpSessionsReport.Builder {
    private @Nullable List<TcpSessionReport> sessions;
    Builder() {
    }
    @Override
    public TcpSessionsReport.Builder sessions(List<TcpSessionReport> sessions) {
      if (sessions == null) {
        throw new NullPointerException("Null sessions");
      }
      this.sessions = sessions;
      return this;
    }
    @Override
    public TcpSessionsReport build() {
      // The setter already rejects null, so this only catches a builder whose sessions(...) was
      // never called.
      if (sessions == null) {
        String missing = " sessions";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TcpSessionsReport(
          sessions);
    }
  }

}
