/*
 * Carries four distinct-count totals of the topology summary as an immutable value: internal
 * hosts, and external hosts, networks and countries. It writes them to JSON with snake_case keys.
 * All four are primitive longs, so the nested Builder tracks which ones were given in a four-bit
 * mask. build() fails until every count has been set, even to zero. equals and hashCode compare
 * the counts by value.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import org.jspecify.annotations.Nullable;

final class AutoValue_TopologySummaryResponse extends TopologySummaryResponse {

  private final long internalHosts;

  private final long externalHosts;

  private final long externalNetworks;

  private final long externalCountries;

  private AutoValue_TopologySummaryResponse(
      long internalHosts,
      long externalHosts,
      long externalNetworks,
      long externalCountries) {
    this.internalHosts = internalHosts;
    this.externalHosts = externalHosts;
    this.externalNetworks = externalNetworks;
    this.externalCountries = externalCountries;
  }

  @JsonProperty(value = "internal_hosts")
  @Schema(
      description = "Distinct internal addresses.")
  @Override
  public long internalHosts() {
    return internalHosts;
  }

  @JsonProperty(value = "external_hosts")
  @Schema(
      description = "Distinct external addresses.")
  @Override
  public long externalHosts() {
    return externalHosts;
  }

  @JsonProperty(value = "external_networks")
  @Schema(
      description = "Distinct autonomous systems of external addresses.")
  @Override
  public long externalNetworks() {
    return externalNetworks;
  }

  @JsonProperty(value = "external_countries")
  @Schema(
      description = "Distinct countries of external addresses.")
  @Override
  public long externalCountries() {
    return externalCountries;
  }

  @Override
  public String toString() {
    return "TopologySummaryResponse{"
        + "internalHosts=" + internalHosts + ", "
        + "externalHosts=" + externalHosts + ", "
        + "externalNetworks=" + externalNetworks + ", "
        + "externalCountries=" + externalCountries
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TopologySummaryResponse) {
      TopologySummaryResponse that = (TopologySummaryResponse) o;
      return this.internalHosts == that.internalHosts()
          && this.externalHosts == that.externalHosts()
          && this.externalNetworks == that.externalNetworks()
          && this.externalCountries == that.externalCountries();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Each long is folded to an int by xoring its upper 32 bits into its lower ones before the
    // multiply-and-xor step. For a count below 2^32 the upper half is zero, so a count of 5
    // contributes exactly 5.
    h$ ^= (int) ((internalHosts >>> 32) ^ internalHosts);
    h$ *= 1000003;
    h$ ^= (int) ((externalHosts >>> 32) ^ externalHosts);
    h$ *= 1000003;
    h$ ^= (int) ((externalNetworks >>> 32) ^ externalNetworks);
    h$ *= 1000003;
    h$ ^= (int) ((externalCountries >>> 32) ^ externalCountries);
    return h$;
  }

  static final class Builder extends TopologySummaryResponse.Builder {
    private long internalHosts;
    private long externalHosts;
    private long externalNetworks;
    private long externalCountries;
    /**
     * There is one bit per setter: 1 internalHosts, 2 externalHosts, 4 externalNetworks, 8
     * externalCountries. Calling a setter again keeps its bit set and only overwrites the value.
     * The zero default of an unset count is never accepted by build().
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public TopologySummaryResponse.Builder internalHosts(long internalHosts) {
      this.internalHosts = internalHosts;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TopologySummaryResponse.Builder externalHosts(long externalHosts) {
      this.externalHosts = externalHosts;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TopologySummaryResponse.Builder externalNetworks(long externalNetworks) {
      this.externalNetworks = externalNetworks;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public TopologySummaryResponse.Builder externalCountries(long externalCountries) {
      this.externalCountries = externalCountries;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public TopologySummaryResponse build() {
      // A value of 15 means all four bits are set. Example: after only internalHosts and
      // externalNetworks, set$0 is 1 | 4 = 5. The checks below then add the other two names, and
      // the message reads "Missing required properties: externalHosts externalCountries".
      if (set$0 != 15) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" internalHosts");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" externalHosts");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" externalNetworks");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" externalCountries");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TopologySummaryResponse(
          this.internalHosts,
          this.externalHosts,
          this.externalNetworks,
          this.externalCountries);
    }
  }

}
