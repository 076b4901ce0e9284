/*
 * Holds one immutable record about a source seen against a host. It carries the source's address
 * and optional address data, an optional MAC string and MAC data, a scanner flag, a list of
 * layer-4 types, port and failed-port counts, and first and last seen times. Jackson serializes it
 * through the annotated accessors under snake_case keys. The private constructor is reachable only
 * through the nested Builder, which rejects nulls for required references at each setter, tracks
 * the three primitives in a bit mask and reports every missing property when build() fails.
 * addressData, mac and macData are optional and may stay null.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

final class AutoValue_ReconProbedHostSourceResponse extends ReconProbedHostSourceResponse {

  private final String address;

  private final @Nullable L4AddressResponse addressData;

  /**
   * Optional, and independent of macData: either one can be null without the other.
   */
  private final @Nullable String mac;

  private final @Nullable EthernetMacAddressResponse macData;

  private final boolean scanner;

  /**
   * Kept as the exact list object handed to the builder, so equals and hashCode use that list's
   * own equality, which for java.util lists compares elements in order.
   */
  private final List<String> l4Types;

  private final long portCount;

  private final long failedPortCount;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Takes the builder's values in declaration order. It is private and does not validate, because
   * build() has already checked the required properties.
   */
  private AutoValue_ReconProbedHostSourceResponse(
      String address,
      @Nullable L4AddressResponse addressData,
      @Nullable String mac,
      @Nullable EthernetMacAddressResponse macData,
      boolean scanner,
      List<String> l4Types,
      long portCount,
      long failedPortCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.address = address;
    this.addressData = addressData;
    this.mac = mac;
    this.macData = macData;
    this.scanner = scanner;
    this.l4Types = l4Types;
    this.portCount = portCount;
    this.failedPortCount = failedPortCount;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @JsonProperty(value = "address")
  @Override
  public String address() {
    return address;
  }

  @JsonProperty(value = "address_data")
  @Override
  public @Nullable L4AddressResponse addressData() {
    return addressData;
  }

  @JsonProperty(value = "mac")
  @Override
  public @Nullable String mac() {
    return mac;
  }

  @JsonProperty(value = "mac_data")
  @Override
  public @Nullable EthernetMacAddressResponse macData() {
    return macData;
  }

  @JsonProperty(value = "scanner")
  @Override
  public boolean scanner() {
    return scanner;
  }

  /**
   * Serialized as a JSON array under l4_types, in the list's own order.
   */
  @JsonProperty(value = "l4_types")
  @Override
  public List<String> l4Types() {
    return l4Types;
  }

  @JsonProperty(value = "port_count")
  @Override
  public long portCount() {
    return portCount;
  }

  @JsonProperty(value = "failed_port_count")
  @Override
  public long failedPortCount() {
    return failedPortCount;
  }

  @JsonProperty(value = "first_seen")
  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @JsonProperty(value = "last_seen")
  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public String toString() {
    return "ReconProbedHostSourceResponse{"
        + "address=" + address + ", "
        + "addressData=" + addressData + ", "
        + "mac=" + mac + ", "
        + "macData=" + macData + ", "
        + "scanner=" + scanner + ", "
        + "l4Types=" + l4Types + ", "
        + "portCount=" + portCount + ", "
        + "failedPortCount=" + failedPortCount + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReconProbedHostSourceResponse) {
      ReconProbedHostSourceResponse that = (ReconProbedHostSourceResponse) o;
      // Three comparisons are null-aware, one for each optional property. The rest call equals or
      // == directly because build() guarantees those values are present.
      return this.address.equals(that.address())
          && (this.addressData == null ? that.addressData() == null : this.addressData.equals(that.addressData()))
          && (this.mac == null ? that.mac() == null : this.mac.equals(that.mac()))
          && (this.macData == null ? that.macData() == null : this.macData.equals(that.macData()))
          && this.scanner == that.scanner()
          && this.l4Types.equals(that.l4Types())
          && this.portCount == that.portCount()
          && this.failedPortCount == that.failedPortCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= address.hashCode();
    h$ *= 1000003;
    h$ ^= (addressData == null) ? 0 : addressData.hashCode();
    h$ *= 1000003;
    // Each optional property adds 0 to the hash when it is null.
    h$ ^= (mac == null) ? 0 : mac.hashCode();
    h$ *= 1000003;
    h$ ^= (macData == null) ? 0 : macData.hashCode();
    h$ *= 1000003;
    // Uses 1231 for true and 1237 for false, matching Boolean.hashCode.
    h$ ^= scanner ? 1231 : 1237;
    h$ *= 1000003;
    // Depends on element order, so lists [a, b] and [b, a] are unequal and usually hash
    // differently.
    h$ ^= l4Types.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((portCount >>> 32) ^ portCount);
    h$ *= 1000003;
    h$ ^= (int) ((failedPortCount >>> 32) ^ failedPortCount);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  static final class Builder extends ReconProbedHostSourceResponse.Builder {
    private @Nullable String address;
    private @Nullable L4AddressResponse addressData;
    private @Nullable String mac;
    private @Nullable EthernetMacAddressResponse macData;
    private boolean scanner;
    private @Nullable List<String> l4Types;
    private long portCount;
    private long failedPortCount;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    /**
     * Bit 1 is scanner, 2 is portCount and 4 is failedPortCount. Setting scanner to false still
     * sets its bit, which tells an explicit false apart from never being set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ReconProbedHostSourceResponse.Builder address(String address) {
      if (address == null) {
        throw new NullPointerException("Null address");
      }
      this.address = address;
      return this;
    }
    @Override
    public ReconProbedHostSourceResponse.Builder addressData(@Nullable L4AddressResponse addressData) {
      this.addressData = addressData;
      return this;
    }
    @Override
    public ReconProbedHostSourceResponse.Builder mac(@Nullable String mac) {
      this.mac = mac;
      return this;
    }
    @Override
    public ReconProbedHostSourceResponse.Builder macData(@Nullable EthernetMacAddressResponse macData) {
      this.macData = macData;
      return this;
    }
    @Override
    public ReconProbedHostSourceResponse.Builder scanner(boolean scanner) {
      this.scanner = scanner;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ReconProbedHostSourceResponse.Builder l4Types(List<String> l4Types) {
      // Only null is refused; an empty list is accepted and builds normally.
      if (l4Types == null) {
        throw new NullPointerException("Null l4Types");
      }
      this.l4Types = l4Types;
      return this;
    }
    @Override
    public ReconProbedHostSourceResponse.Builder portCount(long portCount) {
      this.portCount = portCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public ReconProbedHostSourceResponse.Builder failedPortCount(long failedPortCount) {
      this.failedPortCount = failedPortCount;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public ReconProbedHostSourceResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public ReconProbedHostSourceResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public ReconProbedHostSourceResponse build() {
      // Requires set$0 == 7 and four non-null references. Example: a builder given everything
      // except scanner and l4Types has set$0 at 6 and throws "Missing required properties: scanner
      // l4Types".
      if (set$0 != 7
          || this.address == null
          || this.l4Types == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        StringBuilder missing = new StringBuilder();
        if (address == null) {
          missing.append(" address");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" scanner");
        }
        if (l4Types == null) {
          missing.append(" l4Types");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" portCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" failedPortCount");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ReconProbedHostSourceResponse(
          this.address,
          this.addressData,
          this.mac,
          this.macData,
          this.scanner,
          this.l4Types,
          this.portCount,
          this.failedPortCount,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
