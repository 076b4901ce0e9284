/*
 * Holds one Bluetooth device entry of a report as an immutable value: five required fields (mac,
 * alias, device, transport, lastSeen) and eleven optional ones that may be null. Values enter only
 * through the nested Builder. Its setters fill mutable slots, and its build() checks the required
 * five before calling the private constructor. equals and hashCode cover all sixteen fields and
 * tolerate nulls, so two instances holding the same values match and hash alike. toString prints
 * every field in declaration order.
 */
package app.tormera.core.rest.resources.taps.reports.tables.bluetooth;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Final, so no subclass can change the field-by-field equals and hashCode below. Instances come
 * only from Builder.build(), since the constructor is private.
 */
final class AutoValue_BluetoothDeviceReport extends BluetoothDeviceReport {

  /**
   * Required fields: build() refuses to create an instance while any of these five is unset, so
   * they are never null after construction.
   */
  private final String mac;

  private final String alias;

  private final String device;

  private final String transport;

  private final DateTime lastSeen;

  /**
   * Optional fields from here on: each stays null when its builder setter was never called or was
   * passed null, and the accessors return that null unchanged.
   */
  private final @Nullable String name;

  private final @Nullable Integer rssi;

  private final @Nullable Integer companyId;

  private final @Nullable Integer classNumber;

  private final @Nullable Integer appearance;

  private final @Nullable String modalias;

  private final @Nullable Integer txPower;

  private final @Nullable String manufacturerData;

  /**
   * The lists and the nested map are kept as the references handed to the builder; neither the
   * builder nor the constructor copies them.
   */
  private final @Nullable List<String> uuids;

  private final @Nullable List<String> serviceData;

  private final @Nullable Map<String, Map<String, Object>> tags;

  /**
   * Private, so every instance passes through Builder.build() and its required-field check; the
   * arguments follow the declaration order of the fields.
   */
  private AutoValue_BluetoothDeviceReport(
      String mac,
      String alias,
      String device,
      String transport,
      DateTime lastSeen,
      @Nullable String name,
      @Nullable Integer rssi,
      @Nullable Integer companyId,
      @Nullable Integer classNumber,
      @Nullable Integer appearance,
      @Nullable String modalias,
      @Nullable Integer txPower,
      @Nullable String manufacturerData,
      @Nullable List<String> uuids,
      @Nullable List<String> serviceData,
      @Nullable Map<String, Map<String, Object>> tags) {
    this.mac = mac;
    this.alias = alias;
    this.device = device;
    this.transport = transport;
    this.lastSeen = lastSeen;
    this.name = name;
    this.rssi = rssi;
    this.companyId = companyId;
    this.classNumber = classNumber;
    this.appearance = appearance;
    this.modalias = modalias;
    this.txPower = txPower;
    this.manufacturerData = manufacturerData;
    this.uuids = uuids;
    this.serviceData = serviceData;
    this.tags = tags;
  }

  @Override
  public String mac() {
    return mac;
  }

  @Override
  public String alias() {
    return alias;
  }

  @Override
  public String device() {
    return device;
  }

  @Override
  public String transport() {
    return transport;
  }

  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public @Nullable String name() {
    return name;
  }

  @Override
  public @Nullable Integer rssi() {
    return rssi;
  }

  @Override
  public @Nullable Integer companyId() {
    return companyId;
  }

  @Override
  public @Nullable Integer classNumber() {
    return classNumber;
  }

  @Override
  public @Nullable Integer appearance() {
    return appearance;
  }

  @Override
  public @Nullable String modalias() {
    return modalias;
  }

  @Override
  public @Nullable Integer txPower() {
    return txPower;
  }

  @Override
  public @Nullable String manufacturerData() {
    return manufacturerData;
  }

  @Override
  public @Nullable List<String> uuids() {
    return uuids;
  }

  @Override
  public @Nullable List<String> serviceData() {
    return serviceData;
  }

  @Override
  public @Nullable Map<String, Map<String, Object>> tags() {
    return tags;
  }

  /**
   * A null optional field appears as the text null; for example, a device with no name prints
   * name=null. Lists and maps use their own toString.
   */
  @Override
  public String toString() {
    return "BluetoothDeviceReport{"
        + "mac=" + mac + ", "
        + "alias=" + alias + ", "
        + "device=" + device + ", "
        + "transport=" + transport + ", "
        + "lastSeen=" + lastSeen + ", "
        + "name=" + name + ", "
        + "rssi=" + rssi + ", "
        + "companyId=" + companyId + ", "
        + "classNumber=" + classNumber + ", "
        + "appearance=" + appearance + ", "
        + "modalias=" + modalias + ", "
        + "txPower=" + txPower + ", "
        + "manufacturerData=" + manufacturerData + ", "
        + "uuids=" + uuids + ", "
        + "serviceData=" + serviceData + ", "
        + "tags=" + tags
        + "}";
  }

  /**
   * Accepts any BluetoothDeviceReport, not only this class, and reads the other side through its
   * accessors. Required fields are compared directly because they are non-null here. Each optional
   * field matches when both sides are null or when equals holds, so rssi null against rssi -60 is
   * unequal. lastSeen uses Joda DateTime.equals, which also compares chronology, so the same
   * instant in two time zones does not match. uuids and serviceData compare in list order.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BluetoothDeviceReport) {
      BluetoothDeviceReport that = (BluetoothDeviceReport) o;
      return this.mac.equals(that.mac())
          && this.alias.equals(that.alias())
          && this.device.equals(that.device())
          && this.transport.equals(that.transport())
          && this.lastSeen.equals(that.lastSeen())
          && (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && (this.rssi == null ? that.rssi() == null : this.rssi.equals(that.rssi()))
          && (this.companyId == null ? that.companyId() == null : this.companyId.equals(that.companyId()))
          && (this.classNumber == null ? that.classNumber() == null : this.classNumber.equals(that.classNumber()))
          && (this.appearance == null ? that.appearance() == null : this.appearance.equals(that.appearance()))
          && (this.modalias == null ? that.modalias() == null : this.modalias.equals(that.modalias()))
          && (this.txPower == null ? that.txPower() == null : this.txPower.equals(that.txPower()))
          && (this.manufacturerData == null ? that.manufacturerData() == null : this.manufacturerData.equals(that.manufacturerData()))
          && (this.uuids == null ? that.uuids() == null : this.uuids.equals(that.uuids()))
          && (this.serviceData == null ? that.serviceData() == null : this.serviceData.equals(that.serviceData()))
          && (this.tags == null ? that.tags() == null : this.tags.equals(that.tags()));
    }
    return false;
  }

  /**
   * Folds in each field in declaration order: multiply the running value by 1000003, then XOR in
   * the field's hash, with 0 standing for a null optional field. Starting from 1, the first step
   * gives 1000003 ^ mac.hashCode(). Later multiplications overflow and wrap as Java int arithmetic
   * does, which only mixes bits further. Because it uses the same fields and null rule as equals,
   * equal reports hash alike.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= mac.hashCode();
    h$ *= 1000003;
    h$ ^= alias.hashCode();
    h$ *= 1000003;
    h$ ^= device.hashCode();
    h$ *= 1000003;
    h$ ^= transport.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= (rssi == null) ? 0 : rssi.hashCode();
    h$ *= 1000003;
    h$ ^= (companyId == null) ? 0 : companyId.hashCode();
    h$ *= 1000003;
    h$ ^= (classNumber == null) ? 0 : classNumber.hashCode();
    h$ *= 1000003;
    h$ ^= (appearance == null) ? 0 : appearance.hashCode();
    h$ *= 1000003;
    h$ ^= (modalias == null) ? 0 : modalias.hashCode();
    h$ *= 1000003;
    h$ ^= (txPower == null) ? 0 : txPower.hashCode();
    h$ *= 1000003;
    h$ ^= (manufacturerData == null) ? 0 : manufacturerData.hashCode();
    h$ *= 1000003;
    h$ ^= (uuids == null) ? 0 : uuids.hashCode();
    h$ *= 1000003;
    h$ ^= (serviceData == null) ? 0 : serviceData.hashCode();
    h$ *= 1000003;
    h$ ^= (tags == null) ? 0 : tags.hashCode();
    return h$;
  }

  /**
   * Each setter returns this for chaining, and a second call to the same setter overwrites the
   * first value. build() can be called repeatedly, each time yielding a new report that shares the
   * same list and map references.
   */
  static final class Builder extends BluetoothDeviceReport.Builder {
    /**
     * Null here means not yet set: these start empty even though the finished report requires
     * them, and build() tests for exactly this null.
     */
    private @org.jspecify.annotations.Nullable String mac;
    private @org.jspecify.annotations.Nullable String alias;
    private @org.jspecify.annotations.Nullable String device;
    private @org.jspecify.annotations.Nullable String transport;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Optional slots start null and may be set back to null, which build() passes through
     * unchanged.
     */
    private String name;
    private Integer rssi;
    private Integer companyId;
    private Integer classNumber;
    private Integer appearance;
    private String modalias;
    private Integer txPower;
    private String manufacturerData;
    private List<String> uuids;
    private List<String> serviceData;
    private Map<String, Map<String, Object>> tags;
    Builder() {
    }
    @Override
    public BluetoothDeviceReport.Builder mac(String mac) {
      // Required values fail fast: a null is rejected when set rather than only at build(), so the
      // NullPointerException names the exact property.
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder alias(String alias) {
      if (alias == null) {
        throw new NullPointerException("Null alias");
      }
      this.alias = alias;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder device(String device) {
      if (device == null) {
        throw new NullPointerException("Null device");
      }
      this.device = device;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder transport(String transport) {
      if (transport == null) {
        throw new NullPointerException("Null transport");
      }
      this.transport = transport;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder rssi(@Nullable Integer rssi) {
      this.rssi = rssi;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder companyId(@Nullable Integer companyId) {
      this.companyId = companyId;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder classNumber(@Nullable Integer classNumber) {
      this.classNumber = classNumber;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder appearance(@Nullable Integer appearance) {
      this.appearance = appearance;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder modalias(@Nullable String modalias) {
      this.modalias = modalias;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder txPower(@Nullable Integer txPower) {
      this.txPower = txPower;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder manufacturerData(@Nullable String manufacturerData) {
      this.manufacturerData = manufacturerData;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder uuids(@Nullable List<String> uuids) {
      this.uuids = uuids;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder serviceData(@Nullable List<String> serviceData) {
      this.serviceData = serviceData;
      return this;
    }
    @Override
    public BluetoothDeviceReport.Builder tags(@Nullable Map<String, Map<String, Object>> tags) {
      this.tags = tags;
      return this;
    }
    @Override
    public BluetoothDeviceReport build() {
      // Checks all five required slots before constructing. If any is missing, every missing name
      // is collected in declaration order, so leaving alias and lastSeen unset yields the message
      // Missing required properties: alias lastSeen.
      if (this.mac == null
          || this.alias == null
          || this.device == null
          || this.transport == null
          || this.lastSeen == null) {
        // Each name is appended with a leading space, which supplies the gap after the colon in
        // the final message.
        StringBuilder missing = new StringBuilder();
        if (this.mac == null) {
          missing.append(" mac");
        }
        if (this.alias == null) {
          missing.append(" alias");
        }
        if (this.device == null) {
          missing.append(" device");
        }
        if (this.transport == null) {
          missing.append(" transport");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Optional fields are passed on as they stand, null included.
      return new AutoValue_BluetoothDeviceReport(
          this.mac,
          this.alias,
          this.device,
          this.transport,
          this.lastSeen,
          this.name,
          this.rssi,
          this.companyId,
          this.classNumber,
          this.appearance,
          this.modalias,
          this.txPower,
          this.manufacturerData,
          this.uuids,
          this.serviceData,
          this.tags);
    }
  }

}
