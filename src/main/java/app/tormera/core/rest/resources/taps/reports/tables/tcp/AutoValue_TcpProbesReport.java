/*
 * Wraps a required list of TcpProbeReport values and an optional list of TcpProbeReplyReport
 * values into one immutable value, built through the nested Builder. build refuses to proceed
 * without probes. equals and hashCode treat a null replies list as a value of its own.
 */
package app.tormera.core.rest.resources.taps.reports.tables.tcp;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_TcpProbesReport extends TcpProbesReport {

  private final List<TcpProbeReport> probes;

  /**
   * A null list and an empty one differ: equals keeps them apart, and hashCode gives 0 for null
   * but 1 for an empty list.
   */
  private final @Nullable List<TcpProbeReplyReport> replies;

  private AutoValue_TcpProbesReport(
      List<TcpProbeReport> probes,
      @Nullable List<TcpProbeReplyReport> replies) {
    this.probes = probes;
    this.replies = replies;
  }

  @Override
  public List<TcpProbeReport> probes() {
    return probes;
  }

  @Override
  public @Nullable List<TcpProbeReplyReport> replies() {
    return replies;
  }

  @Override
  public String toString() {
    return "TcpProbesReport{"
        + "probes=" + probes + ", "
        + "replies=" + replies
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TcpProbesReport) {
      TcpProbesReport that = (TcpProbesReport) o;
      // probes is compared directly because build guarantees it is non-null; replies needs the
      // null-aware form.
      return this.probes.equals(that.probes())
          && (this.replies == null ? that.replies() == null : this.replies.equals(that.replies()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With an empty probes list and null replies, the chain gives 1000003, XOR 1 gives 1000002,
    // and the multiply wraps to −722379962.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= probes.hashCode();
    h$ *= 1000003;
    h$ ^= (replies == null) ? 0 : replies.hashCode();
    return h$;
  }

  static final class Builder extends TcpProbesReport.Builder {
    private @org.jspecify.annotations.Nullable List<TcpProbeReport> probes;
    private List<TcpProbeReplyReport> replies;
    Builder() {
    }
    @Override
    public TcpProbesReport.Builder probes(List<TcpProbeReport> probes) {
      if (probes == null) {
        throw new NullPointerException("Null probes");
      }
      this.probes = probes;
      return this;
    }
    @Override
    public TcpProbesReport.Builder replies(List<TcpProbeReplyReport> replies) {
      // No null check, so leaving replies unset or passing null both yield a null replies().
      this.replies = replies;
      return this;
    }
    @Override
    public TcpProbesReport build() {
      // Only probes is required, so the error message can only name that one property.
      if (this.probes == null) {
        String missing = " probes";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TcpProbesReport(
          this.probes,
          this.replies);
    }
  }

}
