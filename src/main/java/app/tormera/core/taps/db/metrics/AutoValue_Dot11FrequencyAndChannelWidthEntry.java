/*
 * Immutable entry tying one interface UUID and one integer frequency to a list of channel width
 * strings, plus a numeric id. It is built through the nested Builder, which null-checks the UUID
 * and the list. Two bit flags in the Builder record whether the primitive id and frequency were
 * set. build succeeds only when all four values are present. Equality and hashing cover every
 * field, including the list contents.
 */
package app.tormera.core.taps.db.metrics;

import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

final class AutoValue_Dot11FrequencyAndChannelWidthEntry extends Dot11FrequencyAndChannelWidthEntry {

  private final long id;

  private final UUID interfaceUuid;

  private final int frequency;

  /**
   * The list reference is stored exactly as the builder received it, so equals and hashCode
   * reflect whatever the list holds when they are called.
   */
  private final List<String> channelWidths;

  private AutoValue_Dot11FrequencyAndChannelWidthEntry(
      long id,
      UUID interfaceUuid,
      int frequency,
      List<String> channelWidths) {
    this.id = id;
    this.interfaceUuid = interfaceUuid;
    this.frequency = frequency;
    this.channelWidths = channelWidths;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public UUID interfaceUuid() {
    return interfaceUuid;
  }

  @Override
  public int frequency() {
    return frequency;
  }

  @Override
  public List<String> channelWidths() {
    return channelWidths;
  }

  @Override
  public String toString() {
    return "Dot11FrequencyAndChannelWidthEntry{"
        + "id=" + id + ", "
        + "interfaceUuid=" + interfaceUuid + ", "
        + "frequency=" + frequency + ", "
        + "channelWidths=" + channelWidths
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Dot11FrequencyAndChannelWidthEntry) {
      Dot11FrequencyAndChannelWidthEntry that = (Dot11FrequencyAndChannelWidthEntry) o;
      return this.id == that.id()
          && this.interfaceUuid.equals(that.interfaceUuid())
          && this.frequency == that.frequency()
          && this.channelWidths.equals(that.channelWidths());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The long id is folded by XORing its upper and lower halves into an int before mixing.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= this.interfaceUuid.hashCode();
    h$ *= 1000003;
    // The int frequency is XORed in directly as its own hash.
    h$ ^= this.frequency;
    h$ *= 1000003;
    h$ ^= this.channelWidths.hashCode();
    return h$;
  }

  static final class Builder extends Dot11FrequencyAndChannelWidthEntry.Builder {
    private long id;
    private @Nullable UUID interfaceUuid;
    private int frequency;
    private @Nullable List<String> channelWidths;
    /**
     * Bit 1 records that id was set and bit 2 that frequency was set; 0 is a legal value for both,
     * so the fields themselves cannot show absence.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public Dot11FrequencyAndChannelWidthEntry.Builder id(long id) {
      this.id = id;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public Dot11FrequencyAndChannelWidthEntry.Builder interfaceUuid(UUID interfaceUuid) {
      if (interfaceUuid == null) {
        throw new NullPointerException("Null interfaceUuid");
      }
      this.interfaceUuid = interfaceUuid;
      return this;
    }
    @Override
    public Dot11FrequencyAndChannelWidthEntry.Builder frequency(int frequency) {
      this.frequency = frequency;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public Dot11FrequencyAndChannelWidthEntry.Builder channelWidths(List<String> channelWidths) {
      if (channelWidths == null) {
        throw new NullPointerException("Null channelWidths");
      }
      this.channelWidths = channelWidths;
      return this;
    }
    @Override
    public Dot11FrequencyAndChannelWidthEntry build() {
      // Both primitives set gives 1 | 2 = 3. If only frequency was set, set$0 is 2, the test
      // fails, and the message contains " id" because bit 1 is clear.
      if (set$0 != 3
          || interfaceUuid == null
          || channelWidths == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
        if (interfaceUuid == null) {
          missing.append(" interfaceUuid");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" frequency");
        }
        if (channelWidths == null) {
          missing.append(" channelWidths");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Dot11FrequencyAndChannelWidthEntry(
          this.id,
          this.interfaceUuid,
          this.frequency,
          this.channelWidths);
    }
  }

}
