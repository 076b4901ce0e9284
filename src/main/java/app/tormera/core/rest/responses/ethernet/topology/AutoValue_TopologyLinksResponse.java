/*
 * Holds the answer to a topology links query: the nodes and services involved, the links returned,
 * totals over the whole selection, the limit that was applied and the series configuration.
 * Instances come only from the nested Builder. Its build() refuses to create one until every
 * property has been given, then passes the values to the private constructor. The accessors hand
 * the values to Jackson under snake_case names. equals and hashCode compare all eight properties
 * by value.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_TopologyLinksResponse extends TopologyLinksResponse {

  /**
   * The three lists are kept by reference as passed to the Builder. Later changes the caller makes
   * to them show through the accessors.
   */
  private final List<TopologyNodeResponse> nodes;

  private final List<TopologyServiceResponse> services;

  private final List<TopologyLinkResponse> links;

  private final long totalLinks;

  private final long totalSessions;

  private final long totalBytes;

  /**
   * Stored as given. Nothing here checks that links has at most this many entries, or that
   * totalLinks is at least the size of links.
   */
  private final int limit;

  private final TopologySeriesConfigurationResponse series;

  /**
   * Private, so only Builder.build() creates instances, and only after its checks. The constructor
   * itself validates nothing.
   */
  private AutoValue_TopologyLinksResponse(
      List<TopologyNodeResponse> nodes,
      List<TopologyServiceResponse> services,
      List<TopologyLinkResponse> links,
      long totalLinks,
      long totalSessions,
      long totalBytes,
      int limit,
      TopologySeriesConfigurationResponse series) {
    this.nodes = nodes;
    this.services = services;
    this.links = links;
    this.totalLinks = totalLinks;
    this.totalSessions = totalSessions;
    this.totalBytes = totalBytes;
    this.limit = limit;
    this.series = series;
  }

  @JsonProperty(value = "nodes")
  @Override public List<TopologyNodeResponse> nodes() {
    return nodes;
  }

  @JsonProperty(value = "services")
  @Override public List<TopologyServiceResponse> services() {
    return services;
  }

  @Schema(description = "Links ordered by bytes, descending.")
  @JsonProperty(value = "links")
  @Override public List<TopologyLinkResponse> links() {
    return links;
  }

  @Schema(description = "Number of links the selection has. More than the returned links if the limit cut the list.")
  @JsonProperty(value = "total_links")
  @Override public long totalLinks() {
    return totalLinks;
  }

  @Schema(description = "Sessions of all links of the selection, not only of the returned ones.")
  @JsonProperty(value = "total_sessions")
  @Override public long totalSessions() {
    return totalSessions;
  }

  @Schema(description = "Bytes of all links of the selection, not only of the returned ones.")
  @JsonProperty(value = "total_bytes")
  @Override public long totalBytes() {
    return totalBytes;
  }

  @JsonProperty(value = "limit")
  @Override public int limit() {
    return limit;
  }

  @JsonProperty(value = "series")
  @Override public TopologySeriesConfigurationResponse series() {
    return series;
  }

  @Override
  public String toString() {
    return "TopologyLinksResponse{"
        + "nodes=" + nodes + ", "
        + "services=" + services + ", "
        + "links=" + links + ", "
        + "totalLinks=" + totalLinks + ", "
        + "totalSessions=" + totalSessions + ", "
        + "totalBytes=" + totalBytes + ", "
        + "limit=" + limit + ", "
        + "series=" + series
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TopologyLinksResponse) {
      TopologyLinksResponse that = (TopologyLinksResponse) o;
      // The lists are compared with List.equals, element by element in order. The same links in a
      // different order therefore make two responses unequal. The other side is read through its
      // accessors, so any TopologyLinksResponse with equal values matches.
      return this.nodes.equals(that.nodes())
          && this.services.equals(that.services())
          && this.links.equals(that.links())
          && this.totalLinks == that.totalLinks()
          && this.totalSessions == that.totalSessions()
          && this.totalBytes == that.totalBytes()
          && this.limit == that.limit()
          && this.series.equals(that.series());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR chain in field order as the other topology
    // responses. The long totals are folded by XORing their halves: totalBytes = 4294967296 (2^32)
    // gives 1 ^ 2^32, whose low 32 bits are 1. The int limit is XORed in directly, with no
    // folding.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.nodes.hashCode();
    h$ *= 1000003;
    h$ ^= this.services.hashCode();
    h$ *= 1000003;
    h$ ^= this.links.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((this.totalLinks >>> 32) ^ this.totalLinks);
    h$ *= 1000003;
    h$ ^= (int) ((this.totalSessions >>> 32) ^ this.totalSessions);
    h$ *= 1000003;
    h$ ^= (int) ((this.totalBytes >>> 32) ^ this.totalBytes);
    h$ *= 1000003;
    h$ ^= this.limit;
    h$ *= 1000003;
    h$ ^= this.series.hashCode();
    return h$;
  }

  /**
   * Mutable collector. Reference properties are checked for null when set, while the four
   * primitive properties are tracked in set$0, since their defaults of 0 cannot be told apart from
   * real zeros.
   */
  static final class Builder extends TopologyLinksResponse.Builder {
    private @Nullable List<TopologyNodeResponse> nodes;
    private @Nullable List<TopologyServiceResponse> services;
    private @Nullable List<TopologyLinkResponse> links;
    private long totalLinks;
    private long totalSessions;
    private long totalBytes;
    private int limit;
    private @Nullable TopologySeriesConfigurationResponse series;
    /**
     * Bits: 1 totalLinks, 2 totalSessions, 4 totalBytes, 8 limit. All four set gives 15.
     */
    private byte set$0;
    @Override
    public TopologyLinksResponse.Builder nodes(List<TopologyNodeResponse> nodes) {
      // Failing here rather than in build() points the exception at the caller that passed null.
      if (nodes == null) {
        throw new NullPointerException("Null nodes");
      }
      this.nodes = nodes;
      return this;
    }
    @Override
    public TopologyLinksResponse.Builder services(List<TopologyServiceResponse> services) {
      if (services == null) {
        throw new NullPointerException("Null services");
      }
      this.services = services;
      return this;
    }
    @Override
    public TopologyLinksResponse.Builder links(List<TopologyLinkResponse> links) {
      if (links == null) {
        throw new NullPointerException("Null links");
      }
      this.links = links;
      return this;
    }
    @Override
    public TopologyLinksResponse.Builder totalLinks(long totalLinks) {
      // The bit is set even when the total is 0, so an empty selection still satisfies build().
      this.totalLinks = totalLinks;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TopologyLinksResponse.Builder totalSessions(long totalSessions) {
      this.totalSessions = totalSessions;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TopologyLinksResponse.Builder totalBytes(long totalBytes) {
      this.totalBytes = totalBytes;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public TopologyLinksResponse.Builder limit(int limit) {
      this.limit = limit;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public TopologyLinksResponse.Builder series(TopologySeriesConfigurationResponse series) {
      if (series == null) {
        throw new NullPointerException("Null series");
      }
      this.series = series;
      return this;
    }
    @Override
    public TopologyLinksResponse build() {
      // Succeeds only when set$0 is exactly 15 and nodes, services, links and series are all
      // non-null. For example, a builder given everything except limit has set$0 = 1+2+4 = 7, and
      // the exception reads "Missing required properties: limit".
      if (set$0 != 15
          || this.nodes == null
          || this.services == null
          || this.links == null
          || this.series == null) {
        // Lists every missing property in declaration order, so one failed build() reports them
        // all.
        StringBuilder missing = new StringBuilder();
        if (this.nodes == null) {
          missing.append(" nodes");
        }
        if (this.services == null) {
          missing.append(" services");
        }
        if (this.links == null) {
          missing.append(" links");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" totalLinks");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" totalSessions");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" totalBytes");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" limit");
        }
        if (this.series == null) {
          missing.append(" series");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TopologyLinksResponse(
          this.nodes,
          this.services,
          this.links,
          this.totalLinks,
          this.totalSessions,
          this.totalBytes,
          this.limit,
          this.series);
    }
  }

}
