/*
 * Immutable holder for one histogram value, made of an optional value object, a required type and
 * optional metadata, which Jackson writes under the keys value, type and metadata. Instances come
 * only from the nested Builder, whose build() checks that a type was given before it calls the
 * private constructor. equals and hashCode then cover all three fields, and two null values or two
 * null metadata entries count as equal.
 */
package app.tormera.core.rest.responses.shared;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

final class AutoValue_HistogramValueStructureResponse extends HistogramValueStructureResponse {

  @Nullable
  private final Object value;

  /**
   * This is the only required field, and the builder rejects null for it, so equals and hashCode
   * can dereference it without a check.
   */
  private final HistogramValueType valueType;

  @Nullable
  private final Object metadata;

  private AutoValue_HistogramValueStructureResponse(
      @Nullable Object value,
      HistogramValueType valueType,
      @Nullable Object metadata) {
    this.value = value;
    this.valueType = valueType;
    this.metadata = metadata;
  }

  @Override
  @JsonProperty(value = "value")
  public @Nullable Object value() {
    return value;
  }

  @Override
  @JsonProperty(value = "type")
  public HistogramValueType valueType() {
    return valueType;
  }

  @Override
  @JsonProperty(value = "metadata")
  public @Nullable Object metadata() {
    return metadata;
  }

  @Override
  public String toString() {
    return "HistogramValueStructureResponse{"
        + "value=" + value + ", "
        + "valueType=" + valueType + ", "
        + "metadata=" + metadata
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof HistogramValueStructureResponse) {
      HistogramValueStructureResponse that = (HistogramValueStructureResponse) o;
      // Fields are compared through the other object's accessors, so any
      // HistogramValueStructureResponse with matching fields is equal; a nullable field matches
      // when both sides are null.
      return (this.value == null ? that.value() == null : this.value.equals(that.value()))
          && this.valueType.equals(that.valueType())
          && (this.metadata == null ? that.metadata() == null : this.metadata.equals(that.metadata()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying the running hash by 1000003 and then XORing the
    // field's hash, with a null value or metadata adding 0, so field order affects the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (value == null) ? 0 : value.hashCode();
    h$ *= 1000003;
    h$ ^= valueType.hashCode();
    h$ *= 1000003;
    h$ ^= (metadata == null) ? 0 : metadata.hashCode();
    return h$;
  }

  static final class Builder extends HistogramValueStructureResponse.Builder {
    private Object value;
    private @org.jspecify.annotations.Nullable HistogramValueType valueType;
    private Object metadata;
    Builder() {
    }
    @Override
    public HistogramValueStructureResponse.Builder value(@Nullable Object value) {
      this.value = value;
      return this;
    }
    @Override
    public HistogramValueStructureResponse.Builder valueType(HistogramValueType valueType) {
      if (valueType == null) {
        throw new NullPointerException("Null valueType");
      }
      this.valueType = valueType;
      return this;
    }
    @Override
    public HistogramValueStructureResponse.Builder metadata(@Nullable Object metadata) {
      this.metadata = metadata;
      return this;
    }
    @Override
    public HistogramValueStructureResponse build() {
      // valueType has no default, so a builder on which valueType was never called fails here with
      // "Missing required properties: valueType"; value and metadata may be left unset and become
      // null.
      if (this.valueType == null) {
        String missing = " valueType";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_HistogramValueStructureResponse(
          this.value,
          this.valueType,
          this.metadata);
    }
  }

}
