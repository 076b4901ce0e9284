/*
 * Immutable value with five properties that Jackson serializes under snake_case keys: an optional
 * subnet mask string, required lists of router and DNS server strings, an optional domain name and
 * an optional lease time in seconds. The nested Builder collects the values, and its build()
 * refuses to create an instance unless both lists were supplied. Both lists are stored as the
 * references passed in, with no copy made.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_DhcpOfferedParametersResponse extends DhcpOfferedParametersResponse {

  @Nullable
  private final String subnetMask;
  /**
   * Required and never null once built, though the list may be empty.
   */
  private final List<String> routers;
  private final List<String> dnsServers;
  @Nullable
  private final String domainName;
  /**
   * Boxed Long, so an absent lease time is null rather than being confused with a lease of 0
   * seconds.
   */
  @Nullable
  private final Long leaseTimeSeconds;

  /**
   * Performs no checks, because Builder.build() has already ensured that both lists are non-null.
   */
  private AutoValue_DhcpOfferedParametersResponse(
      @Nullable String subnetMask,
      List<String> routers,
      List<String> dnsServers,
      @Nullable String domainName,
      @Nullable Long leaseTimeSeconds) {
    this.subnetMask = subnetMask;
    this.routers = routers;
    this.dnsServers = dnsServers;
    this.domainName = domainName;
    this.leaseTimeSeconds = leaseTimeSeconds;
  }

  @Override
  @JsonProperty("subnet_mask")
  @Nullable
  public String subnetMask() {
    return subnetMask;
  }

  @Override
  @JsonProperty("routers")
  public List<String> routers() {
    return routers;
  }

  @Override
  @JsonProperty("dns_servers")
  public List<String> dnsServers() {
    return dnsServers;
  }

  @Override
  @JsonProperty("domain_name")
  @Nullable
  public String domainName() {
    return domainName;
  }

  @Override
  @JsonProperty("lease_time_seconds")
  @Nullable
  public Long leaseTimeSeconds() {
    return leaseTimeSeconds;
  }

  @Override
  public String toString() {
    return "DhcpOfferedParametersResponse{"
        + "subnetMask=" + subnetMask + ", "
        + "routers=" + routers + ", "
        + "dnsServers=" + dnsServers + ", "
        + "domainName=" + domainName + ", "
        + "leaseTimeSeconds=" + leaseTimeSeconds
        + "}";
  }

  /**
   * Compares the lists with List.equals, which matches element by element in order. The same
   * servers listed in a different order therefore make the two values unequal.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DhcpOfferedParametersResponse that) {
      return (this.subnetMask == null ? that.subnetMask() == null : this.subnetMask.equals(that.subnetMask()))
          && this.routers.equals(that.routers())
          && this.dnsServers.equals(that.dnsServers())
          && (this.domainName == null ? that.domainName() == null : this.domainName.equals(that.domainName()))
          && (this.leaseTimeSeconds == null ? that.leaseTimeSeconds() == null : this.leaseTimeSeconds.equals(that.leaseTimeSeconds()));
    }
    return false;
  }

  /**
   * Mixes in each field in declaration order, multiplying by 1000003 and then XORing. A null
   * optional field contributes 0, and each list contributes its order-dependent List.hashCode.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (subnetMask == null) ? 0 : subnetMask.hashCode();
    h$ *= 1000003;
    h$ ^= routers.hashCode();
    h$ *= 1000003;
    h$ ^= dnsServers.hashCode();
    h$ *= 1000003;
    h$ ^= (domainName == null) ? 0 : domainName.hashCode();
    h$ *= 1000003;
    h$ ^= (leaseTimeSeconds == null) ? 0 : leaseTimeSeconds.hashCode();
    return h$;
  }

  /**
   * Needs no set-bits mask, because every property is a reference type and null means unset.
   */
  static final class Builder extends DhcpOfferedParametersResponse.Builder {
    private String subnetMask;
    private List<String> routers;
    private List<String> dnsServers;
    private String domainName;
    private Long leaseTimeSeconds;
    Builder() {
    }
    @Override
    public DhcpOfferedParametersResponse.Builder subnetMask(String subnetMask) {
      this.subnetMask = subnetMask;
      return this;
    }
    /**
     * Throws at once on null, so a null list never reaches build(). Calling it again replaces the
     * earlier list.
     */
    @Override
    public DhcpOfferedParametersResponse.Builder routers(List<String> routers) {
      if (routers == null) {
        throw new NullPointerException("Null routers");
      }
      this.routers = routers;
      return this;
    }
    @Override
    public DhcpOfferedParametersResponse.Builder dnsServers(List<String> dnsServers) {
      if (dnsServers == null) {
        throw new NullPointerException("Null dnsServers");
      }
      this.dnsServers = dnsServers;
      return this;
    }
    @Override
    public DhcpOfferedParametersResponse.Builder domainName(String domainName) {
      this.domainName = domainName;
      return this;
    }
    @Override
    public DhcpOfferedParametersResponse.Builder leaseTimeSeconds(Long leaseTimeSeconds) {
      this.leaseTimeSeconds = leaseTimeSeconds;
      return this;
    }
    /**
     * Only the two lists are mandatory, and the three optional properties may stay null. If
     * neither list is set, the exception message is "Missing required properties: routers
     * dnsServers".
     */
    @Override
    public DhcpOfferedParametersResponse build() {
      if (this.routers == null
          || this.dnsServers == null) {
        StringBuilder missing = new StringBuilder();
        if (routers == null) {
          missing.append(" routers");
        }
        if (dnsServers == null) {
          missing.append(" dnsServers");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DhcpOfferedParametersResponse(
          this.subnetMask,
          this.routers,
          this.dnsServers,
          this.domainName,
          this.leaseTimeSeconds);
    }
  }

}
