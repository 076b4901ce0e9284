/*
 * Implements DHCPFingerprintExclusionRequest as an immutable holder of five optional properties:
 * name, description, enabled flag, MAC and a list of transaction type strings. The nested Builder
 * gathers values in any order and build hands them to the private constructor. The accessors,
 * toString, equals and hashCode all read those same final fields. Nothing here validates the MAC
 * or the transaction types.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_DHCPFingerprintExclusionRequest extends DHCPFingerprintExclusionRequest {

  private final @Nullable String name;

  private final @Nullable String description;

  /**
   * Boxed, so an absent flag stays null rather than turning into false.
   */
  private final @Nullable Boolean enabled;

  private final @Nullable String mac;

  /**
   * Held as the same list reference the builder received, so equals and hashCode follow that
   * list's contents at the time they run.
   */
  private final @Nullable List<String> transactionTypes;

  private AutoValue_DHCPFingerprintExclusionRequest(
      @Nullable String name,
      @Nullable String description,
      @Nullable Boolean enabled,
      @Nullable String mac,
      @Nullable List<String> transactionTypes) {
    this.name = name;
    this.description = description;
    this.enabled = enabled;
    this.mac = mac;
    this.transactionTypes = transactionTypes;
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
  public @Nullable List<String> transactionTypes() {
    return transactionTypes;
  }

  @Override
  public String toString() {
    return "DHCPFingerprintExclusionRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "enabled=" + enabled + ", "
        + "mac=" + mac + ", "
        + "transactionTypes=" + transactionTypes
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DHCPFingerprintExclusionRequest and compares through the other object's
    // accessors; anything else, including null, gives false.
    if (o instanceof DHCPFingerprintExclusionRequest) {
      DHCPFingerprintExclusionRequest that = (DHCPFingerprintExclusionRequest) o;
      // In each position null matches only null, so an omitted transactionTypes is not equal to an
      // empty list, and list order matters.
      return (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && (this.enabled == null ? that.enabled() == null : this.enabled.equals(that.enabled()))
          && (this.mac == null ? that.mac() == null : this.mac.equals(that.mac()))
          && (this.transactionTypes == null ? that.transactionTypes() == null : this.transactionTypes.equals(that.transactionTypes()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in the same five fields in the same order as equals, multiplying by 1000003 and then
    // XOR-ing each field's hash, with 0 for null; overflow wraps silently.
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
    h$ ^= (transactionTypes == null) ? 0 : transactionTypes.hashCode();
    return h$;
  }

  /**
   * Fields start null and build applies no required-field check, so build() on a fresh builder
   * yields a request with every property null.
   */
  static final class Builder extends DHCPFingerprintExclusionRequest.Builder {
    private String name;
    private String description;
    private Boolean enabled;
    private String mac;
    private List<String> transactionTypes;
    Builder() {
    }
    @Override
    public DHCPFingerprintExclusionRequest.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionRequest.Builder description(String description) {
      this.description = description;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionRequest.Builder enabled(Boolean enabled) {
      this.enabled = enabled;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionRequest.Builder mac(String mac) {
      this.mac = mac;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionRequest.Builder transactionTypes(List<String> transactionTypes) {
      this.transactionTypes = transactionTypes;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionRequest build() {
      return new AutoValue_DHCPFingerprintExclusionRequest(
          this.name,
          this.description,
          this.enabled,
          this.mac,
          this.transactionTypes);
    }
  }

}
