/*
 * Immutable record of one aggregated deauthentication/disassociation frame entry: tap, type,
 * addresses, reason code, optional radio statistics, frame count and creation time. Instances can
 * only be made through the nested `Builder`, because the constructor is private. The builder
 * rejects nulls for required references and uses a bit mask to check that every required primitive
 * was set. Only then does `build()` pass everything to the constructor. `equals` and `hashCode`
 * cover all thirteen fields, so two entries match only when every value matches.
 */
package app.tormera.core.dot11.db;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Fields are final and there are no setters, so a built entry never changes after construction.
 */
final class AutoValue_DiscoFrameEntry extends DiscoFrameEntry {
  private final long id;

  private final UUID tapUuid;

  private final String discoType;

  private final String transmitter;

  private final String receiver;

  private final String bssid;

  /**
   * Stored as a raw int. `Dot11ReasonCodes.name` can turn it into a label for display.
   */
  private final int reasonCode;

  /**
   * These four radio statistics may be absent: the builder accepts null for them and does not
   * require them to be set.
   */
  @Nullable
  private final Integer frequency;

  @Nullable
  private final Integer signalStrengthMin;

  @Nullable
  private final Integer signalStrengthMax;

  @Nullable
  private final Float signalStrengthAverage;

  private final long frameCount;

  private final DateTime createdAt;

  /**
   * Assigns the values with no checks. All validation has already happened in `Builder.build()`,
   * the only caller of this constructor.
   */
  private AutoValue_DiscoFrameEntry(
      long id, 
      UUID tapUuid, 
      String discoType, 
      String transmitter, 
      String receiver, 
      String bssid, 
      int reasonCode, 
      @Nullable Integer frequency, 
      @Nullable Integer signalStrengthMin, 
      @Nullable Integer signalStrengthMax, 
      @Nullable Float signalStrengthAverage, 
      long frameCount, 
      DateTime createdAt) {
    this.id = id;
    this.tapUuid = tapUuid;
    this.discoType = discoType;
    this.transmitter = transmitter;
    this.receiver = receiver;
    this.bssid = bssid;
    this.reasonCode = reasonCode;
    this.frequency = frequency;
    this.signalStrengthMin = signalStrengthMin;
    this.signalStrengthMax = signalStrengthMax;
    this.signalStrengthAverage = signalStrengthAverage;
    this.frameCount = frameCount;
    this.createdAt = createdAt;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public UUID tapUuid() {
    return tapUuid;
  }

  @Override
  public String discoType() {
    return discoType;
  }

  @Override
  public String transmitter() {
    return transmitter;
  }

  @Override
  public String receiver() {
    return receiver;
  }

  @Override
  public String bssid() {
    return bssid;
  }

  @Override
  public int reasonCode() {
    return reasonCode;
  }

  @Nullable
  @Override
  public Integer frequency() {
    return frequency;
  }

  @Nullable
  @Override
  public Integer signalStrengthMin() {
    return signalStrengthMin;
  }

  @Nullable
  @Override
  public Integer signalStrengthMax() {
    return signalStrengthMax;
  }

  @Nullable
  @Override
  public Float signalStrengthAverage() {
    return signalStrengthAverage;
  }

  @Override
  public long frameCount() {
    return frameCount;
  }

  @Override
  public DateTime createdAt() {
    return createdAt;
  }

  @Override
  public String toString() {
    return "DiscoFrameEntry{"
        + "id=" + id + ", "
        + "tapUuid=" + tapUuid + ", "
        + "discoType=" + discoType + ", "
        + "transmitter=" + transmitter + ", "
        + "receiver=" + receiver + ", "
        + "bssid=" + bssid + ", "
        + "reasonCode=" + reasonCode + ", "
        + "frequency=" + frequency + ", "
        + "signalStrengthMin=" + signalStrengthMin + ", "
        + "signalStrengthMax=" + signalStrengthMax + ", "
        + "signalStrengthAverage=" + signalStrengthAverage + ", "
        + "frameCount=" + frameCount + ", "
        + "createdAt=" + createdAt
        + "}";
  }

  /**
   * Accepts any `DiscoFrameEntry` and reads the other side through its accessors, not its fields,
   * so it works with another implementation of the type too.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DiscoFrameEntry that) {
      // Required reference fields are compared with a plain `.equals`, which relies on the builder
      // having rejected nulls. The nullable fields use the null-aware form, so two nulls are equal
      // and a null never equals a value.
      return this.id == that.id()
          && this.tapUuid.equals(that.tapUuid())
          && this.discoType.equals(that.discoType())
          && this.transmitter.equals(that.transmitter())
          && this.receiver.equals(that.receiver())
          && this.bssid.equals(that.bssid())
          && this.reasonCode == that.reasonCode()
          && (this.frequency == null ? that.frequency() == null : this.frequency.equals(that.frequency()))
          && (this.signalStrengthMin == null ? that.signalStrengthMin() == null : this.signalStrengthMin.equals(that.signalStrengthMin()))
          && (this.signalStrengthMax == null ? that.signalStrengthMax() == null : this.signalStrengthMax.equals(that.signalStrengthMax()))
          && (this.signalStrengthAverage == null ? that.signalStrengthAverage() == null : this.signalStrengthAverage.equals(that.signalStrengthAverage()))
          && this.frameCount == that.frameCount()
          && this.createdAt.equals(that.createdAt());
    }
    return false;
  }

  /**
   * Starts at 1, then for each field multiplies by the constant 1000003 and XORs in that field's
   * hash, in declaration order. Changing the field order changes every hash value.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds a 64-bit long into an int by XOR-ing its high and low halves. Example: id = 2^32 + 5
    // gives high = 1 and low = 5, and 1 ^ 5 = 4.
    h ^= (int) ((id >>> 32) ^ id);
    h *= 1000003;
    h ^= tapUuid.hashCode();
    h *= 1000003;
    h ^= discoType.hashCode();
    h *= 1000003;
    h ^= transmitter.hashCode();
    h *= 1000003;
    h ^= receiver.hashCode();
    h *= 1000003;
    h ^= bssid.hashCode();
    h *= 1000003;
    h ^= reasonCode;
    h *= 1000003;
    // A null optional field contributes 0, which matches `equals` treating two nulls as equal.
    h ^= (frequency == null) ? 0 : frequency.hashCode();
    h *= 1000003;
    h ^= (signalStrengthMin == null) ? 0 : signalStrengthMin.hashCode();
    h *= 1000003;
    h ^= (signalStrengthMax == null) ? 0 : signalStrengthMax.hashCode();
    h *= 1000003;
    h ^= (signalStrengthAverage == null) ? 0 : signalStrengthAverage.hashCode();
    h *= 1000003;
    h ^= (int) ((frameCount >>> 32) ^ frameCount);
    h *= 1000003;
    h ^= createdAt.hashCode();
    return h;
  }

  /**
   * Mutable, one-shot assembler for entries. Setters return `this` so calls can be chained, and
   * `build()` validates everything at once.
   */
  static final class Builder extends DiscoFrameEntry.Builder {
    /**
     * Primitives cannot be null, so whether they were set is tracked in `set$0`, not by their
     * value.
     */
    private long id;
    private @org.jspecify.annotations.Nullable UUID tapUuid;
    private @org.jspecify.annotations.Nullable String discoType;
    private @org.jspecify.annotations.Nullable String transmitter;
    private @org.jspecify.annotations.Nullable String receiver;
    private @org.jspecify.annotations.Nullable String bssid;
    private int reasonCode;
    private Integer frequency;
    private Integer signalStrengthMin;
    private Integer signalStrengthMax;
    private Float signalStrengthAverage;
    private long frameCount;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    /**
     * Bit mask of required primitives that have been set: 1 = id, 2 = reasonCode, 4 = frameCount.
     * All three set gives 7.
     */
    private byte set$0;
    @Override
    public DiscoFrameEntry.Builder id(long id) {
      this.id = id;
      // The bit is set even when the value is 0, so an explicit id of 0 counts as provided.
      set$0 |= 1;
      return this;
    }
    @Override
    public DiscoFrameEntry.Builder tapUuid(UUID tapUuid) {
      // Fails fast at the setter, so a null never reaches `build()` by this route. A required
      // reference left unset still shows up later as null in `build()`.
      if (tapUuid == null) {
        throw new NullPointerException("Null tapUuid");
      }
      this.tapUuid = tapUuid;
      return this;
    }
    @Override
    public DiscoFrameEntry.Builder discoType(String discoType) {
      if (discoType == null) {
        throw new NullPointerException("Null discoType");
      }
      this.discoType = discoType;
      return this;
    }
    @Override
    public DiscoFrameEntry.Builder transmitter(String transmitter) {
      if (transmitter == null) {
        throw new NullPointerException("Null transmitter");
      }
      this.transmitter = transmitter;
      return this;
    }
    @Override
    public DiscoFrameEntry.Builder receiver(String receiver) {
      if (receiver == null) {
        throw new NullPointerException("Null receiver");
      }
      this.receiver = receiver;
      return this;
    }
    @Override
    public DiscoFrameEntry.Builder bssid(String bssid) {
      if (bssid == null) {
        throw new NullPointerException("Null bssid");
      }
      this.bssid = bssid;
      return this;
    }
    @Override
    public DiscoFrameEntry.Builder reasonCode(int reasonCode) {
      this.reasonCode = reasonCode;
      set$0 |= 2;
      return this;
    }
    /**
     * The optional setters accept null and set no bit. Never calling them leaves the field null in
     * the built entry.
     */
    @Override
    public DiscoFrameEntry.Builder frequency(@Nullable Integer frequency) {
      this.frequency = frequency;
      return this;
    }
    @Override
    public DiscoFrameEntry.Builder signalStrengthMin(@Nullable Integer signalStrengthMin) {
      this.signalStrengthMin = signalStrengthMin;
      return this;
    }
    @Override
    public DiscoFrameEntry.Builder signalStrengthMax(@Nullable Integer signalStrengthMax) {
      this.signalStrengthMax = signalStrengthMax;
      return this;
    }
    @Override
    public DiscoFrameEntry.Builder signalStrengthAverage(@Nullable Float signalStrengthAverage) {
      this.signalStrengthAverage = signalStrengthAverage;
      return this;
    }
    @Override
    public DiscoFrameEntry.Builder frameCount(long frameCount) {
      this.frameCount = frameCount;
      set$0 |= 4;
      return this;
    }
    @Override
    public DiscoFrameEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public DiscoFrameEntry build() {
      // One combined test keeps the normal path cheap. The detailed report is only assembled when
      // something is missing.
      if (set$0 != 7
          || this.tapUuid == null
          || this.discoType == null
          || this.transmitter == null
          || this.receiver == null
          || this.bssid == null
          || this.createdAt == null) {
        // Names every missing property, not just the first, in declaration order. Example: with
        // only id and reasonCode unset, the message ends with " id reasonCode".
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
        if (this.tapUuid == null) {
          missing.append(" tapUuid");
        }
        if (this.discoType == null) {
          missing.append(" discoType");
        }
        if (this.transmitter == null) {
          missing.append(" transmitter");
        }
        if (this.receiver == null) {
          missing.append(" receiver");
        }
        if (this.bssid == null) {
          missing.append(" bssid");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" reasonCode");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" frameCount");
        }
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DiscoFrameEntry(
          this.id,
          this.tapUuid,
          this.discoType,
          this.transmitter,
          this.receiver,
          this.bssid,
          this.reasonCode,
          this.frequency,
          this.signalStrengthMin,
          this.signalStrengthMax,
          this.signalStrengthAverage,
          this.frameCount,
          this.createdAt);
    }
  }

}
