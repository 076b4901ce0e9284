/*
 * Immutable value describing one host answering name-resolution queries, for JSON output: a MAC
 * with optional MAC details, lists of addresses and protocols, four long counters, a sample list
 * of names and first/last seen timestamps. Callers fill the nested Builder and call build(), which
 * checks every required property before reaching the private constructor. Each accessor's
 * @JsonProperty gives its snake_case JSON key. equals and hashCode cover all eleven properties, so
 * two records with equal values behave as one key in hash-based collections.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

final class AutoValue_NameResolutionResponderResponse extends NameResolutionResponderResponse {

  private final String mac;

  private final @Nullable EthernetMacAddressResponse macData;

  /**
   * All three lists are stored as the references handed to the builder, not copies, so changing
   * such a list after build() changes this record's accessors, equality and hash.
   */
  private final List<String> addresses;

  private final List<String> protocols;

  /**
   * The four counters are independent; nothing here checks any relation between them, such as
   * selfPointingNameCount against nameCount, and any long, including a negative one, is accepted.
   */
  private final long nameCount;

  private final long selfPointingNameCount;

  private final long responseCount;

  private final long unicastCount;

  private final List<String> namesSample;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Reachable only from Builder.build(); it checks nothing itself, so the non-null guarantees for
   * mac, the three lists and both timestamps come from the builder.
   */
  private AutoValue_NameResolutionResponderResponse(
      String mac,
      @Nullable EthernetMacAddressResponse macData,
      List<String> addresses,
      List<String> protocols,
      long nameCount,
      long selfPointingNameCount,
      long responseCount,
      long unicastCount,
      List<String> namesSample,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.mac = mac;
    this.macData = macData;
    this.addresses = addresses;
    this.protocols = protocols;
    this.nameCount = nameCount;
    this.selfPointingNameCount = selfPointingNameCount;
    this.responseCount = responseCount;
    this.unicastCount = unicastCount;
    this.namesSample = namesSample;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  /**
   * The annotation string is the JSON key, independent of the method name.
   */
  @JsonProperty("mac")
  @Override
  public String mac() {
    return mac;
  }

  @JsonProperty("mac_data")
  @Override
  public @Nullable EthernetMacAddressResponse macData() {
    return macData;
  }

  @JsonProperty("addresses")
  @Override
  public List<String> addresses() {
    return addresses;
  }

  @JsonProperty("protocols")
  @Override
  public List<String> protocols() {
    return protocols;
  }

  @JsonProperty("name_count")
  @Override
  public long nameCount() {
    return nameCount;
  }

  @JsonProperty("self_pointing_name_count")
  @Override
  public long selfPointingNameCount() {
    return selfPointingNameCount;
  }

  @JsonProperty("response_count")
  @Override
  public long responseCount() {
    return responseCount;
  }

  @JsonProperty("unicast_count")
  @Override
  public long unicastCount() {
    return unicastCount;
  }

  @JsonProperty("names_sample")
  @Override
  public List<String> namesSample() {
    return namesSample;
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

  @Override
  public String toString() {
    // Prints all fields, absent macData as "null", and labels the output with the abstract type's
    // name.
    return "NameResolutionResponderResponse{"
        + "mac=" + mac + ", "
        + "macData=" + macData + ", "
        + "addresses=" + addresses + ", "
        + "protocols=" + protocols + ", "
        + "nameCount=" + nameCount + ", "
        + "selfPointingNameCount=" + selfPointingNameCount + ", "
        + "responseCount=" + responseCount + ", "
        + "unicastCount=" + unicastCount + ", "
        + "namesSample=" + namesSample + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any NameResolutionResponderResponse and reads the other side only through its
    // accessors, so another subclass holding the same values compares equal.
    if (o instanceof NameResolutionResponderResponse) {
      NameResolutionResponderResponse that = (NameResolutionResponderResponse) o;
      // Only macData is null-checked; the three lists are compared with List.equals, so the same
      // elements in another order make records unequal.
      return this.mac.equals(that.mac())
          && (this.macData == null ? that.macData() == null : this.macData.equals(that.macData()))
          && this.addresses.equals(that.addresses())
          && this.protocols.equals(that.protocols())
          && this.nameCount == that.nameCount()
          && this.selfPointingNameCount == that.selfPointingNameCount()
          && this.responseCount == that.responseCount()
          && this.unicastCount == that.unicastCount()
          && this.namesSample.equals(that.namesSample())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in declaration order, multiplies by 1000003 and then XORs in that field's
    // hash, so it stays consistent with equals; a null macData contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= mac.hashCode();
    h$ *= 1000003;
    h$ ^= (macData == null) ? 0 : macData.hashCode();
    h$ *= 1000003;
    h$ ^= addresses.hashCode();
    h$ *= 1000003;
    h$ ^= protocols.hashCode();
    h$ *= 1000003;
    // XORs the high 32 bits of the count into the low 32 and keeps the low half; for -1 both
    // halves are all ones, so -1 contributes 0, the same as a count of 0.
    h$ ^= (int) ((nameCount >>> 32) ^ nameCount);
    h$ *= 1000003;
    h$ ^= (int) ((selfPointingNameCount >>> 32) ^ selfPointingNameCount);
    h$ *= 1000003;
    h$ ^= (int) ((responseCount >>> 32) ^ responseCount);
    h$ *= 1000003;
    h$ ^= (int) ((unicastCount >>> 32) ^ unicastCount);
    h$ *= 1000003;
    h$ ^= namesSample.hashCode();
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Mutable; setters return this for chaining, and calling one again overwrites the earlier value.
   */
  static final class Builder extends NameResolutionResponderResponse.Builder {
    /**
     * A null reference means "not yet set"; only macData is allowed to stay null through build().
     */
    private @org.jspecify.annotations.Nullable String mac;
    private EthernetMacAddressResponse macData;
    private @org.jspecify.annotations.Nullable List<String> addresses;
    private @org.jspecify.annotations.Nullable List<String> protocols;
    private long nameCount;
    private long selfPointingNameCount;
    private long responseCount;
    private long unicastCount;
    private @org.jspecify.annotations.Nullable List<String> namesSample;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    // Bit mask of the primitive properties that have been set.
    private byte set$0;

    /**
     * Null is rejected here, at the offending call, rather than only being reported later in
     * build().
     */
    @Override
    public NameResolutionResponderResponse.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }

    /**
     * Left unchecked on purpose of the contract shown by the record: macData is optional and null
     * passes straight through.
     */
    @Override
    public NameResolutionResponderResponse.Builder macData(EthernetMacAddressResponse macData) {
      this.macData = macData;
      return this;
    }

    @Override
    public NameResolutionResponderResponse.Builder addresses(List<String> addresses) {
      if (addresses == null) {
        throw new NullPointerException("Null addresses");
      }
      this.addresses = addresses;
      return this;
    }

    @Override
    public NameResolutionResponderResponse.Builder protocols(List<String> protocols) {
      if (protocols == null) {
        throw new NullPointerException("Null protocols");
      }
      this.protocols = protocols;
      return this;
    }

    /**
     * Each counter owns one bit of set$0 (nameCount 1, selfPointingNameCount 2, responseCount 4,
     * unicastCount 8), because a long field cannot be null to mark "unset"; bits are only ever
     * ORed in, never cleared.
     */
    @Override
    public NameResolutionResponderResponse.Builder nameCount(long nameCount) {
      this.nameCount = nameCount;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public NameResolutionResponderResponse.Builder selfPointingNameCount(long selfPointingNameCount) {
      this.selfPointingNameCount = selfPointingNameCount;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public NameResolutionResponderResponse.Builder responseCount(long responseCount) {
      this.responseCount = responseCount;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public NameResolutionResponderResponse.Builder unicastCount(long unicastCount) {
      this.unicastCount = unicastCount;
      set$0 |= (byte) 8;
      return this;
    }

    @Override
    public NameResolutionResponderResponse.Builder namesSample(List<String> namesSample) {
      if (namesSample == null) {
        throw new NullPointerException("Null namesSample");
      }
      this.namesSample = namesSample;
      return this;
    }

    @Override
    public NameResolutionResponderResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public NameResolutionResponderResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    /**
     * Throws IllegalStateException unless all four counters were set (set$0 == 15) and every
     * non-optional reference is non-null.
     */
    @Override
    public NameResolutionResponderResponse build() {
      if (set$0 != 15
          || this.mac == null
          || this.addresses == null
          || this.protocols == null
          || this.namesSample == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // Reports all missing properties at once in declaration order; for example, if
        // unicastCount was never called, set$0 is 1 | 2 | 4 = 7, which is not 15, and 7 & 8 is 0,
        // so " unicastCount" is appended.
        StringBuilder missing = new StringBuilder();
        if (this.mac == null) {
          missing.append(" mac");
        }
        if (this.addresses == null) {
          missing.append(" addresses");
        }
        if (this.protocols == null) {
          missing.append(" protocols");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" nameCount");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" selfPointingNameCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" responseCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" unicastCount");
        }
        if (this.namesSample == null) {
          missing.append(" namesSample");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's list references on unchanged, so the builder and the new record share
      // the same list objects.
      return new AutoValue_NameResolutionResponderResponse(
          this.mac,
          this.macData,
          this.addresses,
          this.protocols,
          this.nameCount,
          this.selfPointingNameCount,
          this.responseCount,
          this.unicastCount,
          this.namesSample,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
