/*
 * Holds an immutable detail view of one probed host: the host record plus lists of source entries
 * and port entries, serialized by Jackson as host, sources and ports. The nested Builder rejects
 * null at each setter, and build() refuses to construct until all three were given, so every
 * instance has a non-null host and two non-null lists. equals and hashCode combine all three parts
 * and accept any ReconProbedHostDetailsResponse on the other side.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_ReconProbedHostDetailsResponse extends ReconProbedHostDetailsResponse {

  private final ReconProbedHostResponse host;

  private final List<ReconProbedHostSourceResponse> sources;

  private final List<ReconProbedHostPortResponse> ports;

  private AutoValue_ReconProbedHostDetailsResponse(
      ReconProbedHostResponse host,
      List<ReconProbedHostSourceResponse> sources,
      List<ReconProbedHostPortResponse> ports) {
    // The host object and both lists are stored as the references passed to the builder, so later
    // changes to them show through this object.
    this.host = host;
    this.sources = sources;
    this.ports = ports;
  }

  @Override
  @JsonProperty("host")
  public ReconProbedHostResponse host() {
    return host;
  }

  @Override
  @JsonProperty("sources")
  public List<ReconProbedHostSourceResponse> sources() {
    return sources;
  }

  @Override
  @JsonProperty("ports")
  public List<ReconProbedHostPortResponse> ports() {
    return ports;
  }

  @Override
  public String toString() {
    return "ReconProbedHostDetailsResponse{"
        + "host=" + host + ", "
        + "sources=" + sources + ", "
        + "ports=" + ports
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReconProbedHostDetailsResponse) {
      ReconProbedHostDetailsResponse that = (ReconProbedHostDetailsResponse) o;
      // Comparison delegates to the nested host's equals and to each list's element-by-element
      // equals, so the order of sources and ports matters.
      return this.host.equals(that.host())
          && this.sources.equals(that.sources())
          && this.ports.equals(that.ports());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Hashing delegates the same way, which keeps it consistent with equals; reordering either
    // list changes the hash.
    h$ ^= host.hashCode();
    h$ *= 1000003;
    h$ ^= sources.hashCode();
    h$ *= 1000003;
    h$ ^= ports.hashCode();
    return h$;
  }

  static final class Builder extends ReconProbedHostDetailsResponse.Builder {
    private @Nullable ReconProbedHostResponse host;
    private @Nullable List<ReconProbedHostSourceResponse> sources;
    private @Nullable List<ReconProbedHostPortResponse> ports;
    Builder() {
    }
    @Override
    public ReconProbedHostDetailsResponse.Builder host(ReconProbedHostResponse host) {
      if (host == null) {
        throw new NullPointerException("Null host");
      }
      this.host = host;
      return this;
    }
    @Override
    public ReconProbedHostDetailsResponse.Builder sources(List<ReconProbedHostSourceResponse> sources) {
      if (sources == null) {
        throw new NullPointerException("Null sources");
      }
      this.sources = sources;
      return this;
    }
    @Override
    public ReconProbedHostDetailsResponse.Builder ports(List<ReconProbedHostPortResponse> ports) {
      if (ports == null) {
        throw new NullPointerException("Null ports");
      }
      this.ports = ports;
      return this;
    }
    @Override
    public ReconProbedHostDetailsResponse build() {
      // If several values are unset, each is named in the order host, sources, ports; with only
      // host set, the error is "Missing required properties: sources ports".
      if (this.host == null
          || this.sources == null
          || this.ports == null) {
        StringBuilder missing = new StringBuilder();
        if (this.host == null) {
          missing.append(" host");
        }
        if (this.sources == null) {
          missing.append(" sources");
        }
        if (this.ports == null) {
          missing.append(" ports");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ReconProbedHostDetailsResponse(
          this.host,
          this.sources,
          this.ports);
    }
  }

}
