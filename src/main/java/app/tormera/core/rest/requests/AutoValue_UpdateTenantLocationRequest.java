/*
 * Carries a tenant location update: a required name plus an optional description, latitude and
 * longitude. The nested Builder stores the values, and build() refuses to continue without a name.
 * The private constructor then copies the four values into final fields that are read through
 * accessors. equals, hashCode and toString cover all four fields, so equal requests behave the
 * same in hash-based collections and in logs.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;

final class AutoValue_UpdateTenantLocationRequest extends UpdateTenantLocationRequest {

  private final @NotEmpty String name;

  private final @Nullable String description;

  private final @Min(-90) @Max(90) @Nullable Double latitude;

  private final @Min(-180) @Max(180) @Nullable Double longitude;

  private AutoValue_UpdateTenantLocationRequest(
      @NotEmpty String name,
      @Nullable String description,
      @Min(-90) @Max(90) @Nullable Double latitude,
      @Min(-180) @Max(180) @Nullable Double longitude) {
    // Only name is guaranteed non-null here; description and both coordinates may be null.
    this.name = name;
    this.description = description;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @NotEmpty
  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public String description() {
    return description;
  }

  @Min(-90) @Max(90)
  @Nullable
  @Override
  public Double latitude() {
    return latitude;
  }

  @Min(-180) @Max(180)
  @Nullable
  @Override
  public Double longitude() {
    return longitude;
  }

  @Override
  public String toString() {
    return "UpdateTenantLocationRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "latitude=" + latitude + ", "
        + "longitude=" + longitude
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any UpdateTenantLocationRequest through its accessors, and two nulls in an
    // optional field count as a match.
    if (o instanceof UpdateTenantLocationRequest) {
      UpdateTenantLocationRequest that = (UpdateTenantLocationRequest) o;
      return this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && (this.latitude == null ? that.latitude() == null : this.latitude.equals(that.latitude()))
          && (this.longitude == null ? that.longitude() == null : this.longitude.equals(that.longitude()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step computes h = (h * 1000003) ^ fieldHash, and a null optional field adds 0. For a
    // request with only a name, the result is (1000003 ^ name.hashCode()) multiplied by 1000003
    // three more times, with int overflow wrapping.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= (this.description == null) ? 0 : this.description.hashCode();
    h$ *= 1000003;
    h$ ^= (this.latitude == null) ? 0 : this.latitude.hashCode();
    h$ *= 1000003;
    h$ ^= (this.longitude == null) ? 0 : this.longitude.hashCode();
    return h$;
  }

  static final class Builder extends UpdateTenantLocationRequest.Builder {
    private @Nullable @NotEmpty String name;
    private @Nullable String description;
    private @Nullable @Min(-90) @Max(90) Double latitude;
    private @Nullable @Min(-180) @Max(180) Double longitude;
    Builder() {
    }
    @Override
    public UpdateTenantLocationRequest.Builder name(@NotEmpty String name) {
      // Null is refused here even though the parameter is annotated NotEmpty, and an empty name is
      // still stored.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public UpdateTenantLocationRequest.Builder description(@Nullable String description) {
      this.description = description;
      return this;
    }
    @Override
    public UpdateTenantLocationRequest.Builder latitude(@Nullable Double latitude) {
      this.latitude = latitude;
      return this;
    }
    @Override
    public UpdateTenantLocationRequest.Builder longitude(@Nullable Double longitude) {
      this.longitude = longitude;
      return this;
    }
    @Override
    public UpdateTenantLocationRequest build() {
      // Name is the only required property, so the message is always "Missing required properties:
      // name". The coordinate ranges are not checked at this point.
      if (this.name == null) {
        String missing = " name";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdateTenantLocationRequest(
          this.name,
          this.description,
          this.latitude,
          this.longitude);
    }
  }

}
