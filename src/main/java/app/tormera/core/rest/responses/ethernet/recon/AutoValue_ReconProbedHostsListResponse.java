/*
 * Pairs a list of ReconProbedHostResponse items with a separate total count for JSON output under
 * the keys total and hosts. The nested Builder must receive both values before build() creates the
 * immutable instance. total is set independently and is never checked against the size of hosts.
 * equals and hashCode both use the two fields.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_ReconProbedHostsListResponse extends ReconProbedHostsListResponse {

  private final long total;

  /**
   * Kept as the list passed to the builder; an empty list is accepted, and equality follows
   * List.equals on its elements in order.
   */
  private final List<ReconProbedHostResponse> hosts;

  private AutoValue_ReconProbedHostsListResponse(
      long total,
      List<ReconProbedHostResponse> hosts) {
    this.total = total;
    this.hosts = hosts;
  }

  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "hosts")
  @Override
  public List<ReconProbedHostResponse> hosts() {
    return hosts;
  }

  @Override
  public String toString() {
    return "ReconProbedHostsListResponse{"
        + "total=" + total + ", "
        + "hosts=" + hosts
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReconProbedHostsListResponse) {
      ReconProbedHostsListResponse that = (ReconProbedHostsListResponse) o;
      return this.total == that.total()
          && this.hosts.equals(that.hosts());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds total to 32 bits by XORing its high and low halves; a total of 3 contributes 3.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= hosts.hashCode();
    return h$;
  }

  static final class Builder extends ReconProbedHostsListResponse.Builder {
    private long total;
    private @Nullable List<ReconProbedHostResponse> hosts;
    /**
     * Only bit 1 is used, for total, so build() expects exactly 1. A total set to 0 still counts
     * as set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ReconProbedHostsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ReconProbedHostsListResponse.Builder hosts(List<ReconProbedHostResponse> hosts) {
      if (hosts == null) {
        throw new NullPointerException("Null hosts");
      }
      this.hosts = hosts;
      return this;
    }
    @Override
    public ReconProbedHostsListResponse build() {
      // Example: with hosts set but total never called, set$0 stays 0 and build() throws "Missing
      // required properties: total".
      if (set$0 != 1
          || this.hosts == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (hosts == null) {
          missing.append(" hosts");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ReconProbedHostsListResponse(
          this.total,
          this.hosts);
    }
  }

}
