/*
 * Immutable entry holding a long id and a long contextId, a tap UUID, a type, an optional IP
 * address and hostname, a source, and last-seen and creation timestamps. The nested Builder is the
 * only way to create one. It rejects null for the required reference fields and uses two flag bits
 * to know whether the primitive id and contextId were set. build() fails with one message listing
 * every missing field, so a built entry always has all its required values. equals and hashCode
 * cover all nine fields, so a changed lastSeen yields a different, unequal entry.
 */
package app.tormera.core.context.db;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_MacAddressTransparentContextEntry extends MacAddressTransparentContextEntry {

  private final long id;

  private final long contextId;

  private final UUID tapUuid;

  private final String type;

  private final @Nullable InetAddress ipAddress;

  private final @Nullable String hostname;

  private final String source;

  private final DateTime lastSeen;

  private final DateTime createdAt;

  private AutoValue_MacAddressTransparentContextEntry(
      long id,
      long contextId,
      UUID tapUuid,
      String type,
      @Nullable InetAddress ipAddress,
      @Nullable String hostname,
      String source,
      DateTime lastSeen,
      DateTime createdAt) {
    this.id = id;
    this.contextId = contextId;
    this.tapUuid = tapUuid;
    this.type = type;
    this.ipAddress = ipAddress;
    this.hostname = hostname;
    this.source = source;
    this.lastSeen = lastSeen;
    this.createdAt = createdAt;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public long contextId() {
    return contextId;
  }

  @Override
  public UUID tapUuid() {
    return tapUuid;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public @Nullable InetAddress ipAddress() {
    return ipAddress;
  }

  @Override
  public @Nullable String hostname() {
    return hostname;
  }

  @Override
  public String source() {
    return source;
  }

  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public DateTime createdAt() {
    return createdAt;
  }

  @Override
  public String toString() {
    return "MacAddressTransparentContextEntry{"
        + "id=" + id + ", "
        + "contextId=" + contextId + ", "
        + "tapUuid=" + tapUuid + ", "
        + "type=" + type + ", "
        + "ipAddress=" + ipAddress + ", "
        + "hostname=" + hostname + ", "
        + "source=" + source + ", "
        + "lastSeen=" + lastSeen + ", "
        + "createdAt=" + createdAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MacAddressTransparentContextEntry) {
      MacAddressTransparentContextEntry that = (MacAddressTransparentContextEntry) o;
      // Both longs are compared with ==. Only ipAddress and hostname get null-aware checks, since
      // the builder allows those two to be null.
      return this.id == that.id()
          && this.contextId == that.contextId()
          && this.tapUuid.equals(that.tapUuid())
          && this.type.equals(that.type())
          && (this.ipAddress == null ? that.ipAddress() == null : this.ipAddress.equals(that.ipAddress()))
          && (this.hostname == null ? that.hostname() == null : this.hostname.equals(that.hostname()))
          && this.source.equals(that.source())
          && this.lastSeen.equals(that.lastSeen())
          && this.createdAt.equals(that.createdAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Each long is folded to an int by XOR-ing its upper and lower halves. For example, contextId
    // 7 contributes 7, and contextId (3L<<32)|1 contributes 3^1 = 2.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= (int) ((contextId >>> 32) ^ contextId);
    h$ *= 1000003;
    h$ ^= tapUuid.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= (ipAddress == null) ? 0 : ipAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (hostname == null) ? 0 : hostname.hashCode();
    h$ *= 1000003;
    h$ ^= source.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    return h$;
  }

  static final class Builder extends MacAddressTransparentContextEntry.Builder {
    private long id;
    private long contextId;
    private @org.jspecify.annotations.Nullable UUID tapUuid;
    private @org.jspecify.annotations.Nullable String type;
    private InetAddress ipAddress;
    private String hostname;
    private @org.jspecify.annotations.Nullable String source;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    /**
     * Bit 1 marks id as set and bit 2 marks contextId, because neither long can signal absence by
     * being null.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public MacAddressTransparentContextEntry.Builder id(long id) {
      this.id = id;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public MacAddressTransparentContextEntry.Builder contextId(long contextId) {
      this.contextId = contextId;
      // The value 2 keeps contextId's flag separate from id's, so calling both setters leaves
      // set$0 at 3.
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public MacAddressTransparentContextEntry.Builder tapUuid(UUID tapUuid) {
      if (tapUuid == null) {
        throw new NullPointerException("Null tapUuid");
      }
      this.tapUuid = tapUuid;
      return this;
    }
    @Override
    public MacAddressTransparentContextEntry.Builder type(String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    /**
     * ipAddress and hostname are taken as given, null included, and build() does not require them.
     */
    @Override
    public MacAddressTransparentContextEntry.Builder ipAddress(InetAddress ipAddress) {
      this.ipAddress = ipAddress;
      return this;
    }
    @Override
    public MacAddressTransparentContextEntry.Builder hostname(String hostname) {
      this.hostname = hostname;
      return this;
    }
    @Override
    public MacAddressTransparentContextEntry.Builder source(String source) {
      if (source == null) {
        throw new NullPointerException("Null source");
      }
      this.source = source;
      return this;
    }
    @Override
    public MacAddressTransparentContextEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public MacAddressTransparentContextEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public MacAddressTransparentContextEntry build() {
      // set$0 must equal 3, meaning both id and contextId were set. For example, setting only id
      // leaves 1 and fails.
      if (set$0 != 3
          || tapUuid == null
          || type == null
          || source == null
          || lastSeen == null
          || createdAt == null) {
        StringBuilder missing = new StringBuilder();
        // Each bit is tested on its own, so with set$0 equal to 2 the message names id but not
        // contextId.
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" contextId");
        }
        if (tapUuid == null) {
          missing.append(" tapUuid");
        }
        if (type == null) {
          missing.append(" type");
        }
        if (source == null) {
          missing.append(" source");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        if (createdAt == null) {
          missing.append(" createdAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MacAddressTransparentContextEntry(
          this.id,
          this.contextId,
          this.tapUuid,
          this.type,
          this.ipAddress,
          this.hostname,
          this.source,
          this.lastSeen,
          this.createdAt);
    }
  }

}
