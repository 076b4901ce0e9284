/*
 * Holds one labelled sample entry as an immutable value, serialized by Jackson under the keys
 * given in @JsonProperty. label is required, while detail, timestamp, severity and link may each
 * be null. The Builder null-checks only label, and build() fails only when label was never set.
 * equals and hashCode treat a null optional field as a value in its own right, so two instances
 * with the same fields null compare and hash alike.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_BriefingSampleResponse extends BriefingSampleResponse {

  private final String label;

  private final @Nullable String detail;

  private final @Nullable DateTime timestamp;

  private final @Nullable String severity;

  private final @Nullable BriefingLinkResponse link;

  /**
   * Called only from Builder.build(), after label is known to be non-null. The four optional
   * arguments may be null.
   */
  private AutoValue_BriefingSampleResponse(
      String label,
      @Nullable String detail,
      @Nullable DateTime timestamp,
      @Nullable String severity,
      @Nullable BriefingLinkResponse link) {
    this.label = label;
    this.detail = detail;
    this.timestamp = timestamp;
    this.severity = severity;
    this.link = link;
  }

  @JsonProperty(value = "label")
  @Override
  public String label() {
    return label;
  }

  @JsonProperty(value = "detail")
  @Override
  public @Nullable String detail() {
    return detail;
  }

  @JsonProperty(value = "timestamp")
  @Override
  public @Nullable DateTime timestamp() {
    return timestamp;
  }

  @JsonProperty(value = "severity")
  @Override
  public @Nullable String severity() {
    return severity;
  }

  @JsonProperty(value = "link")
  @Override
  public @Nullable BriefingLinkResponse link() {
    return link;
  }

  @Override
  public String toString() {
    return "BriefingSampleResponse{"
        + "label=" + label + ", "
        + "detail=" + detail + ", "
        + "timestamp=" + timestamp + ", "
        + "severity=" + severity + ", "
        + "link=" + link
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BriefingSampleResponse) {
      BriefingSampleResponse that = (BriefingSampleResponse) o;
      // label is compared directly since it is never null. Each optional field counts as equal
      // when both sides are null, and otherwise uses equals, which avoids a NullPointerException
      // on the left-hand value.
      return this.label.equals(that.label())
          && (this.detail == null ? that.detail() == null : this.detail.equals(that.detail()))
          && (this.timestamp == null ? that.timestamp() == null : this.timestamp.equals(that.timestamp()))
          && (this.severity == null ? that.severity() == null : this.severity.equals(that.severity()))
          && (this.link == null ? that.link() == null : this.link.equals(that.link()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= label.hashCode();
    h$ *= 1000003;
    // A null field contributes 0 to the XOR, so the multiply step still runs and the field's
    // position still shapes the result.
    h$ ^= (detail == null) ? 0 : detail.hashCode();
    h$ *= 1000003;
    h$ ^= (timestamp == null) ? 0 : timestamp.hashCode();
    h$ *= 1000003;
    h$ ^= (severity == null) ? 0 : severity.hashCode();
    h$ *= 1000003;
    h$ ^= (link == null) ? 0 : link.hashCode();
    return h$;
  }

  /**
   * Unlike label, the optional setters accept null, so passing null clears a value set earlier.
   */
  static final class Builder extends BriefingSampleResponse.Builder {
    private @org.jspecify.annotations.Nullable String label;
    private @Nullable String detail;
    private @Nullable DateTime timestamp;
    private @Nullable String severity;
    private @Nullable BriefingLinkResponse link;
    @Override
    public BriefingSampleResponse.Builder label(String label) {
      if (label == null) {
        throw new NullPointerException("Null label");
      }
      this.label = label;
      return this;
    }
    @Override
    public BriefingSampleResponse.Builder detail(@Nullable String detail) {
      this.detail = detail;
      return this;
    }
    @Override
    public BriefingSampleResponse.Builder timestamp(@Nullable DateTime timestamp) {
      this.timestamp = timestamp;
      return this;
    }
    @Override
    public BriefingSampleResponse.Builder severity(@Nullable String severity) {
      this.severity = severity;
      return this;
    }
    @Override
    public BriefingSampleResponse.Builder link(@Nullable BriefingLinkResponse link) {
      this.link = link;
      return this;
    }
    @Override
    public BriefingSampleResponse build() {
      // label is the only required property, so the message is always "Missing required
      // properties: label".
      if (this.label == null) {
        String missing = " label";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BriefingSampleResponse(
          this.label,
          this.detail,
          this.timestamp,
          this.severity,
          this.link);
    }
  }

}
