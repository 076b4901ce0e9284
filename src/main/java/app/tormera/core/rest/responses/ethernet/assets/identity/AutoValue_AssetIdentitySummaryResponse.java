/*
 * Concrete immutable implementation of AssetIdentitySummaryResponse that holds the three lists, the
 * two totals and the day span in final fields. The nested Builder collects them, rejects null in
 * each list setter and tracks the primitives in a bit mask, and build() is the only caller of the
 * private constructor, so the fields are never null. equals, hashCode and toString all cover the
 * same properties in the same order.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_AssetIdentitySummaryResponse extends AssetIdentitySummaryResponse {

  private final List<DuplicateMacFindingResponse> duplicates;

  private final long duplicatesTotal;

  private final List<IdentityChangeFindingResponse> changes;

  private final long changesTotal;

  private final List<AssetLinkResponse> links;

  private final int days;

  /**
   * Stores the list references as passed, without copying, so a caller that later changes one of
   * the lists changes this response too.
   */
  private AutoValue_AssetIdentitySummaryResponse(
      List<DuplicateMacFindingResponse> duplicates,
      long duplicatesTotal,
      List<IdentityChangeFindingResponse> changes,
      long changesTotal,
      List<AssetLinkResponse> links,
      int days) {
    this.duplicates = duplicates;
    this.duplicatesTotal = duplicatesTotal;
    this.changes = changes;
    this.changesTotal = changesTotal;
    this.links = links;
    this.days = days;
  }

  @JsonProperty("duplicates")
  @Override
  public List<DuplicateMacFindingResponse> duplicates() {
    return duplicates;
  }

  @JsonProperty("duplicates_total")
  @Override
  public long duplicatesTotal() {
    return duplicatesTotal;
  }

  @JsonProperty("changes")
  @Override
  public List<IdentityChangeFindingResponse> changes() {
    return changes;
  }

  @JsonProperty("changes_total")
  @Override
  public long changesTotal() {
    return changesTotal;
  }

  @JsonProperty("links")
  @Override
  public List<AssetLinkResponse> links() {
    return links;
  }

  @JsonProperty("days")
  @Override
  public int days() {
    return days;
  }

  @Override
  public String toString() {
    return "AssetIdentitySummaryResponse{"
        + "duplicates=" + duplicates + ", "
        + "duplicatesTotal=" + duplicatesTotal + ", "
        + "changes=" + changes + ", "
        + "changesTotal=" + changesTotal + ", "
        + "links=" + links + ", "
        + "days=" + days
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AssetIdentitySummaryResponse, not only this class, and compares through its
    // accessors, so equality depends on list contents.
    if (o instanceof AssetIdentitySummaryResponse) {
      AssetIdentitySummaryResponse that = (AssetIdentitySummaryResponse) o;
      return this.duplicates.equals(that.duplicates())
          && this.duplicatesTotal == that.duplicatesTotal()
          && this.changes.equals(that.changes())
          && this.changesTotal == that.changesTotal()
          && this.links.equals(that.links())
          && this.days == that.days();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in each property's hash in field order by multiplying, then XOR-ing, matching equals
    // so that equal responses hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= duplicates.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((duplicatesTotal >>> 32) ^ duplicatesTotal);
    h$ *= 1000003;
    h$ ^= changes.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((changesTotal >>> 32) ^ changesTotal);
    h$ *= 1000003;
    h$ ^= links.hashCode();
    h$ *= 1000003;
    h$ ^= days;
    return h$;
  }

  static final class Builder extends AssetIdentitySummaryResponse.Builder {
    /**
     * Null here means the property has not been set yet; the setters never store null.
     */
    private @Nullable List<DuplicateMacFindingResponse> duplicates;
    private long duplicatesTotal;
    private @Nullable List<IdentityChangeFindingResponse> changes;
    private long changesTotal;
    private @Nullable List<AssetLinkResponse> links;
    private int days;
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetIdentitySummaryResponse.Builder duplicates(List<DuplicateMacFindingResponse> duplicates) {
      // Failing in the setter points the exception at the caller that passed null rather than at
      // build().
      if (duplicates == null) {
        throw new NullPointerException("Null duplicates");
      }
      this.duplicates = duplicates;
      return this;
    }
    @Override
    public AssetIdentitySummaryResponse.Builder duplicatesTotal(long duplicatesTotal) {
      this.duplicatesTotal = duplicatesTotal;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetIdentitySummaryResponse.Builder changes(List<IdentityChangeFindingResponse> changes) {
      if (changes == null) {
        throw new NullPointerException("Null changes");
      }
      this.changes = changes;
      return this;
    }
    @Override
    public AssetIdentitySummaryResponse.Builder changesTotal(long changesTotal) {
      this.changesTotal = changesTotal;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public AssetIdentitySummaryResponse.Builder links(List<AssetLinkResponse> links) {
      if (links == null) {
        throw new NullPointerException("Null links");
      }
      this.links = links;
      return this;
    }
    @Override
    public AssetIdentitySummaryResponse.Builder days(int days) {
      this.days = days;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public AssetIdentitySummaryResponse build() {
      // Reports every missing property at once; with only duplicates set the message reads
      // "Missing required properties: duplicatesTotal changes changesTotal links days".
      if (set$0 != 7
          || this.duplicates == null
          || this.changes == null
          || this.links == null) {
        StringBuilder missing = new StringBuilder();
        if (this.duplicates == null) {
          missing.append(" duplicates");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" duplicatesTotal");
        }
        if (this.changes == null) {
          missing.append(" changes");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" changesTotal");
        }
        if (this.links == null) {
          missing.append(" links");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" days");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetIdentitySummaryResponse(
          this.duplicates,
          this.duplicatesTotal,
          this.changes,
          this.changesTotal,
          this.links,
          this.days);
    }
  }

}
