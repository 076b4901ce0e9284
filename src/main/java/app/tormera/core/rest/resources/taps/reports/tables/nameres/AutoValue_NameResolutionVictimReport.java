/*
 * Holds one immutable NameResolutionVictimReport with five properties, built through the nested
 * Builder in the same way as the response report. address alone may be null: its setter accepts
 * null, build does not check it, and equals, hashCode and toString all handle a null address. The
 * accessors carry Jackson JsonProperty names, with first_seen and last_seen for the two
 * timestamps.
 */
package app.tormera.core.rest.resources.taps.reports.tables.nameres;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_NameResolutionVictimReport extends NameResolutionVictimReport {

  private final String mac;

  /**
   * The only property allowed to be null; all other reference fields are guaranteed non-null by
   * build.
   */
  @Nullable
  private final String address;

  private final long count;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private AutoValue_NameResolutionVictimReport(
      String mac,
      @Nullable String address,
      long count,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.mac = mac;
    this.address = address;
    this.count = count;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @JsonProperty("mac")
  @Override
  public String mac() {
    return mac;
  }

  @JsonProperty("address")
  @Nullable
  @Override
  public String address() {
    return address;
  }

  @JsonProperty("count")
  @Override
  public long count() {
    return count;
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
    return "NameResolutionVictimReport{"
        + "mac=" + mac + ", "
        + "address=" + address + ", "
        + "count=" + count + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NameResolutionVictimReport) {
      NameResolutionVictimReport that = (NameResolutionVictimReport) o;
      // Null-safe comparison: two null addresses are equal, and a null address never equals a
      // non-null one.
      return this.mac.equals(that.mac())
          && (this.address == null ? that.address() == null : this.address.equals(that.address()))
          && this.count == that.count()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.mac.hashCode();
    h$ *= 1000003;
    // A null address contributes 0, so reports that equals treats as equal also hash alike.
    h$ ^= (address == null) ? 0 : this.address.hashCode();
    h$ *= 1000003;
    // Folds the long count exactly as the response report does: 7 gives 7, and 2^32 gives 1.
    h$ ^= (int) ((this.count >>> 32) ^ this.count);
    h$ *= 1000003;
    h$ ^= this.firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastSeen.hashCode();
    return h$;
  }

  static final class Builder extends NameResolutionVictimReport.Builder {
    private @org.jspecify.annotations.Nullable String mac;
    /**
     * Stays null unless a value is given, and an unset address is not an error, so the report then
     * has a null address.
     */
    private String address;
    private long count;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private byte set$0;
    @Override
    public NameResolutionVictimReport.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public NameResolutionVictimReport.Builder address(String address) {
      // There is no null check because null is a valid address.
      this.address = address;
      return this;
    }
    @Override
    public NameResolutionVictimReport.Builder count(long count) {
      this.count = count;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public NameResolutionVictimReport.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public NameResolutionVictimReport.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public NameResolutionVictimReport build() {
      // Only count uses set$0, so 1 means it was supplied; address appears neither here nor in the
      // missing list.
      if (set$0 != 1
          || this.mac == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // For example, a builder with only mac and count set fails with "Missing required
        // properties: firstSeen lastSeen".
        StringBuilder missing = new StringBuilder();
        if (this.mac == null) {
          missing.append(" mac");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" count");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_NameResolutionVictimReport(
          this.mac,
          this.address,
          this.count,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
