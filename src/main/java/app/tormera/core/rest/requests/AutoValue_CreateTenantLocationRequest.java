/*
 * Carries the values for creating a tenant location: a required name, plus an optional
 * description, latitude and longitude. The nested Builder gathers the values, and build() insists
 * only that a name was set before the private constructor stores them unchanged for the accessors,
 * equals, hashCode and toString. Annotations on the fields and accessors declare a latitude range
 * of -90 to 90 and a longitude range of -180 to 180. Neither the builder nor the constructor
 * checks these ranges, so an out-of-range value or an empty name passes through this class
 * untouched.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;

final class AutoValue_CreateTenantLocationRequest extends CreateTenantLocationRequest {

  @NotEmpty
  private final String name;

  private final @Nullable String description;

  private final @Nullable @Min(-90L) @Max(90L) Double latitude;

  private final @Nullable @Min(-180L) @Max(180L) Double longitude;

  private AutoValue_CreateTenantLocationRequest(
      @NotEmpty String name,
      @Nullable String description,
      @Nullable @Min(-90L) @Max(90L) Double latitude,
      @Nullable @Min(-180L) @Max(180L) Double longitude) {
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

  @Nullable
  @Min(-90)
  @Max(90)
  @Override
  public Double latitude() {
    return latitude;
  }

  @Nullable
  @Min(-180)
  @Max(180)
  @Override
  public Double longitude() {
    return longitude;
  }

  @Override
  public String toString() {
    return "CreateTenantLocationRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "latitude=" + latitude + ", "
        + "longitude=" + longitude
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any CreateTenantLocationRequest and compares it through its accessors. The name is
    // never null here, while each optional field counts as equal when both sides are null.
    if (o instanceof CreateTenantLocationRequest) {
      CreateTenantLocationRequest that = (CreateTenantLocationRequest) o;
      return this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && (this.latitude == null ? that.latitude() == null : this.latitude.equals(that.latitude()))
          && (this.longitude == null ? that.longitude() == null : this.longitude.equals(that.longitude()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then XORs in each field's hash, with null giving 0. With only a
    // name set, the result is (1000003 ^ name hash) multiplied by 1000003 three more times,
    // wrapping on overflow.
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

  static final class Builder extends CreateTenantLocationRequest.Builder {
    @NotEmpty
    private @org.jspecify.annotations.Nullable String name;
    private String description;
    @Min(-90)
    @Max(90)
    private Double latitude;
    @Min(-180)
    @Max(180)
    private Double longitude;
    Builder() {
    }
    @Override
    public CreateTenantLocationRequest.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public CreateTenantLocationRequest.Builder description(String description) {
      // Description, latitude and longitude accept null, so passing null clears an earlier value.
      this.description = description;
      return this;
    }
    @Override
    public CreateTenantLocationRequest.Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }
    @Override
    public CreateTenantLocationRequest.Builder longitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }
    @Override
    public CreateTenantLocationRequest build() {
      // Name is the only required value, so the message uses a fixed string: an unset name gives
      // "Missing required properties: name".
      if (this.name == null) {
        String missing = " name";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateTenantLocationRequest(
          this.name,
          this.description,
          this.latitude,
          this.longitude);
    }
  }

}
