/*
 * Holds the immutable values for creating a tap: a required name and description, plus an optional
 * location, floor, latitude and longitude. Instances come only from the nested Builder. Its
 * setters record values, and its build() checks that both required strings were set before it
 * calls the private constructor. equals, hashCode and toString all work over the same six values,
 * so two requests with equal fields act the same as map keys or set members. The constraint
 * annotations only declare rules; nothing in this class rejects an empty string.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotEmpty;

import java.util.UUID;

final class AutoValue_CreateTapRequest extends CreateTapRequest {

  @NotEmpty
  private final String name;

  @NotEmpty
  private final String description;

  private final @Nullable UUID location;

  private final @Nullable UUID floor;

  private final @Nullable Double latitude;

  private final @Nullable Double longitude;

  private AutoValue_CreateTapRequest(
      @NotEmpty String name,
      @NotEmpty String description,
      @Nullable UUID location,
      @Nullable UUID floor,
      @Nullable Double latitude,
      @Nullable Double longitude) {
    this.name = name;
    this.description = description;
    this.location = location;
    this.floor = floor;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @NotEmpty
  @Override
  public String name() {
    return name;
  }

  @NotEmpty
  @Override
  public String description() {
    return description;
  }

  @Nullable
  @Override
  public UUID location() {
    return location;
  }

  @Nullable
  @Override
  public UUID floor() {
    return floor;
  }

  @Nullable
  @Override
  public Double latitude() {
    return latitude;
  }

  @Nullable
  @Override
  public Double longitude() {
    return longitude;
  }

  @Override
  public String toString() {
    return "CreateTapRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "location=" + location + ", "
        + "floor=" + floor + ", "
        + "latitude=" + latitude + ", "
        + "longitude=" + longitude
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any CreateTapRequest, not only this class, and reads the other side through its
    // accessors. Each nullable field counts as equal when both sides are null. Double.equals
    // treats two NaN values as equal but 0.0 and -0.0 as different.
    if (o instanceof CreateTapRequest) {
      CreateTapRequest that = (CreateTapRequest) o;
      return this.name.equals(that.name())
          && this.description.equals(that.description())
          && (this.location == null ? that.location() == null : this.location.equals(that.location()))
          && (this.floor == null ? that.floor() == null : this.floor.equals(that.floor()))
          && (this.latitude == null ? that.latitude() == null : this.latitude.equals(that.latitude()))
          && (this.longitude == null ? that.longitude() == null : this.longitude.equals(that.longitude()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in each field by multiplying by 1000003 and then XOR-ing the field's hash, with null
    // counting as 0; int overflow wraps silently. For example, a name hashing to 0 leaves h$ at
    // 1000003 after the first fold. Because every fold multiplies first, moving a value from one
    // field to another changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.description.hashCode();
    h$ *= 1000003;
    h$ ^= (this.location == null) ? 0 : this.location.hashCode();
    h$ *= 1000003;
    h$ ^= (this.floor == null) ? 0 : this.floor.hashCode();
    h$ *= 1000003;
    h$ ^= (this.latitude == null) ? 0 : this.latitude.hashCode();
    h$ *= 1000003;
    h$ ^= (this.longitude == null) ? 0 : this.longitude.hashCode();
    return h$;
  }

  static final class Builder extends CreateTapRequest.Builder {
    @NotEmpty
    private @org.jspecify.annotations.Nullable String name;
    @NotEmpty
    private @org.jspecify.annotations.Nullable String description;
    private UUID location;
    private UUID floor;
    private Double latitude;
    private Double longitude;
    Builder() {
    }
    @Override
    public CreateTapRequest.Builder name(String name) {
      // Required setters reject null at once, so a required value can never be cleared once set;
      // only build() catches one that was never set.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public CreateTapRequest.Builder description(String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    @Override
    public CreateTapRequest.Builder location(UUID location) {
      // Optional setters accept null, which clears any value set earlier.
      this.location = location;
      return this;
    }
    @Override
    public CreateTapRequest.Builder floor(UUID floor) {
      this.floor = floor;
      return this;
    }
    @Override
    public CreateTapRequest.Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }
    @Override
    public CreateTapRequest.Builder longitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }
    @Override
    public CreateTapRequest build() {
      // Appends each unset required name with a leading space, so a builder with neither set fails
      // with "Missing required properties: name description".
      if (this.name == null
          || this.description == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.description == null) {
          missing.append(" description");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateTapRequest(
          this.name,
          this.description,
          this.location,
          this.floor,
          this.latitude,
          this.longitude);
    }
  }

}
