/*
 * Holds an immutable record of one DHCP server entry: its identity, MAC and address, the `trusted`
 * flag and trust source, the baseline and latest offered parameters, message counters, taps, and
 * first and last sightings. Jackson reads it through the annotated accessors, which set its
 * snake_case JSON names. Instances come only from the nested Builder, whose build() checks that
 * every required property was supplied before calling the private constructor. equals and hashCode
 * cover all nineteen properties and treat two nulls as equal, so instances with the same values
 * are interchangeable as map keys and set members.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Final and package-private, so code outside the package sees only the abstract
 * DhcpSpoofingServerResponse type and gets instances through its builder.
 */
final class AutoValue_DhcpSpoofingServerResponse extends DhcpSpoofingServerResponse {

  private final UUID uuid;

  private final String mac;

  /**
   * Nullable properties are never checked by the builder, so leaving their setter uncalled stores
   * null here.
   */
  @Nullable
  private final EthernetMacAddressResponse macData;

  private final String address;

  @Nullable
  private final L4AddressResponse addressData;

  @Nullable
  private final String serverIdentifier;

  private final boolean trusted;

  @Nullable
  private final String trustSource;

  @Nullable
  private final DhcpOfferedParametersResponse baseline;

  @Nullable
  private final DateTime baselineUpdatedAt;

  @Nullable
  private final DhcpOfferedParametersResponse latest;

  private final boolean latestMatchesBaseline;

  private final long responseCount;

  private final long offerCount;

  private final long ackCount;

  private final long transactionCount;

  private final List<SpoofingTapResponse> taps;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Private, so build() is the only way in; it performs no checks itself and relies on the builder
   * having already rejected null required values and unset primitives.
   */
  private AutoValue_DhcpSpoofingServerResponse(
      UUID uuid,
      String mac,
      @Nullable EthernetMacAddressResponse macData,
      String address,
      @Nullable L4AddressResponse addressData,
      @Nullable String serverIdentifier,
      boolean trusted,
      @Nullable String trustSource,
      @Nullable DhcpOfferedParametersResponse baseline,
      @Nullable DateTime baselineUpdatedAt,
      @Nullable DhcpOfferedParametersResponse latest,
      boolean latestMatchesBaseline,
      long responseCount,
      long offerCount,
      long ackCount,
      long transactionCount,
      List<SpoofingTapResponse> taps,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.uuid = uuid;
    this.mac = mac;
    this.macData = macData;
    this.address = address;
    this.addressData = addressData;
    this.serverIdentifier = serverIdentifier;
    this.trusted = trusted;
    this.trustSource = trustSource;
    this.baseline = baseline;
    this.baselineUpdatedAt = baselineUpdatedAt;
    this.latest = latest;
    this.latestMatchesBaseline = latestMatchesBaseline;
    this.responseCount = responseCount;
    this.offerCount = offerCount;
    this.ackCount = ackCount;
    this.transactionCount = transactionCount;
    this.taps = taps;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  /**
   * The JSON key comes from the annotation rather than the method name, so renaming an accessor
   * keeps the key "uuid" unchanged.
   */
  @JsonProperty("uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty("mac")
  @Override
  public String mac() {
    return mac;
  }

  @JsonProperty("mac_data")
  @Nullable
  @Override
  public EthernetMacAddressResponse macData() {
    return macData;
  }

  @JsonProperty("address")
  @Override
  public String address() {
    return address;
  }

  @JsonProperty("address_data")
  @Nullable
  @Override
  public L4AddressResponse addressData() {
    return addressData;
  }

  @JsonProperty("server_identifier")
  @Nullable
  @Override
  public String serverIdentifier() {
    return serverIdentifier;
  }

  @JsonProperty("trusted")
  @Override
  public boolean trusted() {
    return trusted;
  }

  @JsonProperty("trust_source")
  @Nullable
  @Override
  public String trustSource() {
    return trustSource;
  }

  @JsonProperty("baseline")
  @Nullable
  @Override
  public DhcpOfferedParametersResponse baseline() {
    return baseline;
  }

  @JsonProperty("baseline_updated_at")
  @Nullable
  @Override
  public DateTime baselineUpdatedAt() {
    return baselineUpdatedAt;
  }

  @JsonProperty("latest")
  @Nullable
  @Override
  public DhcpOfferedParametersResponse latest() {
    return latest;
  }

  @JsonProperty("latest_matches_baseline")
  @Override
  public boolean latestMatchesBaseline() {
    return latestMatchesBaseline;
  }

  @JsonProperty("response_count")
  @Override
  public long responseCount() {
    return responseCount;
  }

  @JsonProperty("offer_count")
  @Override
  public long offerCount() {
    return offerCount;
  }

  @JsonProperty("ack_count")
  @Override
  public long ackCount() {
    return ackCount;
  }

  @JsonProperty("transaction_count")
  @Override
  public long transactionCount() {
    return transactionCount;
  }

  @JsonProperty("taps")
  @Override
  public List<SpoofingTapResponse> taps() {
    return taps;
  }

  @JsonProperty("first_seen")
  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @JsonProperty("last_seen")
  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  /**
   * Prints every property in declaration order, with nested objects and the taps list shown
   * through their own toString and nulls shown as the word null.
   */
  @Override
  public String toString() {
    return "DhcpSpoofingServerResponse{"
        + "uuid=" + uuid + ", "
        + "mac=" + mac + ", "
        + "macData=" + macData + ", "
        + "address=" + address + ", "
        + "addressData=" + addressData + ", "
        + "serverIdentifier=" + serverIdentifier + ", "
        + "trusted=" + trusted + ", "
        + "trustSource=" + trustSource + ", "
        + "baseline=" + baseline + ", "
        + "baselineUpdatedAt=" + baselineUpdatedAt + ", "
        + "latest=" + latest + ", "
        + "latestMatchesBaseline=" + latestMatchesBaseline + ", "
        + "responseCount=" + responseCount + ", "
        + "offerCount=" + offerCount + ", "
        + "ackCount=" + ackCount + ", "
        + "transactionCount=" + transactionCount + ", "
        + "taps=" + taps + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  /**
   * Accepts any DhcpSpoofingServerResponse and reads the other side only through its accessors, so
   * another implementation holding the same values compares equal.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DhcpSpoofingServerResponse) {
      DhcpSpoofingServerResponse that = (DhcpSpoofingServerResponse) o;
      // Required object fields are dereferenced directly because the builder never lets them be
      // null; nullable ones use the null-aware form, where null equals only null.
      return this.uuid.equals(that.uuid())
          && this.mac.equals(that.mac())
          && (this.macData == null ? that.macData() == null : this.macData.equals(that.macData()))
          && this.address.equals(that.address())
          && (this.addressData == null ? that.addressData() == null : this.addressData.equals(that.addressData()))
          && (this.serverIdentifier == null ? that.serverIdentifier() == null : this.serverIdentifier.equals(that.serverIdentifier()))
          && this.trusted == that.trusted()
          && (this.trustSource == null ? that.trustSource() == null : this.trustSource.equals(that.trustSource()))
          && (this.baseline == null ? that.baseline() == null : this.baseline.equals(that.baseline()))
          && (this.baselineUpdatedAt == null ? that.baselineUpdatedAt() == null : this.baselineUpdatedAt.equals(that.baselineUpdatedAt()))
          && (this.latest == null ? that.latest() == null : this.latest.equals(that.latest()))
          && this.latestMatchesBaseline == that.latestMatchesBaseline()
          && this.responseCount == that.responseCount()
          && this.offerCount == that.offerCount()
          && this.ackCount == that.ackCount()
          && this.transactionCount == that.transactionCount()
          && this.taps.equals(that.taps())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  /**
   * Each step multiplies the running value by 1000003 and XORs in one property's hash, so the
   * result depends on property order; it combines exactly the properties equals compares, which
   * keeps equal objects hashing equal.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= mac.hashCode();
    h$ *= 1000003;
    // A null property contributes 0, consistent with equals treating two nulls as equal.
    h$ ^= (macData == null) ? 0 : macData.hashCode();
    h$ *= 1000003;
    h$ ^= address.hashCode();
    h$ *= 1000003;
    h$ ^= (addressData == null) ? 0 : addressData.hashCode();
    h$ *= 1000003;
    h$ ^= (serverIdentifier == null) ? 0 : serverIdentifier.hashCode();
    h$ *= 1000003;
    // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode returns.
    h$ ^= trusted ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (trustSource == null) ? 0 : trustSource.hashCode();
    h$ *= 1000003;
    h$ ^= (baseline == null) ? 0 : baseline.hashCode();
    h$ *= 1000003;
    h$ ^= (baselineUpdatedAt == null) ? 0 : baselineUpdatedAt.hashCode();
    h$ *= 1000003;
    h$ ^= (latest == null) ? 0 : latest.hashCode();
    h$ *= 1000003;
    h$ ^= latestMatchesBaseline ? 1231 : 1237;
    h$ *= 1000003;
    // Folds the 64-bit count to 32 bits as Long.hashCode does, by XORing the high word into the
    // low word: 5 stays 5, while 4294967297 (high 1, low 1) becomes 0.
    h$ ^= (int) ((responseCount >>> 32) ^ responseCount);
    h$ *= 1000003;
    h$ ^= (int) ((offerCount >>> 32) ^ offerCount);
    h$ *= 1000003;
    h$ ^= (int) ((ackCount >>> 32) ^ ackCount);
    h$ *= 1000003;
    h$ ^= (int) ((transactionCount >>> 32) ^ transactionCount);
    h$ *= 1000003;
    h$ ^= taps.hashCode();
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Required object properties show that they are missing by staying null, but the six primitive
   * ones cannot, since false and 0 are valid values, so each of those setters also records a bit
   * in set$0.
   */
  static final class Builder extends DhcpSpoofingServerResponse.Builder {
    private @Nullable UUID uuid;
    private @Nullable String mac;
    private EthernetMacAddressResponse macData;
    private @Nullable String address;
    private L4AddressResponse addressData;
    private String serverIdentifier;
    private boolean trusted;
    private String trustSource;
    private DhcpOfferedParametersResponse baseline;
    private DateTime baselineUpdatedAt;
    private DhcpOfferedParametersResponse latest;
    private boolean latestMatchesBaseline;
    private long responseCount;
    private long offerCount;
    private long ackCount;
    private long transactionCount;
    private @Nullable List<SpoofingTapResponse> taps;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    /**
     * Bits mark the primitive setters that have been called: 1 trusted, 2 latestMatchesBaseline, 4
     * responseCount, 8 offerCount, 16 ackCount, 32 transactionCount.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DhcpSpoofingServerResponse.Builder uuid(UUID uuid) {
      // Rejecting null here makes the exception come from the call that passed it, instead of
      // surfacing later as a missing property in build().
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    /**
     * Optional properties accept null and set no bit, so build() never requires these setters to
     * be called.
     */
    @Override
    public DhcpSpoofingServerResponse.Builder macData(EthernetMacAddressResponse macData) {
      this.macData = macData;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder address(String address) {
      if (address == null) {
        throw new NullPointerException("Null address");
      }
      this.address = address;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder addressData(L4AddressResponse addressData) {
      this.addressData = addressData;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder serverIdentifier(String serverIdentifier) {
      this.serverIdentifier = serverIdentifier;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder trusted(boolean trusted) {
      this.trusted = trusted;
      // Records that trusted was supplied, so an explicit false still counts as set.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder trustSource(String trustSource) {
      this.trustSource = trustSource;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder baseline(DhcpOfferedParametersResponse baseline) {
      this.baseline = baseline;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder baselineUpdatedAt(DateTime baselineUpdatedAt) {
      this.baselineUpdatedAt = baselineUpdatedAt;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder latest(DhcpOfferedParametersResponse latest) {
      this.latest = latest;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder latestMatchesBaseline(boolean latestMatchesBaseline) {
      this.latestMatchesBaseline = latestMatchesBaseline;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder responseCount(long responseCount) {
      this.responseCount = responseCount;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder offerCount(long offerCount) {
      this.offerCount = offerCount;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder ackCount(long ackCount) {
      this.ackCount = ackCount;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder transactionCount(long transactionCount) {
      this.transactionCount = transactionCount;
      set$0 |= (byte) 32;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder taps(List<SpoofingTapResponse> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public DhcpSpoofingServerResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    /**
     * Can be called more than once; each call creates a new instance from the builder's current
     * values.
     */
    @Override
    public DhcpSpoofingServerResponse build() {
      // 63 is 1+2+4+8+16+32, meaning all six primitive bits are set; any other value means at
      // least one primitive setter was never called.
      if (set$0 != 63
          || this.uuid == null
          || this.mac == null
          || this.address == null
          || this.taps == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // Collects every missing property rather than stopping at the first. For example, set$0 =
        // 5 (trusted and responseCount set) with uuid null gives "Missing required properties:
        // uuid latestMatchesBaseline offerCount ackCount transactionCount".
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.mac == null) {
          missing.append(" mac");
        }
        if (this.address == null) {
          missing.append(" address");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" trusted");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" latestMatchesBaseline");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" responseCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" offerCount");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" ackCount");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" transactionCount");
        }
        if (this.taps == null) {
          missing.append(" taps");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments must follow the constructor's parameter order exactly; four longs, two booleans
      // and two DhcpOfferedParametersResponse values share types, so a swapped pair would still
      // compile and mix up the values.
      return new AutoValue_DhcpSpoofingServerResponse(
          this.uuid,
          this.mac,
          this.macData,
          this.address,
          this.addressData,
          this.serverIdentifier,
          this.trusted,
          this.trustSource,
          this.baseline,
          this.baselineUpdatedAt,
          this.latest,
          this.latestMatchesBaseline,
          this.responseCount,
          this.offerCount,
          this.ackCount,
          this.transactionCount,
          this.taps,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
