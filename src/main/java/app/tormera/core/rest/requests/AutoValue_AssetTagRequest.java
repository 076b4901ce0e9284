/*
 * Implements AssetTagRequest as an immutable pair of name and description, built only through the
 * nested Builder and compared by value on both fields.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;

final class AutoValue_AssetTagRequest extends AssetTagRequest {

  private final @Nullable String name;

  private final @Nullable String description;

  private AutoValue_AssetTagRequest(
      @Nullable String name,
      @Nullable String description) {
    this.name = name;
    this.description = description;
  }

  @Override
  public @Nullable String name() {
    return name;
  }

  @Override
  public @Nullable String description() {
    return description;
  }

  /**
   * Nulls print as text: a tag named core with no description renders as
   * AssetTagRequest{name=core, description=null}.
   */
  @Override
  public String toString() {
    return "AssetTagRequest{"
        + "name=" + name + ", "
        + "description=" + description
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AssetTagRequest) {
      AssetTagRequest that = (AssetTagRequest) o;
      return (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && (this.description == null ? that.description() == null : this.description.equals(that.description()));
    }
    return false;
  }

  /**
   * With both fields null the result is 1*1000003*1000003, which wraps in int arithmetic to
   * -721379959; XOR with 0 leaves it unchanged.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    return h$;
  }

  static final class Builder extends AssetTagRequest.Builder {
    private String name;
    private String description;
    Builder() {
    }
    @Override
    public AssetTagRequest.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public AssetTagRequest.Builder description(String description) {
      this.description = description;
      return this;
    }
    /**
     * Can be called repeatedly; each call returns a new instance with the builder's current
     * values, and later setter calls do not affect it.
     */
    @Override
    public AssetTagRequest build() {
      return new AutoValue_AssetTagRequest(
          this.name,
          this.description);
    }
  }

}
