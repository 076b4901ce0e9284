/*
 * Immutable value pairing a location UUID with a floor UUID, so that two keys holding the same
 * pair are equal and hash alike. That lets them serve as map or set keys. The nested Builder is
 * the only way to create one, because the constructor is private. Its setters reject null, and
 * build refuses to produce a key until both UUIDs are present. Every instance therefore has two
 * non-null fields, which equals and hashCode dereference without checks.
 */
package app.tormera.core.taps;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

final class AutoValue_TapManager_TapPositionKey extends TapManager.TapPositionKey {

  private final UUID locationId;

  private final UUID floorId;

  private AutoValue_TapManager_TapPositionKey(
      UUID locationId,
      UUID floorId) {
    this.locationId = locationId;
    this.floorId = floorId;
  }

  @Override
  public UUID locationId() {
    return locationId;
  }

  @Override
  public UUID floorId() {
    return floorId;
  }

  @Override
  public String toString() {
    return "TapPositionKey{"
        + "locationId=" + locationId + ", "
        + "floorId=" + floorId
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The test is against the abstract TapManager.TapPositionKey, so any implementation with equal
    // locationId and floorId counts as equal, not just this class.
    if (o instanceof TapManager.TapPositionKey) {
      TapManager.TapPositionKey that = (TapManager.TapPositionKey) o;
      return this.locationId.equals(that.locationId())
          && this.floorId.equals(that.floorId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying the running value by 1000003 and then XORing the
    // field's hash, so field order matters: swapping the two UUIDs generally changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.locationId.hashCode();
    h$ *= 1000003;
    h$ ^= this.floorId.hashCode();
    return h$;
  }

  static final class Builder extends TapManager.TapPositionKey.Builder {
    private @Nullable UUID locationId;
    private @Nullable UUID floorId;
    Builder() {
    }
    @Override
    public TapManager.TapPositionKey.Builder locationId(UUID locationId) {
      if (locationId == null) {
        throw new NullPointerException("Null locationId");
      }
      this.locationId = locationId;
      return this;
    }
    @Override
    public TapManager.TapPositionKey.Builder floorId(UUID floorId) {
      if (floorId == null) {
        throw new NullPointerException("Null floorId");
      }
      this.floorId = floorId;
      return this;
    }
    @Override
    public TapManager.TapPositionKey build() {
      // Both fields are checked before throwing, so one message names every absent field; a
      // builder given only a location fails with "Missing required properties: floorId".
      if (locationId == null
          || floorId == null) {
        StringBuilder missing = new StringBuilder();
        if (locationId == null) {
          missing.append(" locationId");
        }
        if (floorId == null) {
          missing.append(" floorId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TapManager_TapPositionKey(
          this.locationId,
          this.floorId);
    }
  }

}
