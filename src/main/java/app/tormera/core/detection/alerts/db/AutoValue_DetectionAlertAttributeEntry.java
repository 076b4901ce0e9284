/*
 * An immutable record of one alert attribute: its own id, the id of the detection alert it belongs
 * to, and a key and value. All four properties are required. The nested Builder records which of
 * the two long ids were set in a bit field and rejects null strings as soon as they are passed, so
 * build() can name every missing property before the private constructor runs. Equality compares
 * all four properties against any DetectionAlertAttributeEntry, and hashCode mixes the same four.
 */
package app.tormera.core.detection.alerts.db;

import org.jspecify.annotations.Nullable;

final class AutoValue_DetectionAlertAttributeEntry extends DetectionAlertAttributeEntry {

  private final long id;

  private final long detectionAlertId;

  @SuppressWarnings("Immutable")
  private final String key;

  @SuppressWarnings("Immutable")
  private final String value;

  private AutoValue_DetectionAlertAttributeEntry(
      long id,
      long detectionAlertId,
      String key,
      String value) {
    this.id = id;
    this.detectionAlertId = detectionAlertId;
    this.key = key;
    this.value = value;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public long detectionAlertId() {
    return detectionAlertId;
  }

  @Override
  public String key() {
    return key;
  }

  @Override
  public String value() {
    return value;
  }

  @Override
  public String toString() {
    return "DetectionAlertAttributeEntry{"
        + "id=" + id + ", "
        + "detectionAlertId=" + detectionAlertId + ", "
        + "key=" + key + ", "
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DetectionAlertAttributeEntry) {
      DetectionAlertAttributeEntry that = (DetectionAlertAttributeEntry) o;
      // The ids are compared first as plain longs, and the string comparisons run only if both ids
      // match.
      return this.id == that.id()
          && this.detectionAlertId == that.detectionAlertId()
          && this.key.equals(that.key())
          && this.value.equals(that.value());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Each long is folded to 32 bits by XORing its high half into its low half; id = 2^32 + 7
    // contributes 6.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= (int) ((detectionAlertId >>> 32) ^ detectionAlertId);
    h$ *= 1000003;
    h$ ^= key.hashCode();
    h$ *= 1000003;
    h$ ^= value.hashCode();
    return h$;
  }

  static final class Builder extends DetectionAlertAttributeEntry.Builder {
    private long id;
    private long detectionAlertId;
    private @Nullable String key;
    private @Nullable String value;
    /**
     * Bit 1 marks id as set and bit 2 marks detectionAlertId, since a long left at 0 looks the
     * same as one set to 0.
     */
    private byte set$0;
    @Override
    public DetectionAlertAttributeEntry.Builder id(long id) {
      this.id = id;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DetectionAlertAttributeEntry.Builder detectionAlertId(long detectionAlertId) {
      this.detectionAlertId = detectionAlertId;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DetectionAlertAttributeEntry.Builder key(String key) {
      // Null is rejected when passed, so a null field at build time means the setter was never
      // called.
      if (key == null) {
        throw new NullPointerException("Null key");
      }
      this.key = key;
      return this;
    }
    @Override
    public DetectionAlertAttributeEntry.Builder value(String value) {
      if (value == null) {
        throw new NullPointerException("Null value");
      }
      this.value = value;
      return this;
    }
    @Override
    public DetectionAlertAttributeEntry build() {
      // Any gap fails the build and lists every missing name; a builder given only both ids throws
      // "Missing required properties: key value".
      if (set$0 != 3
          || this.key == null
          || this.value == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" detectionAlertId");
        }
        if (this.key == null) {
          missing.append(" key");
        }
        if (this.value == null) {
          missing.append(" value");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DetectionAlertAttributeEntry(
          this.id,
          this.detectionAlertId,
          this.key,
          this.value);
    }
  }

}
