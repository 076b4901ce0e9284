/*
 * Immutable record tying a tap, identified by UUID and name, to a float signal strength, which
 * Jackson writes under tap_uuid, tap_name and signal_strength. The nested Builder rejects a null
 * UUID or name at their setters. At build() it reports every field still unset in one exception
 * before it calls the private constructor. Because build() guarantees that tapUuid and tapName are
 * non-null, equals and hashCode dereference them directly.
 */
package app.tormera.core.rest.responses.shared;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

final class AutoValue_TapBasedSignalStrengthResponse extends TapBasedSignalStrengthResponse {

  private final UUID tapUuid;

  private final String tapName;

  private final float signalStrength;

  private AutoValue_TapBasedSignalStrengthResponse(
      UUID tapUuid,
      String tapName,
      float signalStrength) {
    this.tapUuid = tapUuid;
    this.tapName = tapName;
    this.signalStrength = signalStrength;
  }

  @Override
  @JsonProperty(value = "tap_uuid")
  public UUID tapUuid() {
    return tapUuid;
  }

  @Override
  @JsonProperty(value = "tap_name")
  public String tapName() {
    return tapName;
  }

  @Override
  @JsonProperty(value = "signal_strength")
  public float signalStrength() {
    return signalStrength;
  }

  @Override
  public String toString() {
    return "TapBasedSignalStrengthResponse{"
        + "tapUuid=" + tapUuid + ", "
        + "tapName=" + tapName + ", "
        + "signalStrength=" + signalStrength
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TapBasedSignalStrengthResponse) {
      TapBasedSignalStrengthResponse that = (TapBasedSignalStrengthResponse) o;
      return this.tapUuid.equals(that.tapUuid())
          && this.tapName.equals(that.tapName())
          && (Float.floatToIntBits(this.signalStrength) == Float.floatToIntBits(that.signalStrength()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each field is folded in by multiplying by 1000003 and XORing its hash; the
    // float contributes its raw bit pattern.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= tapUuid.hashCode();
    h$ *= 1000003;
    h$ ^= tapName.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(signalStrength);
    return h$;
  }

  static final class Builder extends TapBasedSignalStrengthResponse.Builder {
    private @Nullable UUID tapUuid;
    private @Nullable String tapName;
    private float signalStrength;
    /**
     * Bit 1 marks signalStrength as set, because the float defaults to 0 and could not otherwise
     * be told apart from an explicit 0.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public TapBasedSignalStrengthResponse.Builder tapUuid(UUID tapUuid) {
      if (tapUuid == null) {
        throw new NullPointerException("Null tapUuid");
      }
      this.tapUuid = tapUuid;
      return this;
    }
    @Override
    public TapBasedSignalStrengthResponse.Builder tapName(String tapName) {
      if (tapName == null) {
        throw new NullPointerException("Null tapName");
      }
      this.tapName = tapName;
      return this;
    }
    @Override
    public TapBasedSignalStrengthResponse.Builder signalStrength(float signalStrength) {
      this.signalStrength = signalStrength;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TapBasedSignalStrengthResponse build() {
      // Missing fields are listed in declaration order; for example, a builder given only tapName
      // yields "Missing required properties: tapUuid signalStrength".
      if (set$0 != 1
          || this.tapUuid == null
          || this.tapName == null) {
        StringBuilder missing = new StringBuilder();
        if (this.tapUuid == null) {
          missing.append(" tapUuid");
        }
        if (this.tapName == null) {
          missing.append(" tapName");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" signalStrength");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TapBasedSignalStrengthResponse(
          this.tapUuid,
          this.tapName,
          this.signalStrength);
    }
  }

}
