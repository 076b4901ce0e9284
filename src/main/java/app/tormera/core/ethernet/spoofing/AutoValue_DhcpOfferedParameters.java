/*
 * Immutable value holding DHCP offer parameters: subnet mask, routers, DNS servers, domain name
 * and lease time. The constructor is private, so instances come only from the Builder. build
 * checks that routers and dnsServers were set, and the other three may be null. The accessors
 * carry the snake_case JSON names used when Jackson writes the value. equals and hashCode cover
 * all five fields and treat the optional ones as null-aware. The lists are stored as the
 * references the builder was given.
 */
package app.tormera.core.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_DhcpOfferedParameters extends DhcpOfferedParameters {

  private final @Nullable String subnetMask;

  private final List<String> routers;

  private final List<String> dnsServers;

  private final @Nullable String domainName;

  private final @Nullable Long leaseTimeSeconds;

  /**
   * Makes no null checks itself; the Builder has already rejected null routers and dnsServers.
   */
  private AutoValue_DhcpOfferedParameters(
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
  public @Nullable String subnetMask() {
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
  public @Nullable String domainName() {
    return domainName;
  }

  @Override
  @JsonProperty("lease_time_seconds")
  public @Nullable Long leaseTimeSeconds() {
    return leaseTimeSeconds;
  }

  @Override
  public String toString() {
    return "DhcpOfferedParameters{"
        + "subnetMask=" + subnetMask + ", "
        + "routers=" + routers + ", "
        + "dnsServers=" + dnsServers + ", "
        + "domainName=" + domainName + ", "
        + "leaseTimeSeconds=" + leaseTimeSeconds
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DhcpOfferedParameters and compares through its accessors, so another
    // implementation with the same five values counts as equal.
    if (o instanceof DhcpOfferedParameters) {
      DhcpOfferedParameters that = (DhcpOfferedParameters) o;
      // The two lists are compared with List.equals, so order matters: routers [a, b] and [b, a]
      // are not equal.
      return (this.subnetMask == null ? that.subnetMask() == null : this.subnetMask.equals(that.subnetMask()))
          && this.routers.equals(that.routers())
          && this.dnsServers.equals(that.dnsServers())
          && (this.domainName == null ? that.domainName() == null : this.domainName.equals(that.domainName()))
          && (this.leaseTimeSeconds == null ? that.leaseTimeSeconds() == null : this.leaseTimeSeconds.equals(that.leaseTimeSeconds()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in turn, multiplies by 1000003 and XORs in that field's
    // hash; a null field adds 0, and int overflow simply wraps.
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
   * Mutable and reusable: each build call creates a new value from the fields set so far, sharing
   * the same list references.
   */
  static final class Builder extends DhcpOfferedParameters.Builder {
    private @Nullable String subnetMask;
    private List<String> routers;
    private List<String> dnsServers;
    private @Nullable String domainName;
    private @Nullable Long leaseTimeSeconds;
    Builder() {
    }
    @Override
    public DhcpOfferedParameters.Builder subnetMask(String subnetMask) {
      this.subnetMask = subnetMask;
      return this;
    }
    @Override
    public DhcpOfferedParameters.Builder routers(List<String> routers) {
      // Required fields reject null at once with NullPointerException, so build only has to catch
      // fields that were never set.
      if (routers == null) {
        throw new NullPointerException("Null routers");
      }
      this.routers = routers;
      return this;
    }
    @Override
    public DhcpOfferedParameters.Builder dnsServers(List<String> dnsServers) {
      if (dnsServers == null) {
        throw new NullPointerException("Null dnsServers");
      }
      this.dnsServers = dnsServers;
      return this;
    }
    @Override
    public DhcpOfferedParameters.Builder domainName(String domainName) {
      this.domainName = domainName;
      return this;
    }
    @Override
    public DhcpOfferedParameters.Builder leaseTimeSeconds(Long leaseTimeSeconds) {
      this.leaseTimeSeconds = leaseTimeSeconds;
      return this;
    }
    @Override
    public DhcpOfferedParameters build() {
      // Collects every missing required field before throwing, so with neither list set the
      // message reads "Missing required properties: routers dnsServers".
      if (this.routers == null
          || this.dnsServers == null) {
        StringBuilder missing = new StringBuilder();
        if (this.routers == null) {
          missing.append(" routers");
        }
        if (this.dnsServers == null) {
          missing.append(" dnsServers");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DhcpOfferedParameters(
          this.subnetMask,
          this.routers,
          this.dnsServers,
          this.domainName,
          this.leaseTimeSeconds);
    }
  }

}
