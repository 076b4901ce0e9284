/*
 * Pairs a count with a list of device summaries as an immutable JSON response value, created only
 * through the nested Builder. build() requires both total and devices to have been set. Nothing
 * here ties total to the size of devices, so the two can differ.
 */
package app.tormera.core.rest.responses.bluetooth;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_BluetoothDeviceSummaryListResponse extends BluetoothDeviceSummaryListResponse {

  private final long total;

  private final List<BluetoothDeviceSummaryDetailsResponse> devices;

  private AutoValue_BluetoothDeviceSummaryListResponse(
      long total,
      List<BluetoothDeviceSummaryDetailsResponse> devices) {
    this.total = total;
    this.devices = devices;
  }

  @JsonProperty("total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty("devices")
  @Override
  public List<BluetoothDeviceSummaryDetailsResponse> devices() {
    return devices;
  }

  @Override
  public String toString() {
    return "BluetoothDeviceSummaryListResponse{"
         + "total=" + total + ", "
         + "devices=" + devices + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BluetoothDeviceSummaryListResponse) {
      BluetoothDeviceSummaryListResponse that = (BluetoothDeviceSummaryListResponse) o;
      return this.total == that.total()
          && this.devices.equals(that.devices());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // XORs the high and low 32 bits of total so that both halves affect the hash. For example,
    // total 5 contributes 5, while 2^32 contributes 1.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= devices.hashCode();
    return h$;
  }

  static final class Builder extends BluetoothDeviceSummaryListResponse.Builder {
    private long total;
    private @Nullable List<BluetoothDeviceSummaryDetailsResponse> devices;
    /**
     * Bit 1 records that total was set, because the primitive default 0 is itself a valid count.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public BluetoothDeviceSummaryListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryListResponse.Builder devices(List<BluetoothDeviceSummaryDetailsResponse> devices) {
      if (devices == null) {
        throw new NullPointerException("Null devices");
      }
      this.devices = devices;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryListResponse build() {
      // Fails if total was never set or devices is null. The exception message names whichever of
      // the two is missing.
      if (set$0 != 1
          || this.devices == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.devices == null) {
          missing.append(" devices");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BluetoothDeviceSummaryListResponse(
          this.total,
          this.devices);
    }
  }

}
