/*
 * Describes one Bluetooth MAC address as an immutable JSON value, built through the nested
 * Builder. Only address is required. oui, isRandomized and context may be null, and equals and
 * hashCode treat null as a value of its own. build() checks address alone and passes the optional
 * fields through unchanged.
 */
package app.tormera.core.rest.responses.bluetooth;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

final class AutoValue_BluetoothMacAddressResponse extends BluetoothMacAddressResponse {

  private final String address;

  private final @Nullable String oui;

  /**
   * Boxed Boolean, so it has three states: true, false, or null when the value was never given.
   */
  private final @Nullable Boolean isRandomized;

  private final @Nullable BluetoothMacAddressContextResponse context;

  private AutoValue_BluetoothMacAddressResponse(
      String address,
      @Nullable String oui,
      @Nullable Boolean isRandomized,
      @Nullable BluetoothMacAddressContextResponse context) {
    this.address = address;
    this.oui = oui;
    this.isRandomized = isRandomized;
    this.context = context;
  }

  @JsonProperty("address")
  @Override
  public String address() {
    return address;
  }

  @JsonProperty("oui")
  @Override
  public @Nullable String oui() {
    return oui;
  }

  @JsonProperty("is_randomized")
  @Override
  public @Nullable Boolean isRandomized() {
    return isRandomized;
  }

  @JsonProperty("context")
  @Override
  public @Nullable BluetoothMacAddressContextResponse context() {
    return context;
  }

  @Override
  public String toString() {
    return "BluetoothMacAddressResponse{"
         + "address=" + address + ", "
         + "oui=" + oui + ", "
         + "isRandomized=" + isRandomized + ", "
         + "context=" + context + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BluetoothMacAddressResponse) {
      BluetoothMacAddressResponse that = (BluetoothMacAddressResponse) o;
      // Each optional field matches only if both sides are null or both are equal. A null oui on
      // one side and "" on the other is a mismatch.
      return this.address.equals(that.address())
          && (this.oui == null ? that.oui() == null : this.oui.equals(that.oui()))
          && (this.isRandomized == null ? that.isRandomized() == null : this.isRandomized.equals(that.isRandomized()))
          && (this.context == null ? that.context() == null : this.context.equals(that.context()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= address.hashCode();
    h$ *= 1000003;
    // A null field contributes 0 before the next multiplication. Values that are equal under
    // equals, including both-null cases, therefore hash the same.
    h$ ^= (oui == null) ? 0 : oui.hashCode();
    h$ *= 1000003;
    h$ ^= (isRandomized == null) ? 0 : isRandomized.hashCode();
    h$ *= 1000003;
    h$ ^= (context == null) ? 0 : context.hashCode();
    return h$;
  }

  static final class Builder extends BluetoothMacAddressResponse.Builder {
    private @org.jspecify.annotations.Nullable String address;
    private String oui;
    private Boolean isRandomized;
    private BluetoothMacAddressContextResponse context;
    Builder() {
    }
    @Override
    public BluetoothMacAddressResponse.Builder address(String address) {
      if (address == null) {
        throw new NullPointerException("Null address");
      }
      this.address = address;
      return this;
    }
    /**
     * Unlike address, null is accepted here. Passing null clears a previously set oui. The same
     * holds for isRandomized and context.
     */
    @Override
    public BluetoothMacAddressResponse.Builder oui(String oui) {
      this.oui = oui;
      return this;
    }
    @Override
    public BluetoothMacAddressResponse.Builder isRandomized(Boolean isRandomized) {
      this.isRandomized = isRandomized;
      return this;
    }
    @Override
    public BluetoothMacAddressResponse.Builder context(BluetoothMacAddressContextResponse context) {
      this.context = context;
      return this;
    }
    @Override
    public BluetoothMacAddressResponse build() {
      // Address is the only required property, so the message always names just it.
      if (this.address == null) {
        String missing = " address";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BluetoothMacAddressResponse(
          this.address,
          this.oui,
          this.isRandomized,
          this.context);
    }
  }

}
