/*
 * Describes an update to a custom UAV type: a match type and value, an optional default
 * classification, the type and name, and an optional model. The Builder takes the values one at a
 * time and throws at once on null for the four required strings. build() throws if any of those
 * four was never set; otherwise the private constructor stores all six in final fields. Accessors,
 * toString, equals and hashCode read the same six values, so the object behaves as a plain value.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;

final class AutoValue_UpdateUavCustomTypeRequest extends UpdateUavCustomTypeRequest {

  /**
   * NotBlank is only a declared constraint on the required strings; this class itself accepts
   * empty or whitespace-only text.
   */
  private final @NotBlank String matchType;

  private final @NotBlank String matchValue;

  private final @Nullable String defaultClassification;

  private final @NotBlank String type;

  private final @NotBlank String name;

  private final @Nullable String model;

  /**
   * Reached only through build(), which guarantees the four NotBlank fields are non-null;
   * defaultClassification and model may be null.
   */
  private AutoValue_UpdateUavCustomTypeRequest(
      @NotBlank String matchType,
      @NotBlank String matchValue,
      @Nullable String defaultClassification,
      @NotBlank String type,
      @NotBlank String name,
      @Nullable String model) {
    this.matchType = matchType;
    this.matchValue = matchValue;
    this.defaultClassification = defaultClassification;
    this.type = type;
    this.name = name;
    this.model = model;
  }

  @NotBlank
  @Override
  public String matchType() {
    return matchType;
  }

  @NotBlank
  @Override
  public String matchValue() {
    return matchValue;
  }

  @Nullable
  @Override
  public String defaultClassification() {
    return defaultClassification;
  }

  @NotBlank
  @Override
  public String type() {
    return type;
  }

  @NotBlank
  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public String model() {
    return model;
  }

  @Override
  public String toString() {
    // Prints every field, and null optional fields appear as "null".
    return "UpdateUavCustomTypeRequest{"
        + "matchType=" + matchType + ", "
        + "matchValue=" + matchValue + ", "
        + "defaultClassification=" + defaultClassification + ", "
        + "type=" + type + ", "
        + "name=" + name + ", "
        + "model=" + model
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UpdateUavCustomTypeRequest) {
      UpdateUavCustomTypeRequest that = (UpdateUavCustomTypeRequest) o;
      // Required fields use equals directly because they cannot be null, while the two optional
      // ones match when both are null or equal. Any UpdateUavCustomTypeRequest qualifies, and its
      // values are read through accessors.
      return this.matchType.equals(that.matchType())
          && this.matchValue.equals(that.matchValue())
          && (this.defaultClassification == null ? that.defaultClassification() == null : this.defaultClassification.equals(that.defaultClassification()))
          && this.type.equals(that.type())
          && this.name.equals(that.name())
          && (this.model == null ? that.model() == null : this.model.equals(that.model()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fields are folded in declaration order, so swapping matchType and matchValue between two
    // requests normally changes the hash even though the same strings are involved.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.matchType.hashCode();
    h$ *= 1000003;
    h$ ^= this.matchValue.hashCode();
    h$ *= 1000003;
    h$ ^= (this.defaultClassification == null) ? 0 : this.defaultClassification.hashCode();
    h$ *= 1000003;
    h$ ^= this.type.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= (this.model == null) ? 0 : this.model.hashCode();
    return h$;
  }

  static final class Builder extends UpdateUavCustomTypeRequest.Builder {
    private @Nullable @NotBlank String matchType;
    private @Nullable @NotBlank String matchValue;
    private @Nullable String defaultClassification;
    private @Nullable @NotBlank String type;
    private @Nullable @NotBlank String name;
    private @Nullable String model;
    Builder() {
    }
    @Override
    public UpdateUavCustomTypeRequest.Builder matchType(@NotBlank String matchType) {
      // Null fails fast at the setter, and the message names the field.
      if (matchType == null) {
        throw new NullPointerException("Null matchType");
      }
      this.matchType = matchType;
      return this;
    }
    @Override
    public UpdateUavCustomTypeRequest.Builder matchValue(@NotBlank String matchValue) {
      if (matchValue == null) {
        throw new NullPointerException("Null matchValue");
      }
      this.matchValue = matchValue;
      return this;
    }
    /**
     * Optional: passing null clears a value set earlier.
     */
    @Override
    public UpdateUavCustomTypeRequest.Builder defaultClassification(@Nullable String defaultClassification) {
      this.defaultClassification = defaultClassification;
      return this;
    }
    @Override
    public UpdateUavCustomTypeRequest.Builder type(@NotBlank String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public UpdateUavCustomTypeRequest.Builder name(@NotBlank String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public UpdateUavCustomTypeRequest.Builder model(@Nullable String model) {
      this.model = model;
      return this;
    }
    @Override
    public UpdateUavCustomTypeRequest build() {
      // One combined check covers every required string, and the message is assembled only when at
      // least one is missing.
      if (this.matchType == null
          || this.matchValue == null
          || this.type == null
          || this.name == null) {
        // Lists every missing field in a fixed order; for example, with type and name unset the
        // message is "Missing required properties: type name".
        StringBuilder missing = new StringBuilder();
        if (this.matchType == null) {
          missing.append(" matchType");
        }
        if (this.matchValue == null) {
          missing.append(" matchValue");
        }
        if (this.type == null) {
          missing.append(" type");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdateUavCustomTypeRequest(
          this.matchType,
          this.matchValue,
          this.defaultClassification,
          this.type,
          this.name,
          this.model);
    }
  }

}
