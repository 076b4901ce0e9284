/*
 * Concrete immutable implementation of AssetIdentitySummaryResponse that holds the three lists in
 * final fields. The nested Builder collects the lists and rejects null in each setter, and build()
 * is the only caller of the private constructor, so the fields are never null. equals, hashCode
 * and toString all cover the same three lists in the same order.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_AssetIdentitySummaryResponse extends AssetIdentitySummaryResponse {

  private final List<DuplicateMacFindingResponse> duplicates;

  private final List<IdentityChangeFindingResponse> changes;

  private final List<AssetLinkResponse> links;

  /**
   * Stores the list references as passed, without copying, so a caller that later changes one of
   * the lists changes this response too.
   */
  private AutoValue_AssetIdentitySummaryResponse(
      List<DuplicateMacFindingResponse> duplicates,
      List<IdentityChangeFindingResponse> changes,
      List<AssetLinkResponse> links) {
    this.duplicates = duplicates;
    this.changes = changes;
    this.links = links;
  }

  @JsonProperty("duplicates")
  @Override
  public List<DuplicateMacFindingResponse> duplicates() {
    return duplicates;
  }

  @JsonProperty("changes")
  @Override
  public List<IdentityChangeFindingResponse> changes() {
    return changes;
  }

  @JsonProperty("links")
  @Override
  public List<AssetLinkResponse> links() {
    return links;
  }

  @Override
  public String toString() {
    return "AssetIdentitySummaryResponse{"
        + "duplicates=" + duplicates + ", "
        + "changes=" + changes + ", "
        + "links=" + links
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
          && this.changes.equals(that.changes())
          && this.links.equals(that.links());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in each list's hash in field order by multiplying, then XOR-ing, matching equals so
    // that equal responses hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= duplicates.hashCode();
    h$ *= 1000003;
    h$ ^= changes.hashCode();
    h$ *= 1000003;
    h$ ^= links.hashCode();
    return h$;
  }

  static final class Builder extends AssetIdentitySummaryResponse.Builder {
    /**
     * Null here means the property has not been set yet; the setters never store null.
     */
    private @Nullable List<DuplicateMacFindingResponse> duplicates;
    private @Nullable List<IdentityChangeFindingResponse> changes;
    private @Nullable List<AssetLinkResponse> links;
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
    public AssetIdentitySummaryResponse.Builder changes(List<IdentityChangeFindingResponse> changes) {
      if (changes == null) {
        throw new NullPointerException("Null changes");
      }
      this.changes = changes;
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
    public AssetIdentitySummaryResponse build() {
      // Reports every missing list at once; with only duplicates set the message reads "Missing
      // required properties: changes links".
      if (this.duplicates == null
          || this.changes == null
          || this.links == null) {
        StringBuilder missing = new StringBuilder();
        if (this.duplicates == null) {
          missing.append(" duplicates");
        }
        if (this.changes == null) {
          missing.append(" changes");
        }
        if (this.links == null) {
          missing.append(" links");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetIdentitySummaryResponse(
          this.duplicates,
          this.changes,
          this.links);
    }
  }

}
