/*
 * Lists what a selector can offer: the segments, the asset tags and the protocols the taps detect.
 * Each Builder setter rejects null at once with a NullPointerException, and build() rejects any
 * list that was never set, naming every missing one in a single message. Jackson writes the three
 * annotated accessors as JSON fields of the same names. equals and hashCode cover all three lists
 * in one fixed order, so two responses match only if every list is equal element by element.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import app.tormera.core.rest.responses.ethernet.assets.AssetTagResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_SelectorOptionsResponse extends SelectorOptionsResponse {

  private final List<SegmentResponse> segments;

  private final List<AssetTagResponse> tags;

  private final List<String> protocols;

  /**
   * Only build() calls this constructor, and it does so after its null checks, so all three fields
   * are non-null; that is why equals and hashCode use them without checking.
   */
  private AutoValue_SelectorOptionsResponse(
      List<SegmentResponse> segments,
      List<AssetTagResponse> tags,
      List<String> protocols) {
    this.segments = segments;
    this.tags = tags;
    this.protocols = protocols;
  }

  @JsonProperty("segments")
  @Override
  public List<SegmentResponse> segments() {
    return segments;
  }

  @JsonProperty("tags")
  @Override
  public List<AssetTagResponse> tags() {
    return tags;
  }

  @JsonProperty("protocols")
  @Schema(description = "The protocols the taps detect.")
  @Override
  public List<String> protocols() {
    return protocols;
  }

  @Override
  public String toString() {
    return "SelectorOptionsResponse{"
        + "segments=" + segments + ", "
        + "tags=" + tags + ", "
        + "protocols=" + protocols
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SelectorOptionsResponse) {
      SelectorOptionsResponse that = (SelectorOptionsResponse) o;
      // The && chain stops at the first list that differs, so tags and protocols are compared only
      // when segments already matched.
      return this.segments.equals(that.segments())
          && this.tags.equals(that.tags())
          && this.protocols.equals(that.protocols());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes segments, tags and protocols in that order, each step multiplying by 1000003 and then
    // XORing in the list's hash; with equal lists this gives the same value that equals relies on.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.segments.hashCode();
    h$ *= 1000003;
    h$ ^= this.tags.hashCode();
    h$ *= 1000003;
    h$ ^= this.protocols.hashCode();
    return h$;
  }

  /**
   * All three properties are references, so null alone marks "not set yet" and no bit flags are
   * needed, unlike a builder that has a primitive property.
   */
  static final class Builder extends SelectorOptionsResponse.Builder {
    private @Nullable List<SegmentResponse> segments;
    private @Nullable List<AssetTagResponse> tags;
    private @Nullable List<String> protocols;
    @Override
    public SelectorOptionsResponse.Builder segments(List<SegmentResponse> segments) {
      if (segments == null) {
        throw new NullPointerException("Null segments");
      }
      this.segments = segments;
      return this;
    }
    @Override
    public SelectorOptionsResponse.Builder tags(List<AssetTagResponse> tags) {
      if (tags == null) {
        throw new NullPointerException("Null tags");
      }
      this.tags = tags;
      return this;
    }
    @Override
    public SelectorOptionsResponse.Builder protocols(List<String> protocols) {
      if (protocols == null) {
        throw new NullPointerException("Null protocols");
      }
      this.protocols = protocols;
      return this;
    }
    @Override
    public SelectorOptionsResponse build() {
      // Example: if only segments(...) was called, the checks below append " tags" and "
      // protocols", and the exception reads "Missing required properties: tags protocols".
      if (this.segments == null
          || this.tags == null
          || this.protocols == null) {
        StringBuilder missing = new StringBuilder();
        if (this.segments == null) {
          missing.append(" segments");
        }
        if (this.tags == null) {
          missing.append(" tags");
        }
        if (this.protocols == null) {
          missing.append(" protocols");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SelectorOptionsResponse(
          this.segments,
          this.tags,
          this.protocols);
    }
  }

}
