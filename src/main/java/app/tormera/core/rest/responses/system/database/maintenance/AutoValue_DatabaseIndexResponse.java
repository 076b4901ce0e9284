/*
 * Holds an immutable description of one database index for the health response: its name, owning
 * table, size and scan counts, primary, unique and valid flags, bloat figures, and whether a
 * rebuild is overdue. Instances come only from the nested Builder, whose build method checks that
 * every required property was supplied before calling the private constructor. Jackson serializes
 * it through the annotated accessors using their snake_case keys, and equals and hashCode compare
 * all ten fields.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

final class AutoValue_DatabaseIndexResponse extends DatabaseIndexResponse {

  private final String name;

  private final String table;

  private final long bytes;

  private final long scans;

  private final boolean primary;

  private final boolean unique;

  private final boolean valid;

  /**
   * The only nullable field; a missing bloat estimate is stored as null, and equals and hashCode
   * handle that case. bloatBytes, by contrast, is a primitive and always holds a number.
   */
  private final @Nullable Double bloatPercent;

  private final long bloatBytes;

  private final boolean rebuildOverdue;

  private AutoValue_DatabaseIndexResponse(
      String name,
      String table,
      long bytes,
      long scans,
      boolean primary,
      boolean unique,
      boolean valid,
      @Nullable Double bloatPercent,
      long bloatBytes,
      boolean rebuildOverdue) {
    this.name = name;
    this.table = table;
    this.bytes = bytes;
    this.scans = scans;
    this.primary = primary;
    this.unique = unique;
    this.valid = valid;
    this.bloatPercent = bloatPercent;
    this.bloatBytes = bloatBytes;
    this.rebuildOverdue = rebuildOverdue;
  }

  @JsonProperty(value = "name")
  @Override
  public String name() {
    return name;
  }

  @JsonProperty(value = "table")
  @Override
  public String table() {
    return table;
  }

  @JsonProperty(value = "bytes")
  @Override
  public long bytes() {
    return bytes;
  }

  @JsonProperty(value = "scans")
  @Override
  public long scans() {
    return scans;
  }

  @JsonProperty(value = "primary")
  @Override
  public boolean primary() {
    return primary;
  }

  @JsonProperty(value = "unique")
  @Override
  public boolean unique() {
    return unique;
  }

  @JsonProperty(value = "valid")
  @Override
  public boolean valid() {
    return valid;
  }

  @JsonProperty(value = "bloat_percent")
  @Override
  public @Nullable Double bloatPercent() {
    return bloatPercent;
  }

  @JsonProperty(value = "bloat_bytes")
  @Override
  public long bloatBytes() {
    return bloatBytes;
  }

  @JsonProperty(value = "rebuild_overdue")
  @Override
  public boolean rebuildOverdue() {
    return rebuildOverdue;
  }

  @Override
  public String toString() {
    return "DatabaseIndexResponse{"
        + "name=" + name + ", "
        + "table=" + table + ", "
        + "bytes=" + bytes + ", "
        + "scans=" + scans + ", "
        + "primary=" + primary + ", "
        + "unique=" + unique + ", "
        + "valid=" + valid + ", "
        + "bloatPercent=" + bloatPercent + ", "
        + "bloatBytes=" + bloatBytes + ", "
        + "rebuildOverdue=" + rebuildOverdue
        + "}";
  }

  /**
   * Accepts any DatabaseIndexResponse and reads the other side through its accessors. bloatPercent
   * is compared with Double.equals, so two NaN values count as equal and 0.0 differs from -0.0,
   * unlike the == used for the long and boolean fields.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DatabaseIndexResponse) {
      DatabaseIndexResponse that = (DatabaseIndexResponse) o;
      return this.name.equals(that.name())
          && this.table.equals(that.table())
          && this.bytes == that.bytes()
          && this.scans == that.scans()
          && this.primary == that.primary()
          && this.unique == that.unique()
          && this.valid == that.valid()
          && (this.bloatPercent == null ? that.bloatPercent() == null : this.bloatPercent.equals(that.bloatPercent()))
          && this.bloatBytes == that.bloatBytes()
          && this.rebuildOverdue == that.rebuildOverdue();
    }
    return false;
  }

  /**
   * Uses the same multiply-then-XOR pattern, in equals' field order. Each long folds its upper and
   * lower 32 bits together before the XOR. For example, bytes = 4294967301 (2^32 + 5) gives 1 ^
   * 4294967301 = 4294967300, which truncates to the int 4.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= this.table.hashCode();
    h *= 1000003;
    h ^= (int) ((this.bytes >>> 32) ^ this.bytes);
    h *= 1000003;
    h ^= (int) ((this.scans >>> 32) ^ this.scans);
    h *= 1000003;
    h ^= this.primary ? 1231 : 1237;
    h *= 1000003;
    h ^= this.unique ? 1231 : 1237;
    h *= 1000003;
    h ^= this.valid ? 1231 : 1237;
    h *= 1000003;
    h ^= (this.bloatPercent == null) ? 0 : this.bloatPercent.hashCode();
    h *= 1000003;
    h ^= (int) ((this.bloatBytes >>> 32) ^ this.bloatBytes);
    h *= 1000003;
    h ^= this.rebuildOverdue ? 1231 : 1237;
    return h;
  }

  static final class Builder extends DatabaseIndexResponse.Builder {
    private @org.jspecify.annotations.Nullable String name;
    private @org.jspecify.annotations.Nullable String table;
    private long bytes;
    private long scans;
    private boolean primary;
    private boolean unique;
    private boolean valid;
    /**
     * Neither tracked in set$0 nor checked in build, so an index built without a bloat percent
     * gets null.
     */
    private Double bloatPercent;
    private long bloatBytes;
    private boolean rebuildOverdue;
    /**
     * Presence bits for the seven primitive properties: 1 bytes, 2 scans, 4 primary, 8 unique, 16
     * valid, 32 bloatBytes, 64 rebuildOverdue. The top bit is never used.
     */
    private byte set$0;

    @Override
    public DatabaseIndexResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public DatabaseIndexResponse.Builder table(String table) {
      if (table == null) {
        throw new NullPointerException("Null table");
      }
      this.table = table;
      return this;
    }

    @Override
    public DatabaseIndexResponse.Builder bytes(long bytes) {
      this.bytes = bytes;
      set$0 |= 1;
      return this;
    }

    @Override
    public DatabaseIndexResponse.Builder scans(long scans) {
      this.scans = scans;
      set$0 |= 2;
      return this;
    }

    @Override
    public DatabaseIndexResponse.Builder primary(boolean primary) {
      this.primary = primary;
      set$0 |= 4;
      return this;
    }

    @Override
    public DatabaseIndexResponse.Builder unique(boolean unique) {
      this.unique = unique;
      set$0 |= 8;
      return this;
    }

    @Override
    public DatabaseIndexResponse.Builder valid(boolean valid) {
      this.valid = valid;
      set$0 |= 16;
      return this;
    }

    @Override
    public DatabaseIndexResponse.Builder bloatPercent(Double bloatPercent) {
      this.bloatPercent = bloatPercent;
      return this;
    }

    @Override
    public DatabaseIndexResponse.Builder bloatBytes(long bloatBytes) {
      this.bloatBytes = bloatBytes;
      set$0 |= 32;
      return this;
    }

    @Override
    public DatabaseIndexResponse.Builder rebuildOverdue(boolean rebuildOverdue) {
      this.rebuildOverdue = rebuildOverdue;
      set$0 |= 64;
      return this;
    }

    @Override
    public DatabaseIndexResponse build() {
      // 127 means all seven bits are set. Example: if bloatBytes was never given, set$0 is 127 -
      // 32 = 95, so the check fails and the message ends with " bloatBytes". name and table are
      // checked for null because only their setters can make them non-null.
      if (set$0 != (byte) 127
          || this.name == null
          || this.table == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.table == null) {
          missing.append(" table");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" bytes");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" scans");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" primary");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" unique");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" valid");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" bloatBytes");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" rebuildOverdue");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes values in constructor order. bytes, scans and bloatBytes are all long and the flags
      // are all boolean, so a swapped argument would compile silently.
      return new AutoValue_DatabaseIndexResponse(
          this.name,
          this.table,
          this.bytes,
          this.scans,
          this.primary,
          this.unique,
          this.valid,
          this.bloatPercent,
          this.bloatBytes,
          this.rebuildOverdue);
    }
  }

}
