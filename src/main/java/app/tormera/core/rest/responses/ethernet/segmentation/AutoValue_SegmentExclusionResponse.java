/*
 * Holds one excluded destination of a segment as an immutable value for REST responses; Jackson
 * writes each accessor under its snake_case name. uuid, destination, note and createdAt are
 * required and rejected as null by their builder setters. matchCount and lastMatchedAt may be null
 * and are never checked. With no primitive properties, build() only tests the four required
 * references and otherwise throws IllegalStateException naming the ones that are absent.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

@SuppressWarnings("auto")
final class AutoValue_SegmentExclusionResponse extends SegmentExclusionResponse {

  private final UUID uuid;

  private final String destination;

  private final String note;

  /**
   * A boxed Long, so null stays distinct from a count of 0 in equals, hashCode and the JSON
   * output.
   */
  private final @Nullable Long matchCount;

  private final @Nullable DateTime lastMatchedAt;

  private final DateTime createdAt;

  /**
   * Private and unchecked; it is reached only after Builder.build() has confirmed the four
   * required fields.
   */
  private AutoValue_SegmentExclusionResponse(
      UUID uuid,
      String destination,
      String note,
      @Nullable Long matchCount,
      @Nullable DateTime lastMatchedAt,
      DateTime createdAt) {
    this.uuid = uuid;
    this.destination = destination;
    this.note = note;
    this.matchCount = matchCount;
    this.lastMatchedAt = lastMatchedAt;
    this.createdAt = createdAt;
  }

  @JsonProperty(value = "uuid")
  @Override public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "destination")
  @Schema(description = "The excluded destination in CIDR notation. A single address has a /32 or, for IPv6, a /128 prefix.")
  @Override public String destination() {
    return destination;
  }

  @JsonProperty(value = "note")
  @Override public String note() {
    return note;
  }

  @JsonProperty(value = "match_count")
  @Schema(description = "Number of sessions that were not recorded because of the exclusion. Where several taps recorded an attempt, the tap that saw the most counts. Not set, like the time of the last match, for a caller without access to every tap that records the segment.")
  @Override public @Nullable Long matchCount() {
    return matchCount;
  }

  @JsonProperty(value = "last_matched_at")
  @Override public @Nullable DateTime lastMatchedAt() {
    return lastMatchedAt;
  }

  @JsonProperty(value = "created_at")
  @Override public DateTime createdAt() {
    return createdAt;
  }

  @Override
  public String toString() {
    return "SegmentExclusionResponse{"
        + "uuid=" + uuid + ", "
        + "destination=" + destination + ", "
        + "note=" + note + ", "
        + "matchCount=" + matchCount + ", "
        + "lastMatchedAt=" + lastMatchedAt + ", "
        + "createdAt=" + createdAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SegmentExclusionResponse) {
      SegmentExclusionResponse that = (SegmentExclusionResponse) o;
      // Accepts any SegmentExclusionResponse through its accessors; matchCount is compared with
      // Long.equals, so two equal counts in different Long objects still match.
      return this.uuid.equals(that.uuid())
          && this.destination.equals(that.destination())
          && this.note.equals(that.note())
          && (this.matchCount == null ? that.matchCount() == null : this.matchCount.equals(that.matchCount()))
          && (this.lastMatchedAt == null ? that.lastMatchedAt() == null : this.lastMatchedAt.equals(that.lastMatchedAt()))
          && this.createdAt.equals(that.createdAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.uuid.hashCode();
    h *= 1000003;
    h ^= this.destination.hashCode();
    h *= 1000003;
    h ^= this.note.hashCode();
    h *= 1000003;
    // A null count adds 0, while a count of 0 adds Long.hashCode(0), which is also 0, so these two
    // cases hash alike and only equals tells them apart.
    h ^= (matchCount == null) ? 0 : this.matchCount.hashCode();
    h *= 1000003;
    h ^= (lastMatchedAt == null) ? 0 : this.lastMatchedAt.hashCode();
    h *= 1000003;
    h ^= this.createdAt.hashCode();
    return h;
  }

  static final class Builder extends SegmentExclusionResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String destination;
    private @org.jspecify.annotations.Nullable String note;
    /**
     * Without a null check these two fields start as null, and build() passes them on unchanged.
     */
    private Long matchCount;
    private DateTime lastMatchedAt;
    private @org.jspecify.annotations.Nullable DateTime createdAt;

    Builder() {
    }

    @Override
    public SegmentExclusionResponse.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public SegmentExclusionResponse.Builder destination(String destination) {
      if (destination == null) {
        throw new NullPointerException("Null destination");
      }
      this.destination = destination;
      return this;
    }

    @Override
    public SegmentExclusionResponse.Builder note(String note) {
      if (note == null) {
        throw new NullPointerException("Null note");
      }
      this.note = note;
      return this;
    }

    @Override
    public SegmentExclusionResponse.Builder matchCount(Long matchCount) {
      // Accepts null, which leaves the count unset in the result; a later call overwrites an
      // earlier one.
      this.matchCount = matchCount;
      return this;
    }

    @Override
    public SegmentExclusionResponse.Builder lastMatchedAt(DateTime lastMatchedAt) {
      this.lastMatchedAt = lastMatchedAt;
      return this;
    }

    @Override
    public SegmentExclusionResponse.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public SegmentExclusionResponse build() {
      // Returns nothing unless all four required references are non-null. The primitive-free
      // design means no bitmask is needed.
      if (uuid == null
          || destination == null
          || note == null
          || createdAt == null) {
        StringBuilder missing = new StringBuilder();
        if (uuid == null) {
          missing.append(" uuid");
        }
        if (destination == null) {
          missing.append(" destination");
        }
        if (note == null) {
          missing.append(" note");
        }
        if (createdAt == null) {
          missing.append(" createdAt");
        }
        // Names each absent field in declaration order, for example "Missing required properties:
        // note createdAt" when only those two were skipped.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SegmentExclusionResponse(
          this.uuid,
          this.destination,
          this.note,
          this.matchCount,
          this.lastMatchedAt,
          this.createdAt);
    }
  }

}
