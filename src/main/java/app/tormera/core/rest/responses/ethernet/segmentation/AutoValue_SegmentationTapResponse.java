/*
 * Describes a single tap as an immutable JSON value: a required uuid and name, plus an optional
 * location uuid and location name. The nested Builder refuses null for uuid and name at the
 * setter, and build() refuses to construct until both have been given. The two location properties
 * may stay null throughout. equals and hashCode compare uuid and name directly and the location
 * properties null-safely.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.UUID;

final class AutoValue_SegmentationTapResponse extends SegmentationTapResponse {

  private final UUID uuid;

  /**
   * uuid and name are never null in a built instance, whereas locationUuid and locationName may
   * be. That difference decides which comparisons below need a null check.
   */
  private final String name;

  private final @Nullable UUID locationUuid;

  private final @Nullable String locationName;

  private AutoValue_SegmentationTapResponse(
      UUID uuid,
      String name,
      @Nullable UUID locationUuid,
      @Nullable String locationName) {
    this.uuid = uuid;
    this.name = name;
    this.locationUuid = locationUuid;
    this.locationName = locationName;
  }

  @JsonProperty(value = "uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "name")
  @Override
  public String name() {
    return name;
  }

  @JsonProperty(value = "location_uuid")
  @Override
  public @Nullable UUID locationUuid() {
    return locationUuid;
  }

  @JsonProperty(value = "location_name")
  @Override
  public @Nullable String locationName() {
    return locationName;
  }

  @Override
  public String toString() {
    return "SegmentationTapResponse{"
        + "uuid=" + uuid + ", "
        + "name=" + name + ", "
        + "locationUuid=" + locationUuid + ", "
        + "locationName=" + locationName
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SegmentationTapResponse) {
      SegmentationTapResponse that = (SegmentationTapResponse) o;
      // uuid and name can be dereferenced directly because build() guarantees them. Each location
      // property uses the null-safe form, so two taps without a location compare equal on that
      // property.
      return this.uuid.equals(that.uuid())
          && this.name.equals(that.name())
          && (this.locationUuid == null ? that.locationUuid() == null : this.locationUuid.equals(that.locationUuid()))
          && (this.locationName == null ? that.locationName() == null : this.locationName.equals(that.locationName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    // A missing location contributes 0 to the hash. This keeps hashCode consistent with equals,
    // which counts two null locations as equal.
    h$ ^= (locationUuid == null) ? 0 : this.locationUuid.hashCode();
    h$ *= 1000003;
    h$ ^= (locationName == null) ? 0 : this.locationName.hashCode();
    return h$;
  }

  static final class Builder extends SegmentationTapResponse.Builder {
    /**
     * These two builder fields are nullable only because they start unset. Their setters still
     * reject null, so the only way they reach build() as null is if the setter was never called.
     */
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String name;
    private @Nullable UUID locationUuid;
    private @Nullable String locationName;
    Builder() {
    }
    @Override
    public SegmentationTapResponse.Builder uuid(UUID uuid) {
      // Rejecting null here means a bad uuid is reported by the setter that received it instead of
      // as a missing property in build().
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public SegmentationTapResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public SegmentationTapResponse.Builder locationUuid(@Nullable UUID locationUuid) {
      this.locationUuid = locationUuid;
      return this;
    }
    @Override
    public SegmentationTapResponse.Builder locationName(@Nullable String locationName) {
      this.locationName = locationName;
      return this;
    }
    @Override
    public SegmentationTapResponse build() {
      // Both required properties are checked together so the message lists every one that is
      // absent. With only name set, it reads "Missing required properties: uuid".
      if (this.uuid == null
          || this.name == null) {
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The location values are handed over exactly as they were set, including null, and this is
      // the only place that calls the private constructor.
      return new AutoValue_SegmentationTapResponse(
          this.uuid,
          this.name,
          this.locationUuid,
          this.locationName);
    }
  }

}
