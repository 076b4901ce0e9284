/*
 * Carries one list of maintenance log entries together with a total count, and Jackson serializes
 * them as "total" and "entries". The two are stored independently, and nothing here checks total
 * against entries.size(). The nested Builder requires both, tracking total with a bit flag because
 * it is a primitive.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DatabaseMaintenanceLogListResponse extends DatabaseMaintenanceLogListResponse {

  /**
   * A primitive long, so it cannot be null; the Builder tracks whether it was set.
   */
  private final long total;

  private final List<DatabaseMaintenanceLogEntryResponse> entries;

  private AutoValue_DatabaseMaintenanceLogListResponse(
      long total,
      List<DatabaseMaintenanceLogEntryResponse> entries) {
    this.total = total;
    this.entries = entries;
  }

  @JsonProperty("total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty("entries")
  @Override
  public List<DatabaseMaintenanceLogEntryResponse> entries() {
    return entries;
  }

  @Override
  public String toString() {
    return "DatabaseMaintenanceLogListResponse{"
        + "total=" + total + ", "
        + "entries=" + entries
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DatabaseMaintenanceLogListResponse) {
      DatabaseMaintenanceLogListResponse that = (DatabaseMaintenanceLogListResponse) o;
      // total is compared by value and the entry list by List.equals, which depends on element
      // order.
      return this.total == that.total()
          && this.entries.equals(that.entries());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // XOR-ing the high and low 32 bits folds the long into an int: a total of 42 contributes 42.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= this.entries.hashCode();
    return h$;
  }

  static final class Builder extends DatabaseMaintenanceLogListResponse.Builder {
    private long total;
    private @Nullable List<DatabaseMaintenanceLogEntryResponse> entries;
    /**
     * Bit 1 records that total() was called, because a default of 0 is indistinguishable from an
     * explicit 0.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DatabaseMaintenanceLogListResponse.Builder total(long total) {
      this.total = total;
      // The flag is set even when total is 0, so an empty result with total 0 still builds.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DatabaseMaintenanceLogListResponse.Builder entries(List<DatabaseMaintenanceLogEntryResponse> entries) {
      if (entries == null) {
        throw new NullPointerException("Null entries");
      }
      this.entries = entries;
      return this;
    }
    @Override
    public DatabaseMaintenanceLogListResponse build() {
      // If only entries was set, the exception reads "Missing required properties: total"; an
      // empty entries list counts as set.
      if (set$0 != 1
          || this.entries == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.entries == null) {
          missing.append(" entries");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DatabaseMaintenanceLogListResponse(
          this.total,
          this.entries);
    }
  }

}
