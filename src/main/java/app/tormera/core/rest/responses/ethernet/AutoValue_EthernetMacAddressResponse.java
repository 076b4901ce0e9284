/*
 * Immutable value for a MAC address in Ethernet responses: a required address string plus an
 * optional OUI, asset id, active flag, context and role, each exposed to Jackson under a
 * snake_case name. The nested Builder is the only caller of the private constructor and makes sure
 * address is present. equals and hashCode treat a null optional field as a value of its own, so
 * two responses with the same address and the same missing fields compare equal and hash alike.
 */
package app.tormera.core.rest.responses.ethernet;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.UUID;

final class AutoValue_EthernetMacAddressResponse extends EthernetMacAddressResponse {

  private final String address;

  private final @Nullable String oui;

  private final @Nullable UUID assetId;

  private final @Nullable Boolean assetIsActive;

  private final @Nullable EthernetMacAddressContextResponse context;

  private final @Nullable L4AddressMacRoleResponse role;

  private AutoValue_EthernetMacAddressResponse(
      String address,
      @Nullable String oui,
      @Nullable UUID assetId,
      @Nullable Boolean assetIsActive,
      @Nullable EthernetMacAddressContextResponse context,
      @Nullable L4AddressMacRoleResponse role) {
    this.address = address;
    this.oui = oui;
    this.assetId = assetId;
    this.assetIsActive = assetIsActive;
    this.context = context;
    this.role = role;
  }

  @JsonProperty(value = "address")
  @Override public String address() {
    return address;
  }

  @JsonProperty(value = "oui")
  @Override public @Nullable String oui() {
    return oui;
  }

  @JsonProperty(value = "asset_id")
  @Override public @Nullable UUID assetId() {
    return assetId;
  }

  /**
   * Boxed Boolean, so three states reach JSON: true, false and null.
   */
  @JsonProperty(value = "asset_is_active")
  @Override public @Nullable Boolean assetIsActive() {
    return assetIsActive;
  }

  @JsonProperty(value = "context")
  @Override public @Nullable EthernetMacAddressContextResponse context() {
    return context;
  }

  @JsonProperty(value = "role")
  @Schema(description = "What the MAC address is to the IP address it is returned with. DEVICE: its asset claimed the private IPv4 address by ARP, it is the device that has the address. UNCLAIMED: it did not claim the private IPv4 address, usually because it is a router that forwarded the traffic. PUBLIC: the address is a public one, which usually is behind the gateway. UNKNOWN for every other address. For UNCLAIMED and PUBLIC, the MAC address comes without asset and context. Not set where the MAC address is returned on its own.")
  @Override public @Nullable L4AddressMacRoleResponse role() {
    return role;
  }

  @Override
  public String toString() {
    return "EthernetMacAddressResponse{"
        + "address=" + address + ", "
        + "oui=" + oui + ", "
        + "assetId=" + assetId + ", "
        + "assetIsActive=" + assetIsActive + ", "
        + "context=" + context + ", "
        + "role=" + role
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EthernetMacAddressResponse) {
      EthernetMacAddressResponse that = (EthernetMacAddressResponse) o;
      // Each optional field counts null and null as equal and otherwise delegates to equals. The
      // other object is read through its accessors, so any EthernetMacAddressResponse may match.
      return this.address.equals(that.address())
          && (this.oui == null ? that.oui() == null : this.oui.equals(that.oui()))
          && (this.assetId == null ? that.assetId() == null : this.assetId.equals(that.assetId()))
          && (this.assetIsActive == null ? that.assetIsActive() == null : this.assetIsActive.equals(that.assetIsActive()))
          && (this.context == null ? that.context() == null : this.context.equals(that.context()))
          && (this.role == null ? that.role() == null : this.role.equals(that.role()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.address.hashCode();
    h$ *= 1000003;
    // A null field adds 0 to the XOR, but the multiply still runs, so absent fields keep their
    // positions distinct in the hash.
    h$ ^= (oui == null) ? 0 : this.oui.hashCode();
    h$ *= 1000003;
    h$ ^= (assetId == null) ? 0 : this.assetId.hashCode();
    h$ *= 1000003;
    h$ ^= (assetIsActive == null) ? 0 : this.assetIsActive.hashCode();
    h$ *= 1000003;
    h$ ^= (context == null) ? 0 : this.context.hashCode();
    h$ *= 1000003;
    h$ ^= (role == null) ? 0 : this.role.hashCode();
    return h$;
  }

  static final class Builder extends EthernetMacAddressResponse.Builder {
    private @Nullable String address;
    private @Nullable String oui;
    private @Nullable UUID assetId;
    private @Nullable Boolean assetIsActive;
    private @Nullable EthernetMacAddressContextResponse context;
    private @Nullable L4AddressMacRoleResponse role;
    @Override
    public EthernetMacAddressResponse.Builder address(String address) {
      // A null address fails here with a NullPointerException, at the caller's setter call, rather
      // than later in build.
      if (address == null) {
        throw new NullPointerException("Null address");
      }
      this.address = address;
      return this;
    }
    @Override
    public EthernetMacAddressResponse.Builder oui(@Nullable String oui) {
      // Passing null clears a value set earlier, since the setter just overwrites the field.
      this.oui = oui;
      return this;
    }
    @Override
    public EthernetMacAddressResponse.Builder assetId(@Nullable UUID assetId) {
      this.assetId = assetId;
      return this;
    }
    @Override
    public EthernetMacAddressResponse.Builder assetIsActive(@Nullable Boolean assetIsActive) {
      this.assetIsActive = assetIsActive;
      return this;
    }
    @Override
    public EthernetMacAddressResponse.Builder context(@Nullable EthernetMacAddressContextResponse context) {
      this.context = context;
      return this;
    }
    @Override
    public EthernetMacAddressResponse.Builder role(@Nullable L4AddressMacRoleResponse role) {
      this.role = role;
      return this;
    }
    @Override
    public EthernetMacAddressResponse build() {
      // address is the only required property. For example, a builder given only oui and role
      // fails here with "Missing required properties: address". Empty strings pass, because only
      // null is checked.
      if (this.address == null) {
        String missing = " address";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's fields by reference, so the built value holds the same context and
      // role objects the builder was given.
      return new AutoValue_EthernetMacAddressResponse(
          this.address,
          this.oui,
          this.assetId,
          this.assetIsActive,
          this.context,
          this.role);
    }
  }

}
