/*
 * Carries the values for creating a custom UAV type. A match type, match value, type and name are
 * all required; a default classification and a model are optional. The nested Builder records
 * values and rejects null for the four required ones as soon as they are passed. build() then
 * fails if any of the four was never set, and otherwise hands everything to the private
 * constructor. The stored fields back the accessors, equals, hashCode and toString, always in the
 * same order. The @NotBlank annotations only declare a rule; nothing here rejects an empty or
 * whitespace-only string.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;

final class AutoValue_CreateUavCustomTypeRequest extends CreateUavCustomTypeRequest {

  @NotBlank
  private final String matchType;

  @NotBlank
  private final String matchValue;

  private final @Nullable String defaultClassification;

  @NotBlank
  private final String type;

  @NotBlank
  private final String name;

  private final @Nullable String model;

  private AutoValue_CreateUavCustomTypeRequest(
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
    return "CreateUavCustomTypeRequest{"
        + "matchType=" + matchType + ", "
        + "matchValue=" + matchValue + ", "
        + "defaultClassification=" + defaultClassification + ", "
        + "type=" + type + ", "
        + "name=" + name + ", "
        + "model=" + model
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any CreateUavCustomTypeRequest through its accessors, field by field in
    // declaration order, and stops at the first mismatch. The four required fields are compared
    // directly because they can never be null here. defaultClassification and model count as equal
    // when both are null.
    if (o instanceof CreateUavCustomTypeRequest) {
      CreateUavCustomTypeRequest that = (CreateUavCustomTypeRequest) o;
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
    // Folds in each of the six fields by multiplying by 1000003 and XOR-ing its hash. A null
    // optional field adds 0 but still takes part in the multiplication, so moving a value from one
    // field to another changes the hash; overflow wraps silently.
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

  static final class Builder extends CreateUavCustomTypeRequest.Builder {
    @NotBlank
    private @org.jspecify.annotations.Nullable String matchType;
    @NotBlank
    private @org.jspecify.annotations.Nullable String matchValue;
    private String defaultClassification;
    @NotBlank
    private @org.jspecify.annotations.Nullable String type;
    @NotBlank
    private @org.jspecify.annotations.Nullable String name;
    private String model;
    Builder() {
    }
    @Override
    public CreateUavCustomTypeRequest.Builder matchType(String matchType) {
      if (matchType == null) {
        throw new NullPointerException("Null matchType");
      }
      this.matchType = matchType;
      return this;
    }
    @Override
    public CreateUavCustomTypeRequest.Builder matchValue(String matchValue) {
      if (matchValue == null) {
        throw new NullPointerException("Null matchValue");
      }
      this.matchValue = matchValue;
      return this;
    }
    @Override
    public CreateUavCustomTypeRequest.Builder defaultClassification(String defaultClassification) {
      // defaultClassification and model accept null, which clears a value set earlier.
      this.defaultClassification = defaultClassification;
      return this;
    }
    @Override
    public CreateUavCustomTypeRequest.Builder type(String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public CreateUavCustomTypeRequest.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public CreateUavCustomTypeRequest.Builder model(String model) {
      this.model = model;
      return this;
    }
    @Override
    public CreateUavCustomTypeRequest build() {
      // Checks every required field first, then lists each missing one in declaration order with a
      // leading space. With only name set, the message reads "Missing required properties:
      // matchType matchValue type".
      if (this.matchType == null
          || this.matchValue == null
          || this.type == null
          || this.name == null) {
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
      // build() leaves the builder's state unchanged, so calling it again returns another, equal
      // request.
      return new AutoValue_CreateUavCustomTypeRequest(
          this.matchType,
          this.matchValue,
          this.defaultClassification,
          this.type,
          this.name,
          this.model);
    }
  }

}
