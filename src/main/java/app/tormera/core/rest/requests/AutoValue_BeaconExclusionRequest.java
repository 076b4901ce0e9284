/*
 * Carries the optional settings of a beacon exclusion request as an immutable value, where every
 * field may be null. The nested Builder collects values through chained setters, and build() hands
 * all of them to the private constructor in declaration order. equals, hashCode and toString each
 * walk the fields in that same order, treating null as a value of its own.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_BeaconExclusionRequest extends BeaconExclusionRequest {

  private final @Nullable String name;

  private final @Nullable String description;

  /**
   * Boxed Boolean, so null, TRUE and FALSE are three distinct states, and equals and hashCode keep
   * them apart.
   */
  private final @Nullable Boolean enabled;

  private final @Nullable String destinationCidr;

  private final @Nullable String destinationHost;

  private final @Nullable String destinationPorts;

  /**
   * No copy is taken here: the field holds the same list reference given to Builder.beaconTypes.
   * If the caller later changes that list, beaconTypes(), equals and hashCode see the change.
   */
  private final @Nullable List<String> beaconTypes;

  private final @Nullable String sourceCidr;

  private final @Nullable String sourceMac;

  private final @Nullable Boolean applyToExistingBeacons;

  private AutoValue_BeaconExclusionRequest(
      @Nullable String name,
      @Nullable String description,
      @Nullable Boolean enabled,
      @Nullable String destinationCidr,
      @Nullable String destinationHost,
      @Nullable String destinationPorts,
      @Nullable List<String> beaconTypes,
      @Nullable String sourceCidr,
      @Nullable String sourceMac,
      @Nullable Boolean applyToExistingBeacons) {
    this.name = name;
    this.description = description;
    this.enabled = enabled;
    this.destinationCidr = destinationCidr;
    this.destinationHost = destinationHost;
    this.destinationPorts = destinationPorts;
    this.beaconTypes = beaconTypes;
    this.sourceCidr = sourceCidr;
    this.sourceMac = sourceMac;
    this.applyToExistingBeacons = applyToExistingBeacons;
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
  public @Nullable String destinationCidr() {
    return destinationCidr;
  }

  @Override
  public @Nullable String destinationHost() {
    return destinationHost;
  }

  @Override
  public @Nullable String destinationPorts() {
    return destinationPorts;
  }

  @Override
  public @Nullable List<String> beaconTypes() {
    return beaconTypes;
  }

  @Override
  public @Nullable String sourceCidr() {
    return sourceCidr;
  }

  @Override
  public @Nullable String sourceMac() {
    return sourceMac;
  }

  @Override
  public @Nullable Boolean applyToExistingBeacons() {
    return applyToExistingBeacons;
  }

  @Override
  public String toString() {
    // A null field prints as the word null, e.g. an unset name gives "name=null".
    return "BeaconExclusionRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "enabled=" + enabled + ", "
        + "destinationCidr=" + destinationCidr + ", "
        + "destinationHost=" + destinationHost + ", "
        + "destinationPorts=" + destinationPorts + ", "
        + "beaconTypes=" + beaconTypes + ", "
        + "sourceCidr=" + sourceCidr + ", "
        + "sourceMac=" + sourceMac + ", "
        + "applyToExistingBeacons=" + applyToExistingBeacons
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BeaconExclusionRequest) {
      BeaconExclusionRequest that = (BeaconExclusionRequest) o;
      // Each field matches when both sides are null or equals() holds, and the && chain stops at
      // the first field that differs. beaconTypes uses List.equals, so both element order and
      // element equality count.
      return (this.name == null ? that.name() == null : this.name.equals(that.name()))
           && (this.description == null ? that.description() == null : this.description.equals(that.description()))
           && (this.enabled == null ? that.enabled() == null : this.enabled.equals(that.enabled()))
           && (this.destinationCidr == null ? that.destinationCidr() == null : this.destinationCidr.equals(that.destinationCidr()))
           && (this.destinationHost == null ? that.destinationHost() == null : this.destinationHost.equals(that.destinationHost()))
           && (this.destinationPorts == null ? that.destinationPorts() == null : this.destinationPorts.equals(that.destinationPorts()))
           && (this.beaconTypes == null ? that.beaconTypes() == null : this.beaconTypes.equals(that.beaconTypes()))
           && (this.sourceCidr == null ? that.sourceCidr() == null : this.sourceCidr.equals(that.sourceCidr()))
           && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
           && (this.applyToExistingBeacons == null ? that.applyToExistingBeacons() == null : this.applyToExistingBeacons.equals(that.applyToExistingBeacons()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in declaration order, this multiplies by 1000003 and then XORs the field
    // hash, using 0 for null. Swapping the values of two fields therefore changes the result in
    // general. The int multiplication may overflow and wrap, which keeps the value deterministic.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : this.name.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : this.description.hashCode();
    h$ *= 1000003;
    h$ ^= (enabled == null) ? 0 : this.enabled.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationCidr == null) ? 0 : this.destinationCidr.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationHost == null) ? 0 : this.destinationHost.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationPorts == null) ? 0 : this.destinationPorts.hashCode();
    h$ *= 1000003;
    h$ ^= (beaconTypes == null) ? 0 : this.beaconTypes.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceCidr == null) ? 0 : this.sourceCidr.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceMac == null) ? 0 : this.sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (applyToExistingBeacons == null) ? 0 : this.applyToExistingBeacons.hashCode();
    return h$;
  }

  /**
   * Acts as a mutable staging area. Every field starts null, and the setters accept null too, so
   * build() never fails for a missing value.
   */
  static final class Builder extends BeaconExclusionRequest.Builder {
    private String name;
    private String description;
    private Boolean enabled;
    private String destinationCidr;
    private String destinationHost;
    private String destinationPorts;
    private List<String> beaconTypes;
    private String sourceCidr;
    private String sourceMac;
    private Boolean applyToExistingBeacons;
    Builder() {
    }
    @Override
    public BeaconExclusionRequest.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public BeaconExclusionRequest.Builder description(String description) {
      this.description = description;
      return this;
    }
    @Override
    public BeaconExclusionRequest.Builder enabled(Boolean enabled) {
      this.enabled = enabled;
      return this;
    }
    @Override
    public BeaconExclusionRequest.Builder destinationCidr(String destinationCidr) {
      this.destinationCidr = destinationCidr;
      return this;
    }
    @Override
    public BeaconExclusionRequest.Builder destinationHost(String destinationHost) {
      this.destinationHost = destinationHost;
      return this;
    }
    @Override
    public BeaconExclusionRequest.Builder destinationPorts(String destinationPorts) {
      this.destinationPorts = destinationPorts;
      return this;
    }
    @Override
    public BeaconExclusionRequest.Builder beaconTypes(List<String> beaconTypes) {
      this.beaconTypes = beaconTypes;
      return this;
    }
    @Override
    public BeaconExclusionRequest.Builder sourceCidr(String sourceCidr) {
      this.sourceCidr = sourceCidr;
      return this;
    }
    @Override
    public BeaconExclusionRequest.Builder sourceMac(String sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }
    @Override
    public BeaconExclusionRequest.Builder applyToExistingBeacons(Boolean applyToExistingBeacons) {
      this.applyToExistingBeacons = applyToExistingBeacons;
      return this;
    }
    @Override
    public BeaconExclusionRequest build() {
      // Arguments must follow the constructor's parameter order. Two String arguments swapped here
      // would still compile but would land in the wrong fields.
      return new AutoValue_BeaconExclusionRequest(
          this.name,
          this.description,
          this.enabled,
          this.destinationCidr,
          this.destinationHost,
          this.destinationPorts,
          this.beaconTypes,
          this.sourceCidr,
          this.sourceMac,
          this.applyToExistingBeacons);
    }
  }

}
