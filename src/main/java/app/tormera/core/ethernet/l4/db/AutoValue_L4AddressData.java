/*
 * Immutable record of one address endpoint: a required address string plus an optional MAC, port,
 * geolocation and set of address attributes, each exposed under a JSON property of the same name.
 * The nested Builder collects fields through fluent setters, and build passes them to the private
 * constructor but rejects a missing address. Every field other than address may stay null, so
 * equals and hashCode treat null as a value of its own.
 */
package app.tormera.core.ethernet.l4.db;

import app.tormera.core.ethernet.GeoData;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

final class AutoValue_L4AddressData extends L4AddressData {

  private final @Nullable String mac;

  /**
   * The only required field. The builder guarantees it is non-null, which lets equals and hashCode
   * call its methods directly without a null check.
   */
  private final String address;

  private final @Nullable Integer port;

  private final @Nullable GeoData geo;

  private final @Nullable L4AddressAttributes attributes;

  private AutoValue_L4AddressData(
      @Nullable String mac,
      String address,
      @Nullable Integer port,
      @Nullable GeoData geo,
      @Nullable L4AddressAttributes attributes) {
    this.mac = mac;
    this.address = address;
    this.port = port;
    this.geo = geo;
    this.attributes = attributes;
  }

  @JsonProperty(value = "mac")
  @Override
  public @Nullable String mac() {
    return mac;
  }

  @JsonProperty(value = "address")
  @Override
  public String address() {
    return address;
  }

  @JsonProperty(value = "port")
  @Override
  public @Nullable Integer port() {
    return port;
  }

  @JsonProperty(value = "geo")
  @Override
  public @Nullable GeoData geo() {
    return geo;
  }

  @JsonProperty(value = "attributes")
  @Override
  public @Nullable L4AddressAttributes attributes() {
    return attributes;
  }

  @Override
  public String toString() {
    return "L4AddressData{"
        + "mac=" + mac + ", "
        + "address=" + address + ", "
        + "port=" + port + ", "
        + "geo=" + geo + ", "
        + "attributes=" + attributes
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof L4AddressData) {
      L4AddressData that = (L4AddressData) o;
      // Each optional field is compared in a null-aware way: two nulls match, and null against a
      // value does not. Any L4AddressData is accepted through its accessors, not only this class.
      return (this.mac == null ? that.mac() == null : this.mac.equals(that.mac()))
          && this.address.equals(that.address())
          && (this.port == null ? that.port() == null : this.port.equals(that.port()))
          && (this.geo == null ? that.geo() == null : this.geo.equals(that.geo()))
          && (this.attributes == null ? that.attributes() == null : this.attributes.equals(that.attributes()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null optional field adds 0 to the mix, which keeps the hash consistent with equals, where
    // two nulls count as equal.
    h$ ^= (mac == null) ? 0 : this.mac.hashCode();
    h$ *= 1000003;
    h$ ^= this.address.hashCode();
    h$ *= 1000003;
    h$ ^= (port == null) ? 0 : this.port.hashCode();
    h$ *= 1000003;
    h$ ^= (geo == null) ? 0 : this.geo.hashCode();
    h$ *= 1000003;
    h$ ^= (attributes == null) ? 0 : this.attributes.hashCode();
    return h$;
  }

  static final class Builder extends L4AddressData.Builder {
    private @Nullable String mac;
    private String address;
    private @Nullable Integer port;
    private @Nullable GeoData geo;
    private @Nullable L4AddressAttributes attributes;
    Builder() {
    }
    @Override
    public L4AddressData.Builder mac(@Nullable String mac) {
      this.mac = mac;
      return this;
    }
    @Override
    public L4AddressData.Builder address(String address) {
      // Rejects null when it is set, so the failure points at the caller. A builder that never
      // calls address at all is caught later in build.
      if (address == null) {
        throw new NullPointerException("Null address");
      }
      this.address = address;
      return this;
    }
    @Override
    public L4AddressData.Builder port(@Nullable Integer port) {
      this.port = port;
      return this;
    }
    @Override
    public L4AddressData.Builder geo(@Nullable GeoData geo) {
      this.geo = geo;
      return this;
    }
    @Override
    public L4AddressData.Builder attributes(@Nullable L4AddressAttributes attributes) {
      this.attributes = attributes;
      return this;
    }
    @Override
    public L4AddressData build() {
      // Only address is checked, because the other four fields may stay null. An unset address
      // fails here with a message that names it.
      if (this.address == null) {
        String missing = " address";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_L4AddressData(
          this.mac,
          this.address,
          this.port,
          this.geo,
          this.attributes);
    }
  }

}
