/*
 * Carries one row of data for a JSON response in eleven final fields, and Jackson writes each
 * field under the snake_case key named on its accessor. The private constructor is reached only
 * through the nested Builder. Its setters collect values, and build() checks that every required
 * property is present before creating the instance. Three properties (address, segmentName and
 * protocol) may stay null. equals and hashCode cover all eleven fields, so two instances built
 * from the same values are equal and hash alike.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_FindingTargetResponse extends FindingTargetResponse {

  /**
   * May be null. The builder accepts null here without a check, equals treats two nulls as equal,
   * and hashCode counts a null as 0.
   */
  private final @Nullable L4AddressResponse address;

  private final String addressText;

  private final boolean internal;

  /**
   * Nullable like address: build() never asks for it, so leaving it unset yields null.
   */
  private final @Nullable String segmentName;

  private final String l4Type;

  private final int port;

  /**
   * Nullable here, while the flow response requires its protocol.
   */
  private final @Nullable String protocol;

  private final String outcome;

  private final long sessions;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Does no checking of its own; all null and presence checks happen in the Builder before this
   * runs.
   */
  private AutoValue_FindingTargetResponse(
      @Nullable L4AddressResponse address,
      String addressText,
      boolean internal,
      @Nullable String segmentName,
      String l4Type,
      int port,
      @Nullable String protocol,
      String outcome,
      long sessions,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.address = address;
    this.addressText = addressText;
    this.internal = internal;
    this.segmentName = segmentName;
    this.l4Type = l4Type;
    this.port = port;
    this.protocol = protocol;
    this.outcome = outcome;
    this.sessions = sessions;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  /**
   * The JSON key comes from this annotation, so it differs from the camelCase name that toString
   * prints.
   */
  @JsonProperty(value = "address")
  @Override
  public @Nullable L4AddressResponse address() {
    return address;
  }

  @JsonProperty(value = "address_text")
  @Override
  public String addressText() {
    return addressText;
  }

  @JsonProperty(value = "internal")
  @Override
  public boolean internal() {
    return internal;
  }

  @JsonProperty(value = "segment_name")
  @Override
  public @Nullable String segmentName() {
    return segmentName;
  }

  @JsonProperty(value = "l4_type")
  @Override
  public String l4Type() {
    return l4Type;
  }

  @JsonProperty(value = "port")
  @Override
  public int port() {
    return port;
  }

  @JsonProperty(value = "protocol")
  @Override
  public @Nullable String protocol() {
    return protocol;
  }

  @JsonProperty(value = "outcome")
  @Override
  public String outcome() {
    return outcome;
  }

  @JsonProperty(value = "sessions")
  @Override
  public long sessions() {
    return sessions;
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
    // Uses the Java property names, and prints a null nullable field as the text "null".
    return "FindingTargetResponse{"
        + "address=" + address + ", "
        + "addressText=" + addressText + ", "
        + "internal=" + internal + ", "
        + "segmentName=" + segmentName + ", "
        + "l4Type=" + l4Type + ", "
        + "port=" + port + ", "
        + "protocol=" + protocol + ", "
        + "outcome=" + outcome + ", "
        + "sessions=" + sessions + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any FindingTargetResponse, not just this class, and reads the other side through its
    // accessors.
    if (o instanceof FindingTargetResponse) {
      FindingTargetResponse that = (FindingTargetResponse) o;
      // The nullable fields need the ternary so that null == null counts as equal without calling
      // equals on null.
      return (this.address == null ? that.address() == null : this.address.equals(that.address()))
           && this.addressText.equals(that.addressText())
           && this.internal == that.internal()
           && (this.segmentName == null ? that.segmentName() == null : this.segmentName.equals(that.segmentName()))
           && this.l4Type.equals(that.l4Type())
           && this.port == that.port()
           && (this.protocol == null ? that.protocol() == null : this.protocol.equals(that.protocol()))
           && this.outcome.equals(that.outcome())
           && this.sessions == that.sessions()
           && this.firstSeen.equals(that.firstSeen())
           && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
    // field's hash. Reordering the fields would change every hash value.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (address == null) ? 0 : address.hashCode();
    h$ *= 1000003;
    h$ ^= addressText.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h$ ^= internal ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (segmentName == null) ? 0 : segmentName.hashCode();
    h$ *= 1000003;
    h$ ^= l4Type.hashCode();
    h$ *= 1000003;
    h$ ^= port;
    h$ *= 1000003;
    h$ ^= (protocol == null) ? 0 : protocol.hashCode();
    h$ *= 1000003;
    h$ ^= outcome.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits the way Long.hashCode does. For example, 2^32 + 3 gives
    // 1 ^ (2^32 + 3), which is 2 after the int cast.
    h$ ^= (int) ((sessions >>> 32) ^ sessions);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Tracks presence in two ways. An object field counts as set once it is non-null. A primitive
   * field cannot show this, because 0 and false are valid values, so set$0 records it instead.
   */
  static final class Builder extends FindingTargetResponse.Builder {
    private L4AddressResponse address;
    private @org.jspecify.annotations.Nullable String addressText;
    private boolean internal;
    private String segmentName;
    private @org.jspecify.annotations.Nullable String l4Type;
    private int port;
    private String protocol;
    private @org.jspecify.annotations.Nullable String outcome;
    private long sessions;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Bit 1 marks internal, bit 2 marks port and bit 4 marks sessions; build() demands all three,
     * which is 7.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public FindingTargetResponse.Builder address(L4AddressResponse address) {
      this.address = address;
      return this;
    }
    @Override
    public FindingTargetResponse.Builder addressText(String addressText) {
      // Required strings fail here, at the setter, so a null never reaches build(). The unchecked
      // setters for optional fields work differently.
      if (addressText == null) {
        throw new NullPointerException("Null addressText");
      }
      this.addressText = addressText;
      return this;
    }
    @Override
    public FindingTargetResponse.Builder internal(boolean internal) {
      this.internal = internal;
      // Setting the same property again keeps the bit and lets the last value win.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public FindingTargetResponse.Builder segmentName(String segmentName) {
      this.segmentName = segmentName;
      return this;
    }
    @Override
    public FindingTargetResponse.Builder l4Type(String l4Type) {
      if (l4Type == null) {
        throw new NullPointerException("Null l4Type");
      }
      this.l4Type = l4Type;
      return this;
    }
    @Override
    public FindingTargetResponse.Builder port(int port) {
      this.port = port;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public FindingTargetResponse.Builder protocol(String protocol) {
      this.protocol = protocol;
      return this;
    }
    @Override
    public FindingTargetResponse.Builder outcome(String outcome) {
      if (outcome == null) {
        throw new NullPointerException("Null outcome");
      }
      this.outcome = outcome;
      return this;
    }
    @Override
    public FindingTargetResponse.Builder sessions(long sessions) {
      this.sessions = sessions;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public FindingTargetResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public FindingTargetResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public FindingTargetResponse build() {
      // One combined test keeps the success path short. For example, if internal and sessions were
      // set but port was not, set$0 is 5 and this branch runs.
      if (set$0 != 7
          || this.addressText == null
          || this.l4Type == null
          || this.outcome == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // Every missing name is added with a leading space. The example above yields "Missing
        // required properties: port", and if firstSeen is also absent the message lists " port
        // firstSeen" in declaration order.
        StringBuilder missing = new StringBuilder();
        if (this.addressText == null) {
          missing.append(" addressText");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" internal");
        }
        if (this.l4Type == null) {
          missing.append(" l4Type");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" port");
        }
        if (this.outcome == null) {
          missing.append(" outcome");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" sessions");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // build() leaves the builder's state unchanged, so calling it again returns another instance
      // equal to this one.
      return new AutoValue_FindingTargetResponse(
          this.address,
          this.addressText,
          this.internal,
          this.segmentName,
          this.l4Type,
          this.port,
          this.protocol,
          this.outcome,
          this.sessions,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
