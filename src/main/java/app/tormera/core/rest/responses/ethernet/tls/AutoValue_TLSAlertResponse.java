/*
 * Holds one immutable alert record: a direction string, numeric level and description codes, an
 * optional description name and an encrypted flag. Jackson serialises it through the annotated
 * accessors under the keys given in @JsonProperty. Callers fill a Builder, whose build() checks
 * that every required value was supplied before it calls the private constructor. equals and
 * hashCode cover all five values.
 */
package app.tormera.core.rest.responses.ethernet.tls;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

final class AutoValue_TLSAlertResponse extends TLSAlertResponse {

  private final String direction;

  private final int level;

  private final int description;

  @Nullable
  private final String descriptionName;

  private final boolean encrypted;

  /**
   * Only Builder.build() calls this, and it has already rejected a null direction, so direction is
   * non-null here; descriptionName may be null.
   */
  private AutoValue_TLSAlertResponse(
      String direction,
      int level,
      int description,
      @Nullable String descriptionName,
      boolean encrypted) {
    this.direction = direction;
    this.level = level;
    this.description = description;
    this.descriptionName = descriptionName;
    this.encrypted = encrypted;
  }

  @JsonProperty(value = "direction")
  @Override
  public String direction() {
    return direction;
  }

  @JsonProperty(value = "level")
  @Override
  public int level() {
    return level;
  }

  @JsonProperty(value = "description")
  @Override
  public int description() {
    return description;
  }

  /**
   * The JSON key is snake_case ("description_name") while the accessor is camelCase, so JSON
   * clients must use this key.
   */
  @JsonProperty(value = "description_name")
  @Nullable
  @Override
  public String descriptionName() {
    return descriptionName;
  }

  @JsonProperty(value = "encrypted")
  @Override
  public boolean encrypted() {
    return encrypted;
  }

  @Override
  public String toString() {
    return "TLSAlertResponse{"
        + "direction=" + direction + ", "
        + "level=" + level + ", "
        + "description=" + description + ", "
        + "descriptionName=" + descriptionName + ", "
        + "encrypted=" + encrypted
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The type test is against the abstract TLSAlertResponse, not this class, so any
    // implementation whose accessors return equal values compares equal; descriptionName is the
    // only value compared null-safely.
    if (o instanceof TLSAlertResponse) {
      TLSAlertResponse that = (TLSAlertResponse) o;
      return this.direction.equals(that.direction())
          && this.level == that.level()
          && this.description == that.description()
          && (this.descriptionName == null ? that.descriptionName() == null : this.descriptionName.equals(that.descriptionName()))
          && this.encrypted == that.encrypted();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each value in the same order as equals, multiplies by 1000003 and XORs
    // in that value's hash; null descriptionName adds 0 and booleans add 1231 or 1237, as
    // Boolean.hashCode does.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= direction.hashCode();
    h$ *= 1000003;
    h$ ^= level;
    h$ *= 1000003;
    h$ ^= description;
    h$ *= 1000003;
    h$ ^= (descriptionName == null) ? 0 : descriptionName.hashCode();
    h$ *= 1000003;
    h$ ^= encrypted ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends TLSAlertResponse.Builder {
    private @org.jspecify.annotations.Nullable String direction;
    private int level;
    private int description;
    private String descriptionName;
    private boolean encrypted;
    /**
     * Primitives cannot be null, so this bit mask records which were set: 1 for level, 2 for
     * description and 4 for encrypted, making 7 when all three are present.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public TLSAlertResponse.Builder direction(String direction) {
      // A null direction fails here, at the call, rather than later in build().
      if (direction == null) {
        throw new NullPointerException("Null direction");
      }
      this.direction = direction;
      return this;
    }
    @Override
    public TLSAlertResponse.Builder level(int level) {
      this.level = level;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TLSAlertResponse.Builder description(int description) {
      this.description = description;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TLSAlertResponse.Builder descriptionName(String descriptionName) {
      // null is accepted, since descriptionName is optional.
      this.descriptionName = descriptionName;
      return this;
    }
    @Override
    public TLSAlertResponse.Builder encrypted(boolean encrypted) {
      this.encrypted = encrypted;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public TLSAlertResponse build() {
      // If level and encrypted are set but description is not, set$0 is 1|4 = 5, which is not 7,
      // and the exception reads "Missing required properties: description"; all missing names are
      // reported in one message.
      if (set$0 != 7
          || this.direction == null) {
        StringBuilder missing = new StringBuilder();
        if (this.direction == null) {
          missing.append(" direction");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" level");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" description");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" encrypted");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TLSAlertResponse(
          this.direction,
          this.level,
          this.description,
          this.descriptionName,
          this.encrypted);
    }
  }

}
