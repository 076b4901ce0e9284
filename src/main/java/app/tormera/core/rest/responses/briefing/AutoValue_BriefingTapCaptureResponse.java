/*
 * Holds one tap capture's status as an immutable value and creates it only through a checked
 * builder. The builder collects six properties and tracks the four primitive ones with bits in
 * set$0, because a primitive has no null to mark it as unset. build() refuses to construct an
 * instance until all six are present. Accessors expose the fields under snake_case JSON names for
 * Jackson, and equals, hashCode and toString compare and print all six properties by value.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import org.jspecify.annotations.Nullable;

final class AutoValue_BriefingTapCaptureResponse extends BriefingTapCaptureResponse {

  private final String interfaceName;

  private final String captureType;

  private final boolean isRunning;

  private final long received;

  private final long dropped;

  private final boolean dropping;

  /**
   * Private, so instances come only from Builder.build(), which has already made sure both strings
   * are non-null; equals and hashCode dereference them without any further check.
   */
  private AutoValue_BriefingTapCaptureResponse(
      String interfaceName,
      String captureType,
      boolean isRunning,
      long received,
      long dropped,
      boolean dropping) {
    this.interfaceName = interfaceName;
    this.captureType = captureType;
    this.isRunning = isRunning;
    this.received = received;
    this.dropped = dropped;
    this.dropping = dropping;
  }

  @JsonProperty(value = "interface_name")
  @Override
  public String interfaceName() {
    return interfaceName;
  }

  @JsonProperty(value = "capture_type")
  @Override
  public String captureType() {
    return captureType;
  }

  @JsonProperty(value = "is_running")
  @Override
  public boolean isRunning() {
    return isRunning;
  }

  @Schema(description = "Packets or frames received since the tap started.")
  @JsonProperty(value = "received")
  @Override
  public long received() {
    return received;
  }

  @Schema(description = "Packets or frames dropped in the buffer and on the interface during the last reporting interval of the tap. Not a total, so it cannot be compared to the received count.")
  @JsonProperty(value = "dropped")
  @Override
  public long dropped() {
    return dropped;
  }

  @Schema(description = "True if the capture dropped enough during the last reporting interval to turn the tap drop health indicator red.")
  @JsonProperty(value = "dropping")
  @Override
  public boolean dropping() {
    return dropping;
  }

  @Override
  public String toString() {
    return "BriefingTapCaptureResponse{"
        + "interfaceName=" + interfaceName + ", "
        + "captureType=" + captureType + ", "
        + "isRunning=" + isRunning + ", "
        + "received=" + received + ", "
        + "dropped=" + dropped + ", "
        + "dropping=" + dropping
        + "}";
  }

  /**
   * Accepts any BriefingTapCaptureResponse, not just this class, and reads the other side through
   * its accessors; strings are compared with equals and primitives with ==.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BriefingTapCaptureResponse) {
      BriefingTapCaptureResponse that = (BriefingTapCaptureResponse) o;
      return this.interfaceName.equals(that.interfaceName())
          && this.captureType.equals(that.captureType())
          && this.isRunning == that.isRunning()
          && this.received == that.received()
          && this.dropped == that.dropped()
          && this.dropping == that.dropping();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running hash by 1000003 and then XORs in the next property, so
    // property order changes the result. Booleans map to 1231 or 1237, and longs fold their high
    // 32 bits into the low ones. For example, received = 2^32 + 1 gives (1 ^ (2^32 + 1)) = 2^32,
    // which casts to int 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= interfaceName.hashCode();
    h$ *= 1000003;
    h$ ^= captureType.hashCode();
    h$ *= 1000003;
    h$ ^= isRunning ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (int) ((received >>> 32) ^ received);
    h$ *= 1000003;
    h$ ^= (int) ((dropped >>> 32) ^ dropped);
    h$ *= 1000003;
    h$ ^= dropping ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends BriefingTapCaptureResponse.Builder {
    private @Nullable String interfaceName;
    private @Nullable String captureType;
    private boolean isRunning;
    private long received;
    private long dropped;
    private boolean dropping;
    /**
     * Bit 1 marks isRunning, 2 marks received, 4 marks dropped and 8 marks dropping, so 15 means
     * all four primitives were set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public BriefingTapCaptureResponse.Builder interfaceName(String interfaceName) {
      // Null is rejected when it is set, so build() can read a null field only as "never set".
      if (interfaceName == null) {
        throw new NullPointerException("Null interfaceName");
      }
      this.interfaceName = interfaceName;
      return this;
    }
    @Override
    public BriefingTapCaptureResponse.Builder captureType(String captureType) {
      if (captureType == null) {
        throw new NullPointerException("Null captureType");
      }
      this.captureType = captureType;
      return this;
    }
    @Override
    public BriefingTapCaptureResponse.Builder isRunning(boolean isRunning) {
      // A setter may be called again: the last value wins and the bit stays set.
      this.isRunning = isRunning;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BriefingTapCaptureResponse.Builder received(long received) {
      this.received = received;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public BriefingTapCaptureResponse.Builder dropped(long dropped) {
      this.dropped = dropped;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public BriefingTapCaptureResponse.Builder dropping(boolean dropping) {
      this.dropping = dropping;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public BriefingTapCaptureResponse build() {
      // Gathers every missing property rather than stopping at the first. With only interfaceName
      // and received set, set$0 is 2 and the message reads "Missing required properties:
      // captureType isRunning dropped dropping".
      if (set$0 != 15
          || this.interfaceName == null
          || this.captureType == null) {
        StringBuilder missing = new StringBuilder();
        if (this.interfaceName == null) {
          missing.append(" interfaceName");
        }
        if (this.captureType == null) {
          missing.append(" captureType");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" isRunning");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" received");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" dropped");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" dropping");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BriefingTapCaptureResponse(
          this.interfaceName,
          this.captureType,
          this.isRunning,
          this.received,
          this.dropped,
          this.dropping);
    }
  }

}
