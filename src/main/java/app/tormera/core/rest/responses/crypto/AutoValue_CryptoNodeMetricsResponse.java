/*
 * Immutable pairing of per-node crypto metrics, keyed by String, with one cluster-wide metrics
 * value, serialized as node_metrics and cluster_metrics. The nested Builder throws on null for
 * either property, and build() fails with the names of any that are unset. Equality and hashing
 * rely on the Map's own content-based equals and hashCode.
 */
package app.tormera.core.rest.responses.crypto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import org.jspecify.annotations.Nullable;

final class AutoValue_CryptoNodeMetricsResponse extends CryptoNodeMetricsResponse {
  /**
   * Stored by reference; whatever map the builder received is what nodeMetrics() returns.
   */
  private final Map<String, CryptoMetricsResponse> nodeMetrics;
  private final CryptoMetricsResponse clusterMetrics;

  private AutoValue_CryptoNodeMetricsResponse(
      Map<String, CryptoMetricsResponse> nodeMetrics,
      CryptoMetricsResponse clusterMetrics) {
    this.nodeMetrics = nodeMetrics;
    this.clusterMetrics = clusterMetrics;
  }

  @Override
  @JsonProperty("node_metrics")
  public Map<String, CryptoMetricsResponse> nodeMetrics() {
    return nodeMetrics;
  }

  @Override
  @JsonProperty("cluster_metrics")
  public CryptoMetricsResponse clusterMetrics() {
    return clusterMetrics;
  }

  @Override
  public String toString() {
    return "CryptoNodeMetricsResponse{"
        + "nodeMetrics=" + nodeMetrics + ", "
        + "clusterMetrics=" + clusterMetrics
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CryptoNodeMetricsResponse that) {
      // Map.equals compares entries, not the map class or iteration order, so equal contents held
      // in different Map implementations compare equal.
      return this.nodeMetrics.equals(that.nodeMetrics())
          && this.clusterMetrics.equals(that.clusterMetrics());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Map.hashCode is defined as the sum of its entry hashes, which keeps it consistent with the
    // entry-based comparison in equals.
    h$ ^= nodeMetrics.hashCode();
    h$ *= 1000003;
    h$ ^= clusterMetrics.hashCode();
    return h$;
  }

      static final class Builder extends CryptoNodeMetricsResponse.Builder {
        private @Nullable Map<String, CryptoMetricsResponse> nodeMetrics;
        private @Nullable CryptoMetricsResponse clusterMetrics;
        @Override
        public CryptoNodeMetricsResponse.Builder nodeMetrics(Map<String, CryptoMetricsResponse> nodeMetrics) {
        // Failing here, not at build(), points the error at the caller that passed null.
        if (nodeMetrics == null) {
          throw new NullPointerException("Null nodeMetrics");
        }
        this.nodeMetrics = nodeMetrics;
          return this;
        }
        @Override
        public CryptoNodeMetricsResponse.Builder clusterMetrics(CryptoMetricsResponse clusterMetrics) {
        if (clusterMetrics == null) {
          throw new NullPointerException("Null clusterMetrics");
        }
        this.clusterMetrics = clusterMetrics;
        return this;
        }
        @Override

        public CryptoNodeMetricsResponse build() {
          // Both properties are required. For example, setting only clusterMetrics fails with
          // "Missing required properties: nodeMetrics".
          if (this.nodeMetrics == null
              || this.clusterMetrics == null) {
            StringBuilder missing = new StringBuilder();
            if (this.nodeMetrics == null) {
              missing.append(" nodeMetrics");
            }
            if (this.clusterMetrics == null) {
              missing.append(" clusterMetrics");
            }
            throw new IllegalStateException("Missing required properties:" + missing);

          }


          // Both arguments are non-null here because of the check above.
          return new AutoValue_CryptoNodeMetricsResponse(
                  nodeMetrics,
                  clusterMetrics);
        }
      }
}
