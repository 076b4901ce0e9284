/*
 * Holds the values of a tap update request: a name, a description, optional location and floor
 * ids, and optional latitude and longitude. Callers set fields through the nested Builder's
 * chained setters and then call build(). build() rejects a missing name or description before it
 * hands all six values to the private constructor. The finished object exposes its values only
 * through accessors, and toString, equals and hashCode all read the same six fields, so two
 * requests with identical values compare equal and hash alike.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;

import java.util.UUID;

/**
 * Instances come only from Builder.build(), because the constructor is private. The range and
 * emptiness annotations are metadata for a Bean Validation validator and are not checked by this
 * class.
 */
final class AutoValue_UpdateTapRequest extends UpdateTapRequest {

  private final @NotEmpty String name;

  private final @NotEmpty String description;

  private final @Nullable UUID location;

  private final @Nullable UUID floor;

  private final @Min(-90) @Max(90) @Nullable Double latitude;

  private final @Min(-180) @Max(180) @Nullable Double longitude;

  private AutoValue_UpdateTapRequest(
      @NotEmpty String name,
      @NotEmpty String description,
      @Nullable UUID location,
      @Nullable UUID floor,
      @Min(-90) @Max(90) @Nullable Double latitude,
      @Min(-180) @Max(180) @Nullable Double longitude) {
    // Values are stored as passed: name and description are non-null because build() checked them,
    // while the other four may be null.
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
    return "UpdateTapRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "location=" + location + ", "
        + "floor=" + floor + ", "
        + "latitude=" + latitude + ", "
        + "longitude=" + longitude
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any UpdateTapRequest, not only this class, and reads the other side through its
    // accessors; nullable fields match when both are null. Coordinates use Double.equals, so 0.0
    // and -0.0 differ while NaN matches NaN.
    if (o instanceof UpdateTapRequest) {
      UpdateTapRequest that = (UpdateTapRequest) o;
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
    // Folds the fields in declaration order: multiply the running value by 1000003, then XOR the
    // next field's hash, with null adding 0. Int overflow simply wraps, and equal values always
    // give the same hash, which keeps it consistent with equals.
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

  static final class Builder extends UpdateTapRequest.Builder {
    private @Nullable @NotEmpty String name;
    private @Nullable @NotEmpty String description;
    private @Nullable UUID location;
    private @Nullable UUID floor;
    private @Nullable @Min(-90) @Max(90) Double latitude;
    private @Nullable @Min(-180) @Max(180) Double longitude;
    Builder() {
    }
    @Override
    public UpdateTapRequest.Builder name(String name) {
      // Null is refused at once, so the error surfaces where the field was set; an empty string is
      // accepted here and by build().
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public UpdateTapRequest.Builder description(String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    /**
     * Optional setters accept null, which also clears a value set earlier.
     */
    @Override
    public UpdateTapRequest.Builder location(@Nullable UUID location) {
      this.location = location;
      return this;
    }
    @Override
    public UpdateTapRequest.Builder floor(@Nullable UUID floor) {
      this.floor = floor;
      return this;
    }
    @Override
    public UpdateTapRequest.Builder latitude(@Nullable Double latitude) {
      this.latitude = latitude;
      return this;
    }
    @Override
    public UpdateTapRequest.Builder longitude(@Nullable Double longitude) {
      this.longitude = longitude;
      return this;
    }
    @Override
    public UpdateTapRequest build() {
      // Only whether the two required fields are null is checked. With neither set, the message
      // reads "Missing required properties: name description", and coordinate ranges are not
      // enforced here.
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
      return new AutoValue_UpdateTapRequest(
          this.name,
          this.description,
          this.location,
          this.floor,
          this.latitude,
          this.longitude);
    }
  }

}
