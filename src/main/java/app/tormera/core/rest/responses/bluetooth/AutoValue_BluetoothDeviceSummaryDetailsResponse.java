/*
 * Holds one Bluetooth device summary as an immutable value for JSON responses. The private
 * constructor is reached only through the nested Builder, whose build() refuses to create an
 * instance until all thirteen properties have been supplied. Jackson reads the annotated
 * accessors, so each property is written under its snake_case key. equals and hashCode cover every
 * field. The lists and timestamps are kept as the references handed to the builder.
 */
package app.tormera.core.rest.responses.bluetooth;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_BluetoothDeviceSummaryDetailsResponse extends BluetoothDeviceSummaryDetailsResponse {

  private final BluetoothMacAddressResponse mac;

  private final List<String> ouis;

  private final List<String> aliases;

  private final List<String> devices;

  private final List<String> transports;

  private final List<String> names;

  /**
   * Primitive, so there is no null to mark it as unset. The builder tracks it with a separate flag
   * instead.
   */
  private final double averageRssi;

  private final List<String> companies;

  private final List<String> classes;

  private final List<String> discoveredServices;

  private final List<String> tags;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Performs no checks of its own. It relies on Builder.build() having already rejected any null
   * reference field and an unset averageRssi.
   */
  private AutoValue_BluetoothDeviceSummaryDetailsResponse(
      BluetoothMacAddressResponse mac,
      List<String> ouis,
      List<String> aliases,
      List<String> devices,
      List<String> transports,
      List<String> names,
      double averageRssi,
      List<String> companies,
      List<String> classes,
      List<String> discoveredServices,
      List<String> tags,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.mac = mac;
    this.ouis = ouis;
    this.aliases = aliases;
    this.devices = devices;
    this.transports = transports;
    this.names = names;
    this.averageRssi = averageRssi;
    this.companies = companies;
    this.classes = classes;
    this.discoveredServices = discoveredServices;
    this.tags = tags;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @JsonProperty("mac")
  @Override
  public BluetoothMacAddressResponse mac() {
    return mac;
  }

  @JsonProperty("ouis")
  @Override
  public List<String> ouis() {
    return ouis;
  }

  @JsonProperty("aliases")
  @Override
  public List<String> aliases() {
    return aliases;
  }

  @JsonProperty("devices")
  @Override
  public List<String> devices() {
    return devices;
  }

  @JsonProperty("transports")
  @Override
  public List<String> transports() {
    return transports;
  }

  @JsonProperty("names")
  @Override
  public List<String> names() {
    return names;
  }

  @JsonProperty("average_rssi")
  @Override
  public double averageRssi() {
    return averageRssi;
  }

  @JsonProperty("companies")
  @Override
  public List<String> companies() {
    return companies;
  }

  /**
   * The JSON key differs from the accessor name: classes() is written as "device_classes".
   * Renaming either side changes the wire format independently.
   */
  @JsonProperty("device_classes")
  @Override
  public List<String> classes() {
    return classes;
  }

  @JsonProperty("discovered_services")
  @Override
  public List<String> discoveredServices() {
    return discoveredServices;
  }

  @JsonProperty("tags")
  @Override
  public List<String> tags() {
    return tags;
  }

  @JsonProperty("first_seen")
  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @JsonProperty("last_seen")
  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public String toString() {
    return "BluetoothDeviceSummaryDetailsResponse{"
         + "mac=" + mac + ", "
         + "ouis=" + ouis + ", "
         + "aliases=" + aliases + ", "
         + "devices=" + devices + ", "
         + "transports=" + transports + ", "
         + "names=" + names + ", "
         + "averageRssi=" + averageRssi + ", "
         + "companies=" + companies + ", "
         + "classes=" + classes + ", "
         + "discoveredServices=" + discoveredServices + ", "
         + "tags=" + tags + ", "
         + "firstSeen=" + firstSeen + ", "
         + "lastSeen=" + lastSeen + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BluetoothDeviceSummaryDetailsResponse) {
      BluetoothDeviceSummaryDetailsResponse that = (BluetoothDeviceSummaryDetailsResponse) o;
      // Compares through the other object's accessors, so any
      // BluetoothDeviceSummaryDetailsResponse with equal values matches. The fields can be
      // dereferenced without null checks because build() guarantees they are set. averageRssi is
      // compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 are unequal.
      return this.mac.equals(that.mac())
          && this.ouis.equals(that.ouis())
          && this.aliases.equals(that.aliases())
          && this.devices.equals(that.devices())
          && this.transports.equals(that.transports())
          && this.names.equals(that.names())
          && Double.doubleToLongBits(this.averageRssi) == Double.doubleToLongBits(that.averageRssi())
          && this.companies.equals(that.companies())
          && this.classes.equals(that.classes())
          && this.discoveredServices.equals(that.discoveredServices())
          && this.tags.equals(that.tags())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
    // field's hash. Swapping the values of two fields therefore usually changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= mac.hashCode();
    h$ *= 1000003;
    h$ ^= ouis.hashCode();
    h$ *= 1000003;
    h$ ^= aliases.hashCode();
    h$ *= 1000003;
    h$ ^= devices.hashCode();
    h$ *= 1000003;
    h$ ^= transports.hashCode();
    h$ *= 1000003;
    h$ ^= names.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit pattern of averageRssi into an int by XOR-ing its high and low halves. This
    // keeps the hash consistent with the bitwise comparison in equals.
    h$ ^= (int) ((Double.doubleToLongBits(averageRssi) >>> 32) ^ Double.doubleToLongBits(averageRssi));
    h$ *= 1000003;
    h$ ^= companies.hashCode();
    h$ *= 1000003;
    h$ ^= classes.hashCode();
    h$ *= 1000003;
    h$ ^= discoveredServices.hashCode();
    h$ *= 1000003;
    h$ ^= tags.hashCode();
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Each field stays null until its setter runs. Because every setter except averageRssi rejects
   * null, a null field in build() means "never set". Calling a setter again overwrites the earlier
   * value.
   */
  static final class Builder extends BluetoothDeviceSummaryDetailsResponse.Builder {
    private @Nullable BluetoothMacAddressResponse mac;
    private @Nullable List<String> ouis;
    private @Nullable List<String> aliases;
    private @Nullable List<String> devices;
    private @Nullable List<String> transports;
    private @Nullable List<String> names;
    private double averageRssi;
    private @Nullable List<String> companies;
    private @Nullable List<String> classes;
    private @Nullable List<String> discoveredServices;
    private @Nullable List<String> tags;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    /**
     * Bit 1 records that averageRssi was set, since the primitive default 0.0 cannot be told apart
     * from an explicit 0.0.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * Null is rejected at the call with a NullPointerException naming the property, rather than
     * later in build().
     */
    @Override
    public BluetoothDeviceSummaryDetailsResponse.Builder mac(BluetoothMacAddressResponse mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryDetailsResponse.Builder ouis(List<String> ouis) {
      if (ouis == null) {
        throw new NullPointerException("Null ouis");
      }
      this.ouis = ouis;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryDetailsResponse.Builder aliases(List<String> aliases) {
      if (aliases == null) {
        throw new NullPointerException("Null aliases");
      }
      this.aliases = aliases;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryDetailsResponse.Builder devices(List<String> devices) {
      if (devices == null) {
        throw new NullPointerException("Null devices");
      }
      this.devices = devices;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryDetailsResponse.Builder transports(List<String> transports) {
      if (transports == null) {
        throw new NullPointerException("Null transports");
      }
      this.transports = transports;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryDetailsResponse.Builder names(List<String> names) {
      if (names == null) {
        throw new NullPointerException("Null names");
      }
      this.names = names;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryDetailsResponse.Builder averageRssi(double averageRssi) {
      this.averageRssi = averageRssi;
      // Marks averageRssi as supplied, even when the value given is 0.0.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryDetailsResponse.Builder companies(List<String> companies) {
      if (companies == null) {
        throw new NullPointerException("Null companies");
      }
      this.companies = companies;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryDetailsResponse.Builder classes(List<String> classes) {
      if (classes == null) {
        throw new NullPointerException("Null classes");
      }
      this.classes = classes;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryDetailsResponse.Builder discoveredServices(List<String> discoveredServices) {
      if (discoveredServices == null) {
        throw new NullPointerException("Null discoveredServices");
      }
      this.discoveredServices = discoveredServices;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryDetailsResponse.Builder tags(List<String> tags) {
      if (tags == null) {
        throw new NullPointerException("Null tags");
      }
      this.tags = tags;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryDetailsResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryDetailsResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public BluetoothDeviceSummaryDetailsResponse build() {
      // Only bit 1 of set$0 is used, so any value other than 1 means averageRssi was never set.
      if (set$0 != 1
          || this.mac == null
          || this.ouis == null
          || this.aliases == null
          || this.devices == null
          || this.transports == null
          || this.names == null
          || this.companies == null
          || this.classes == null
          || this.discoveredServices == null
          || this.tags == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // Lists every absent property rather than stopping at the first. For example, a builder
        // given only mac and tags fails with a message naming the other eleven properties, in
        // declaration order.
        StringBuilder missing = new StringBuilder();
        if (this.mac == null) {
          missing.append(" mac");
        }
        if (this.ouis == null) {
          missing.append(" ouis");
        }
        if (this.aliases == null) {
          missing.append(" aliases");
        }
        if (this.devices == null) {
          missing.append(" devices");
        }
        if (this.transports == null) {
          missing.append(" transports");
        }
        if (this.names == null) {
          missing.append(" names");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" averageRssi");
        }
        if (this.companies == null) {
          missing.append(" companies");
        }
        if (this.classes == null) {
          missing.append(" classes");
        }
        if (this.discoveredServices == null) {
          missing.append(" discoveredServices");
        }
        if (this.tags == null) {
          missing.append(" tags");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's references straight through. A list changed by the caller after
      // build() is therefore seen by the built value.
      return new AutoValue_BluetoothDeviceSummaryDetailsResponse(
          this.mac,
          this.ouis,
          this.aliases,
          this.devices,
          this.transports,
          this.names,
          this.averageRssi,
          this.companies,
          this.classes,
          this.discoveredServices,
          this.tags,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
