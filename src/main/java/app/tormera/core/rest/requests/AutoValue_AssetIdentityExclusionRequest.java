/*
 * Implements AssetIdentityExclusionRequest as an immutable value holder. The nested Builder
 * collects five optional properties, build passes them to the private constructor, and the
 * accessors, equals, hashCode and toString all read the same final fields. Equality is by value
 * over all five fields, so two requests parsed from identical bodies compare equal and hash alike.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_AssetIdentityExclusionRequest extends AssetIdentityExclusionRequest {

  private final @Nullable String name;

  private final @Nullable String description;

  private final @Nullable Boolean enabled;

  private final @Nullable String mac;

  private final @Nullable List<String> types;

  /**
   * Private, so Builder.build is the only way in; no argument is checked, and the types list is
   * stored as the same reference it was given.
   */
  private AutoValue_AssetIdentityExclusionRequest(
      @Nullable String name,
      @Nullable String description,
      @Nullable Boolean enabled,
      @Nullable String mac,
      @Nullable List<String> types) {
    this.name = name;
    this.description = description;
    this.enabled = enabled;
    this.mac = mac;
    this.types = types;
  }

  @Override
  public @Nullable String name() {
    return name;
  }

  @Override
  public @Nullable String description() {
    return description;
  }

  @Override
  public @Nullable Boolean enabled() {
    return enabled;
  }

  @Override
  public @Nullable String mac() {
    return mac;
  }

  @Override
  public @Nullable List<String> types() {
    return types;
  }

  @Override
  public String toString() {
    return "AssetIdentityExclusionRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "enabled=" + enabled + ", "
        + "mac=" + mac + ", "
        + "types=" + types
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any AssetIdentityExclusionRequest and reads the other side through its accessors, so
    // it does not depend on the other object's fields; a null o fails instanceof and returns
    // false.
    if (o instanceof AssetIdentityExclusionRequest) {
      AssetIdentityExclusionRequest that = (AssetIdentityExclusionRequest) o;
      // Each pair counts as equal when both are null or when equals holds; types is compared
      // element by element in order, so [MAC_CHANGE, DUPLICATE_MAC] differs from the reverse, and
      // null differs from an empty list.
      return (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && (this.enabled == null ? that.enabled() == null : this.enabled.equals(that.enabled()))
          && (this.mac == null ? that.mac() == null : this.mac.equals(that.mac()))
          && (this.types == null ? that.types() == null : this.types.equals(that.types()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply-then-XOR over the fields in declaration order, with int overflow wrapping; a null
    // field contributes 0, which keeps the hash consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    h$ ^= (enabled == null) ? 0 : enabled.hashCode();
    h$ *= 1000003;
    h$ ^= (mac == null) ? 0 : mac.hashCode();
    h$ *= 1000003;
    h$ ^= (types == null) ? 0 : types.hashCode();
    return h$;
  }

  static final class Builder extends AssetIdentityExclusionRequest.Builder {
    private String name;
    private String description;
    private Boolean enabled;
    private String mac;
    private List<String> types;
    Builder() {
    }
    @Override
    public AssetIdentityExclusionRequest.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public AssetIdentityExclusionRequest.Builder description(String description) {
      this.description = description;
      return this;
    }
    @Override
    public AssetIdentityExclusionRequest.Builder enabled(Boolean enabled) {
      this.enabled = enabled;
      return this;
    }
    @Override
    public AssetIdentityExclusionRequest.Builder mac(String mac) {
      this.mac = mac;
      return this;
    }
    @Override
    public AssetIdentityExclusionRequest.Builder types(List<String> types) {
      this.types = types;
      return this;
    }
    @Override
    public AssetIdentityExclusionRequest build() {
      return new AutoValue_AssetIdentityExclusionRequest(
          this.name,
          this.description,
          this.enabled,
          this.mac,
          this.types);
    }
  }

}
