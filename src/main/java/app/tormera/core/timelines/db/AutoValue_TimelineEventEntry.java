/*
 * Immutable record of one timeline event. It holds a nullable numeric id, a UUID, organization and
 * tenant UUIDs, an address with its type, an event type, event details text and a timestamp.
 * Values are assembled through the nested Builder, where id is the only optional property and
 * build() throws if any of the other eight was never set. The address and event types are plain
 * strings, and nothing here checks them against an enum. equals and hashCode cover all nine
 * properties and treat a null id as a value of its own.
 */
package app.tormera.core.timelines.db;

import java.util.UUID;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_TimelineEventEntry extends TimelineEventEntry {

  /**
   * The only nullable field; the builder checks guarantee every other field is non-null.
   */
  private final @Nullable Long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final String address;

  private final String addressType;

  private final String eventType;

  private final String eventDetails;

  private final DateTime timestamp;

  /**
   * Private, so instances come only from Builder.build(), after its null checks.
   */
  private AutoValue_TimelineEventEntry(
      @Nullable Long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String address,
      String addressType,
      String eventType,
      String eventDetails,
      DateTime timestamp) {
    this.id = id;
    this.uuid = uuid;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.address = address;
    this.addressType = addressType;
    this.eventType = eventType;
    this.eventDetails = eventDetails;
    this.timestamp = timestamp;
  }

  /**
   * May return null, for example when the builder's id(...) was never called or was given null.
   */
  @Override
  public @Nullable Long id() {
    return id;
  }

  @Override
  public UUID uuid() {
    return uuid;
  }

  @Override
  public UUID organizationId() {
    return organizationId;
  }

  @Override
  public UUID tenantId() {
    return tenantId;
  }

  @Override
  public String address() {
    return address;
  }

  @Override
  public String addressType() {
    return addressType;
  }

  @Override
  public String eventType() {
    return eventType;
  }

  @Override
  public String eventDetails() {
    return eventDetails;
  }

  @Override
  public DateTime timestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    return "TimelineEventEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "address=" + address + ", "
        + "addressType=" + addressType + ", "
        + "eventType=" + eventType + ", "
        + "eventDetails=" + eventDetails + ", "
        + "timestamp=" + timestamp
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The other object is read through its accessors, so any TimelineEventEntry implementation
    // with the same nine values compares equal.
    if (o instanceof TimelineEventEntry) {
      TimelineEventEntry that = (TimelineEventEntry) o;
      // Two null ids count as equal, and a null id never equals a non-null one.
      return (this.id == null ? that.id() == null : this.id.equals(that.id()))
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.address.equals(that.address())
          && this.addressType.equals(that.addressType())
          && this.eventType.equals(that.eventType())
          && this.eventDetails.equals(that.eventDetails())
          && this.timestamp.equals(that.timestamp());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null id contributes 0 before the next multiply, which keeps hashCode consistent with the
    // null-aware equals.
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= address.hashCode();
    h$ *= 1000003;
    h$ ^= addressType.hashCode();
    h$ *= 1000003;
    h$ ^= eventType.hashCode();
    h$ *= 1000003;
    h$ ^= eventDetails.hashCode();
    h$ *= 1000003;
    h$ ^= timestamp.hashCode();
    return h$;
  }

  static final class Builder extends TimelineEventEntry.Builder {
    private @Nullable Long id;
    private @Nullable UUID uuid;
    private @Nullable UUID organizationId;
    private @Nullable UUID tenantId;
    private @Nullable String address;
    private @Nullable String addressType;
    private @Nullable String eventType;
    private @Nullable String eventDetails;
    private @Nullable DateTime timestamp;
    Builder() {
    }
    @Override
    public TimelineEventEntry.Builder id(@Nullable Long id) {
      this.id = id;
      return this;
    }
    @Override
    public TimelineEventEntry.Builder uuid(UUID uuid) {
      // Each required setter throws at once on null and names the property in the message.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public TimelineEventEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public TimelineEventEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public TimelineEventEntry.Builder address(String address) {
      if (address == null) {
        throw new NullPointerException("Null address");
      }
      this.address = address;
      return this;
    }
    @Override
    public TimelineEventEntry.Builder addressType(String addressType) {
      if (addressType == null) {
        throw new NullPointerException("Null addressType");
      }
      this.addressType = addressType;
      return this;
    }
    @Override
    public TimelineEventEntry.Builder eventType(String eventType) {
      if (eventType == null) {
        throw new NullPointerException("Null eventType");
      }
      this.eventType = eventType;
      return this;
    }
    @Override
    public TimelineEventEntry.Builder eventDetails(String eventDetails) {
      if (eventDetails == null) {
        throw new NullPointerException("Null eventDetails");
      }
      this.eventDetails = eventDetails;
      return this;
    }
    @Override
    public TimelineEventEntry.Builder timestamp(DateTime timestamp) {
      if (timestamp == null) {
        throw new NullPointerException("Null timestamp");
      }
      this.timestamp = timestamp;
      return this;
    }
    @Override
    public TimelineEventEntry build() {
      // Missing means never set, because these fields start null and the setters refuse null.
      if (uuid == null
          || organizationId == null
          || tenantId == null
          || address == null
          || addressType == null
          || eventType == null
          || eventDetails == null
          || timestamp == null) {
        // Names are appended in declaration order; for example, an entry given only uuid and
        // timestamp fails with "Missing required properties: organizationId tenantId address
        // addressType eventType eventDetails".
        StringBuilder missing = new StringBuilder();
        if (uuid == null) {
          missing.append(" uuid");
        }
        if (organizationId == null) {
          missing.append(" organizationId");
        }
        if (tenantId == null) {
          missing.append(" tenantId");
        }
        if (address == null) {
          missing.append(" address");
        }
        if (addressType == null) {
          missing.append(" addressType");
        }
        if (eventType == null) {
          missing.append(" eventType");
        }
        if (eventDetails == null) {
          missing.append(" eventDetails");
        }
        if (timestamp == null) {
          missing.append(" timestamp");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // id passes through as it is, possibly null.
      return new AutoValue_TimelineEventEntry(
          id,
          uuid,
          organizationId,
          tenantId,
          address,
          addressType,
          eventType,
          eventDetails,
          timestamp);
    }
  }

}
