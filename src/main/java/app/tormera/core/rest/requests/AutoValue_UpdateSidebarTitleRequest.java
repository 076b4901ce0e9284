/*
 * Holds an immutable request with a required sidebar title and an optional subtitle, assembled
 * through the nested Builder. The title setter rejects null at once, and build() fails if the
 * title was never set; the subtitle may be null throughout.
 */
package app.tormera.core.rest.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

final class AutoValue_UpdateSidebarTitleRequest extends UpdateSidebarTitleRequest {

  private final String title;

  @Nullable
  private final String subtitle;

  private AutoValue_UpdateSidebarTitleRequest(
      String title,
      @Nullable String subtitle) {
    this.title = title;
    this.subtitle = subtitle;
  }

  @JsonProperty("title")
  @Override
  public String title() {
    return title;
  }

  @JsonProperty("subtitle")
  @Nullable
  @Override
  public String subtitle() {
    return subtitle;
  }

  @Override
  public String toString() {
    return "UpdateSidebarTitleRequest{"
        + "title=" + title + ", "
        + "subtitle=" + subtitle
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UpdateSidebarTitleRequest) {
      UpdateSidebarTitleRequest that = (UpdateSidebarTitleRequest) o;
      // title is dereferenced directly because build() never lets it be null; subtitle needs the
      // null-safe branch.
      return this.title.equals(that.title())
          && (this.subtitle == null ? that.subtitle() == null : this.subtitle.equals(that.subtitle()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= title.hashCode();
    h$ *= 1000003;
    h$ ^= (subtitle == null) ? 0 : subtitle.hashCode();
    return h$;
  }

  static final class Builder extends UpdateSidebarTitleRequest.Builder {
    @org.jspecify.annotations.Nullable
    private String title;
    private String subtitle;
    Builder() {
    }
    @Override
    public UpdateSidebarTitleRequest.Builder title(String title) {
      if (title == null) {
        throw new NullPointerException("Null title");
      }
      this.title = title;
      return this;
    }
    @Override
    public UpdateSidebarTitleRequest.Builder subtitle(String subtitle) {
      this.subtitle = subtitle;
      return this;
    }
    @Override
    public UpdateSidebarTitleRequest build() {
      // An empty title is accepted; only a title that was never set reaches this branch.
      if (this.title == null) {
        String missing = " title";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdateSidebarTitleRequest(
          this.title,
          this.subtitle);
    }
  }

}
