/*
 * Holds one detection alert as an immutable value for REST responses. It has seventeen fields
 * fixed at construction and exposed through accessors, and their @JsonProperty annotations give
 * the snake_case keys Jackson writes. Values come in only through the nested Builder. Its setters
 * reject null for required object fields and record primitive fields in a bit mask, and build()
 * checks both before calling the private constructor. equals and hashCode cover every field, and
 * two nulls count as equal for the six nullable ones, so instances with the same values compare
 * equal and hash alike.
 */
package app.tormera.core.rest.responses.alerts;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Extends DetectionAlertDetailsResponse and answers each accessor from a final field, so the
 * fields never change after build() returns the instance.
 */
final class AutoValue_DetectionAlertDetailsResponse extends DetectionAlertDetailsResponse {

  private final UUID id;

  /**
   * May be null: the Builder does no null check for it and does not require it to be set.
   */
  private final @Nullable UUID dot11MonitoredNetworkId;

  private final @Nullable UUID tapId;

  private final String detectionType;

  private final String subsystem;

  private final String details;

  /**
   * Required and compared through Map.equals and Map.hashCode, so two maps with the same entries
   * match whatever their iteration order.
   */
  private final Map<String, String> attributes;

  private final DateTime createdAt;

  private final DateTime lastSeen;

  /**
   * Required, like isResolved and reactivationCount. The Builder tracks whether these primitives
   * were set, because false or 0 cannot signal "unset".
   */
  private final boolean isActive;

  private final boolean isResolved;

  private final String status;

  private final @Nullable L4AddressResponse affectedAddress;

  private final @Nullable EthernetMacAddressResponse affectedMac;

  private final long reactivationCount;

  private final @Nullable UUID organizationId;

  private final @Nullable UUID tenantId;

  /**
   * Stores its arguments without null checks. Its only caller here is Builder.build(), which has
   * already verified that every non-nullable field is present.
   */
  private AutoValue_DetectionAlertDetailsResponse(
      UUID id,
      @Nullable UUID dot11MonitoredNetworkId,
      @Nullable UUID tapId,
      String detectionType,
      String subsystem,
      String details,
      Map<String, String> attributes,
      DateTime createdAt,
      DateTime lastSeen,
      boolean isActive,
      boolean isResolved,
      String status,
      @Nullable L4AddressResponse affectedAddress,
      @Nullable EthernetMacAddressResponse affectedMac,
      long reactivationCount,
      @Nullable UUID organizationId,
      @Nullable UUID tenantId) {
    this.id = id;
    this.dot11MonitoredNetworkId = dot11MonitoredNetworkId;
    this.tapId = tapId;
    this.detectionType = detectionType;
    this.subsystem = subsystem;
    this.details = details;
    this.attributes = attributes;
    this.createdAt = createdAt;
    this.lastSeen = lastSeen;
    this.isActive = isActive;
    this.isResolved = isResolved;
    this.status = status;
    this.affectedAddress = affectedAddress;
    this.affectedMac = affectedMac;
    this.reactivationCount = reactivationCount;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
  }

  @JsonProperty("id")
  @Override
  public UUID id() {
    return id;
  }

  @JsonProperty("dot11_monitored_network_id")
  @Override
  public @Nullable UUID dot11MonitoredNetworkId() {
    return dot11MonitoredNetworkId;
  }

  @JsonProperty("tap_id")
  @Override
  public @Nullable UUID tapId() {
    return tapId;
  }

  @JsonProperty("detection_type")
  @Override
  public String detectionType() {
    return detectionType;
  }

  @JsonProperty("subsystem")
  @Override
  public String subsystem() {
    return subsystem;
  }

  @JsonProperty("details")
  @Override
  public String details() {
    return details;
  }

  @JsonProperty("attributes")
  @Override
  public Map<String, String> attributes() {
    return attributes;
  }

  @JsonProperty("created_at")
  @Override
  public DateTime createdAt() {
    return createdAt;
  }

  @JsonProperty("last_seen")
  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  /**
   * Without this annotation, Jackson's bean naming would read isActive() as the getter of a
   * property called active. The annotation keeps the key as is_active.
   */
  @JsonProperty("is_active")
  @Override
  public boolean isActive() {
    return isActive;
  }

  @JsonProperty("is_resolved")
  @Override
  public boolean isResolved() {
    return isResolved;
  }

  @JsonProperty("status")
  @Override
  public String status() {
    return status;
  }

  @JsonProperty("affected_address")
  @Override
  public @Nullable L4AddressResponse affectedAddress() {
    return affectedAddress;
  }

  @JsonProperty("affected_mac")
  @Override
  public @Nullable EthernetMacAddressResponse affectedMac() {
    return affectedMac;
  }

  @JsonProperty("reactivation_count")
  @Override
  public long reactivationCount() {
    return reactivationCount;
  }

  @JsonProperty("organization_id")
  @Override
  public @Nullable UUID organizationId() {
    return organizationId;
  }

  @JsonProperty("tenant_id")
  @Override
  public @Nullable UUID tenantId() {
    return tenantId;
  }

  /**
   * Lists every field in declaration order under the abstract type's name. String concatenation
   * prints null fields as null, and attributes uses the map's own toString.
   */
  @Override
  public String toString() {
    return "DetectionAlertDetailsResponse{"
        + "id=" + id + ", "
        + "dot11MonitoredNetworkId=" + dot11MonitoredNetworkId + ", "
        + "tapId=" + tapId + ", "
        + "detectionType=" + detectionType + ", "
        + "subsystem=" + subsystem + ", "
        + "details=" + details + ", "
        + "attributes=" + attributes + ", "
        + "createdAt=" + createdAt + ", "
        + "lastSeen=" + lastSeen + ", "
        + "isActive=" + isActive + ", "
        + "isResolved=" + isResolved + ", "
        + "status=" + status + ", "
        + "affectedAddress=" + affectedAddress + ", "
        + "affectedMac=" + affectedMac + ", "
        + "reactivationCount=" + reactivationCount + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId
        + "}";
  }

  /**
   * Accepts any DetectionAlertDetailsResponse, not only this class, and reads the other object
   * through its accessors. Another subclass holding the same values therefore compares equal.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DetectionAlertDetailsResponse) {
      DetectionAlertDetailsResponse that = (DetectionAlertDetailsResponse) o;
      // Required fields are compared with equals directly. Each nullable field goes through a
      // ternary, so two nulls match and equals is never called on null. The booleans and the long
      // count use ==.
      return this.id.equals(that.id())
          && (this.dot11MonitoredNetworkId == null ? that.dot11MonitoredNetworkId() == null : this.dot11MonitoredNetworkId.equals(that.dot11MonitoredNetworkId()))
          && (this.tapId == null ? that.tapId() == null : this.tapId.equals(that.tapId()))
          && this.detectionType.equals(that.detectionType())
          && this.subsystem.equals(that.subsystem())
          && this.details.equals(that.details())
          && this.attributes.equals(that.attributes())
          && this.createdAt.equals(that.createdAt())
          && this.lastSeen.equals(that.lastSeen())
          && this.isActive == that.isActive()
          && this.isResolved == that.isResolved()
          && this.status.equals(that.status())
          && (this.affectedAddress == null ? that.affectedAddress() == null : this.affectedAddress.equals(that.affectedAddress()))
          && (this.affectedMac == null ? that.affectedMac() == null : this.affectedMac.equals(that.affectedMac()))
          && this.reactivationCount == that.reactivationCount()
          && (this.organizationId == null ? that.organizationId() == null : this.organizationId.equals(that.organizationId()))
          && (this.tenantId == null ? that.tenantId() == null : this.tenantId.equals(that.tenantId()));
    }
    return false;
  }

  /**
   * Folds the fields in the same order as equals: multiply the running value by 1000003, then XOR
   * in the field's hash. Starting from 1, the first step gives 1000003 ^ id.hashCode(). A null
   * field contributes 0, so objects that equals treats as equal always hash alike.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.id.hashCode();
    h$ *= 1000003;
    h$ ^= (dot11MonitoredNetworkId == null) ? 0 : this.dot11MonitoredNetworkId.hashCode();
    h$ *= 1000003;
    h$ ^= (tapId == null) ? 0 : this.tapId.hashCode();
    h$ *= 1000003;
    h$ ^= this.detectionType.hashCode();
    h$ *= 1000003;
    h$ ^= this.subsystem.hashCode();
    h$ *= 1000003;
    h$ ^= this.details.hashCode();
    h$ *= 1000003;
    h$ ^= this.attributes.hashCode();
    h$ *= 1000003;
    h$ ^= this.createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastSeen.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h$ ^= this.isActive ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.isResolved ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.status.hashCode();
    h$ *= 1000003;
    h$ ^= (affectedAddress == null) ? 0 : this.affectedAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (affectedMac == null) ? 0 : this.affectedMac.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into an int by XORing its high and low halves, as Long.hashCode does.
    // A count of 5 gives 0 ^ 5 = 5, while 4294967297 (high half 1, low half 1) gives 0.
    h$ ^= (int) ((this.reactivationCount >>> 32) ^ this.reactivationCount);
    h$ *= 1000003;
    h$ ^= (organizationId == null) ? 0 : this.organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= (tenantId == null) ? 0 : this.tenantId.hashCode();
    return h$;
  }

  /**
   * Mutable collector for the seventeen values. Each setter returns this for chaining and may be
   * called again to replace an earlier value.
   */
  static final class Builder extends DetectionAlertDetailsResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID id;
    /**
     * Fields whose setters do no null check are optional and default to null when never set: this
     * one, tapId, affectedAddress, affectedMac, organizationId and tenantId.
     */
    private UUID dot11MonitoredNetworkId;
    private UUID tapId;
    private @org.jspecify.annotations.Nullable String detectionType;
    private @org.jspecify.annotations.Nullable String subsystem;
    private @org.jspecify.annotations.Nullable String details;
    private @org.jspecify.annotations.Nullable Map<String, String> attributes;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private boolean isActive;
    private boolean isResolved;
    private @org.jspecify.annotations.Nullable String status;
    private L4AddressResponse affectedAddress;
    private EthernetMacAddressResponse affectedMac;
    private long reactivationCount;
    private UUID organizationId;
    private UUID tenantId;
    /**
     * Bit mask of the primitives that have been set: 1 for isActive, 2 for isResolved, 4 for
     * reactivationCount. build() needs all three, a value of 7.
     */
    private byte set$0;
    /**
     * Package-private, so only code in this package can create a builder directly.
     */
    Builder() {
    }
    @Override
    public DetectionAlertDetailsResponse.Builder id(UUID id) {
      // Required object fields fail here with a NullPointerException naming the field, at the
      // setter call rather than later in build().
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder dot11MonitoredNetworkId(UUID dot11MonitoredNetworkId) {
      this.dot11MonitoredNetworkId = dot11MonitoredNetworkId;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder tapId(UUID tapId) {
      this.tapId = tapId;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder detectionType(String detectionType) {
      if (detectionType == null) {
        throw new NullPointerException("Null detectionType");
      }
      this.detectionType = detectionType;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder subsystem(String subsystem) {
      if (subsystem == null) {
        throw new NullPointerException("Null subsystem");
      }
      this.subsystem = subsystem;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder details(String details) {
      if (details == null) {
        throw new NullPointerException("Null details");
      }
      this.details = details;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder attributes(Map<String, String> attributes) {
      if (attributes == null) {
        throw new NullPointerException("Null attributes");
      }
      this.attributes = attributes;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder isActive(boolean isActive) {
      this.isActive = isActive;
      // Sets bit 1 even when the value passed is false, since it records that the call happened,
      // not the value.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder isResolved(boolean isResolved) {
      this.isResolved = isResolved;
      set$0 |= (byte) (1 << 1);
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder status(String status) {
      if (status == null) {
        throw new NullPointerException("Null status");
      }
      this.status = status;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder affectedAddress(L4AddressResponse affectedAddress) {
      this.affectedAddress = affectedAddress;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder affectedMac(EthernetMacAddressResponse affectedMac) {
      this.affectedMac = affectedMac;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder reactivationCount(long reactivationCount) {
      this.reactivationCount = reactivationCount;
      set$0 |= (byte) (1 << 2);
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder organizationId(UUID organizationId) {
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse.Builder tenantId(UUID tenantId) {
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public DetectionAlertDetailsResponse build() {
      // The fast path needs all three primitive bits and every required object field non-null.
      // Example: calling isActive and reactivationCount but not isResolved leaves set$0 at 1 | 4 =
      // 5. The check then fails and the code below reports isResolved.
      if (set$0 == 7
          && id != null
          && detectionType != null
          && subsystem != null
          && details != null
          && attributes != null
          && createdAt != null
          && lastSeen != null
          && status != null) {
        // The builder is left unchanged, so calling build() again without further setter calls
        // returns another, equal instance.
        return new AutoValue_DetectionAlertDetailsResponse(
            this.id,
            this.dot11MonitoredNetworkId,
            this.tapId,
            this.detectionType,
            this.subsystem,
            this.details,
            this.attributes,
            this.createdAt,
            this.lastSeen,
            this.isActive,
            this.isResolved,
            this.status,
            this.affectedAddress,
            this.affectedMac,
            this.reactivationCount,
            this.organizationId,
            this.tenantId);
      }
      // Reached only when something required is absent. It collects every missing name in field
      // order, each preceded by a space, so a builder lacking id and status throws "Missing
      // required properties: id status".
      StringBuilder missing = new StringBuilder();
      if (id == null) {
        missing.append(" id");
      }
      if (detectionType == null) {
        missing.append(" detectionType");
      }
      if (subsystem == null) {
        missing.append(" subsystem");
      }
      if (details == null) {
        missing.append(" details");
      }
      if (attributes == null) {
        missing.append(" attributes");
      }
      if (createdAt == null) {
        missing.append(" createdAt");
      }
      if (lastSeen == null) {
        missing.append(" lastSeen");
      }
      // A clear bit means that primitive's setter was never called.
      if ((set$0 & 1) == 0) {
        missing.append(" isActive");
      }
      if ((set$0 & (1 << 1)) == 0) {
        missing.append(" isResolved");
      }
      if (status == null) {
        missing.append(" status");
      }
      if ((set$0 & (1 << 2)) == 0) {
        missing.append(" reactivationCount");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
