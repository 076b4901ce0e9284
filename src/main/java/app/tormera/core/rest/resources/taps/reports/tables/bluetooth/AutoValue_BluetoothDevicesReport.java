/*
 * Wraps the list of Bluetooth device reports as an immutable value built through the nested
 * Builder, which insists that the list is set. Equality and hashing rest entirely on that list.
 */
package app.tormera.core.rest.resources.taps.reports.tables.bluetooth;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_BluetoothDevicesReport extends BluetoothDevicesReport {

  private final List<BluetoothDeviceReport> devices;

  private AutoValue_BluetoothDevicesReport(
      List<BluetoothDeviceReport> devices) {
    this.devices = devices;
  }

  @Override
  public List<BluetoothDeviceReport> devices() {
    return devices;
  }

  @Override
  public String toString() {
    return "BluetoothDevicesReport{"
        + "devices=" + devices
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BluetoothDevicesReport) {
      BluetoothDevicesReport that = (BluetoothDevicesReport) o;
      // List equality is order-sensitive, so the same devices in another order are unequal.
      return this.devices.equals(that.devices());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same fold as the per-device report: for an empty list, whose hash is 1, the result is
    // 1000003 ^ 1 = 1000002.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= devices.hashCode();
    return h$;
  }

  static final class Builder extends BluetoothDevicesReport.Builder {
    private @Nullable List<BluetoothDeviceReport> devices;
    Builder() {
    }
    @Override
    public BluetoothDevicesReport.Builder devices(List<BluetoothDeviceReport> devices) {
      if (devices == null) {
        throw new NullPointerException("Null devices");
      }
      this.devices = devices;
      return this;
    }
    @Override
    public BluetoothDevicesReport build() {
      // Catches a builder whose devices setter was never called; an empty list passes.
      if (this.devices == null) {
        String missing = " devices";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BluetoothDevicesReport(
          this.devices);
    }
  }

}
