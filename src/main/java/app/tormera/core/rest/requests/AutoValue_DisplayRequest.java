/*
 * Holds the fifteen settings of a display request as an immutable snapshot in which every setting
 * is optional, and gives it value semantics. A caller fills the nested Builder one setter at a
 * time and then calls build, which passes the Builder's current field values straight to the
 * private constructor. Nothing is validated or defaulted on the way, so any setting that was never
 * set arrives as null. The accessors return the stored references, and equals, hashCode and
 * toString all walk the same fields in the same order, which keeps equal objects hashing alike.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_DisplayRequest extends DisplayRequest {

  /**
   * Every field may be null, and null is compared and hashed as its own value rather than being
   * replaced by a default.
   */
  private final @Nullable String name;

  private final @Nullable UUID locationId;

  /**
   * The list is kept by reference and not copied. Later changes to the list that was handed to the
   * Builder show through dashboards() and alter the results of equals and hashCode.
   */
  private final @Nullable List<UUID> dashboards;

  private final @Nullable String theme;

  private final @Nullable String lightFrom;

  private final @Nullable String lightUntil;

  private final @Nullable String timeZone;

  private final @Nullable String clockFormat;

  private final @Nullable Integer scalePercent;

  private final @Nullable Integer rotationSeconds;

  private final @Nullable Integer refreshSeconds;

  private final @Nullable List<String> allowedNetworks;

  /**
   * A boxed Boolean gives three states: null, true and false. equals treats null and false as
   * different values.
   */
  private final @Nullable Boolean redacted;

  private final @Nullable Boolean hideCursor;

  /**
   * Joda DateTime equality compares the instant, the chronology and the time zone. The same moment
   * expressed in two zones therefore makes two requests unequal.
   */
  private final @Nullable DateTime expiresAt;

  /**
   * Private, so instances come only from Builder.build. It stores its arguments exactly as given,
   * with no null checks and no copies.
   */
  private AutoValue_DisplayRequest(
      @Nullable String name,
      @Nullable UUID locationId,
      @Nullable List<UUID> dashboards,
      @Nullable String theme,
      @Nullable String lightFrom,
      @Nullable String lightUntil,
      @Nullable String timeZone,
      @Nullable String clockFormat,
      @Nullable Integer scalePercent,
      @Nullable Integer rotationSeconds,
      @Nullable Integer refreshSeconds,
      @Nullable List<String> allowedNetworks,
      @Nullable Boolean redacted,
      @Nullable Boolean hideCursor,
      @Nullable DateTime expiresAt) {
    this.name = name;
    this.locationId = locationId;
    this.dashboards = dashboards;
    this.theme = theme;
    this.lightFrom = lightFrom;
    this.lightUntil = lightUntil;
    this.timeZone = timeZone;
    this.clockFormat = clockFormat;
    this.scalePercent = scalePercent;
    this.rotationSeconds = rotationSeconds;
    this.refreshSeconds = refreshSeconds;
    this.allowedNetworks = allowedNetworks;
    this.redacted = redacted;
    this.hideCursor = hideCursor;
    this.expiresAt = expiresAt;
  }

  @Override
  public @Nullable String name() {
    return name;
  }

  @Override
  public @Nullable UUID locationId() {
    return locationId;
  }

  @Override
  public @Nullable List<UUID> dashboards() {
    return dashboards;
  }

  @Override
  public @Nullable String theme() {
    return theme;
  }

  @Override
  public @Nullable String lightFrom() {
    return lightFrom;
  }

  @Override
  public @Nullable String lightUntil() {
    return lightUntil;
  }

  @Override
  public @Nullable String timeZone() {
    return timeZone;
  }

  @Override
  public @Nullable String clockFormat() {
    return clockFormat;
  }

  @Override
  public @Nullable Integer scalePercent() {
    return scalePercent;
  }

  @Override
  public @Nullable Integer rotationSeconds() {
    return rotationSeconds;
  }

  @Override
  public @Nullable Integer refreshSeconds() {
    return refreshSeconds;
  }

  @Override
  public @Nullable List<String> allowedNetworks() {
    return allowedNetworks;
  }

  @Override
  public @Nullable Boolean redacted() {
    return redacted;
  }

  @Override
  public @Nullable Boolean hideCursor() {
    return hideCursor;
  }

  @Override
  public @Nullable DateTime expiresAt() {
    return expiresAt;
  }

  @Override
  public String toString() {
    // Nulls print as the word null, and lists print through their own toString, so every value the
    // request carries, such as each allowedNetworks entry, appears in full.
    return "DisplayRequest{"
        + "name=" + name + ", "
        + "locationId=" + locationId + ", "
        + "dashboards=" + dashboards + ", "
        + "theme=" + theme + ", "
        + "lightFrom=" + lightFrom + ", "
        + "lightUntil=" + lightUntil + ", "
        + "timeZone=" + timeZone + ", "
        + "clockFormat=" + clockFormat + ", "
        + "scalePercent=" + scalePercent + ", "
        + "rotationSeconds=" + rotationSeconds + ", "
        + "refreshSeconds=" + refreshSeconds + ", "
        + "allowedNetworks=" + allowedNetworks + ", "
        + "redacted=" + redacted + ", "
        + "hideCursor=" + hideCursor + ", "
        + "expiresAt=" + expiresAt
        + "}";
  }

  /**
   * Accepts any DisplayRequest, not only this class, and reads the other side through its
   * accessors. Another implementation holding the same values therefore compares equal.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so a null argument falls through to false without a separate
    // check.
    if (o instanceof DisplayRequest) {
      DisplayRequest that = (DisplayRequest) o;
      // Each field is compared null-safely: two nulls match, a null against a value does not, and
      // otherwise equals decides. Lists compare element by element in order, so [a, b] differs
      // from [b, a] and duplicates count. The && chain stops at the first mismatch.
      return (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && (this.locationId == null ? that.locationId() == null : this.locationId.equals(that.locationId()))
          && (this.dashboards == null ? that.dashboards() == null : this.dashboards.equals(that.dashboards()))
          && (this.theme == null ? that.theme() == null : this.theme.equals(that.theme()))
          && (this.lightFrom == null ? that.lightFrom() == null : this.lightFrom.equals(that.lightFrom()))
          && (this.lightUntil == null ? that.lightUntil() == null : this.lightUntil.equals(that.lightUntil()))
          && (this.timeZone == null ? that.timeZone() == null : this.timeZone.equals(that.timeZone()))
          && (this.clockFormat == null ? that.clockFormat() == null : this.clockFormat.equals(that.clockFormat()))
          && (this.scalePercent == null ? that.scalePercent() == null : this.scalePercent.equals(that.scalePercent()))
          && (this.rotationSeconds == null ? that.rotationSeconds() == null : this.rotationSeconds.equals(that.rotationSeconds()))
          && (this.refreshSeconds == null ? that.refreshSeconds() == null : this.refreshSeconds.equals(that.refreshSeconds()))
          && (this.allowedNetworks == null ? that.allowedNetworks() == null : this.allowedNetworks.equals(that.allowedNetworks()))
          && (this.redacted == null ? that.redacted() == null : this.redacted.equals(that.redacted()))
          && (this.hideCursor == null ? that.hideCursor() == null : this.hideCursor.equals(that.hideCursor()))
          && (this.expiresAt == null ? that.expiresAt() == null : this.expiresAt.equals(that.expiresAt()));
    }
    return false;
  }

  /**
   * Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
   * field's hash, with null contributing 0; int overflow simply wraps. Because the multiply comes
   * before each XOR, the same value lands differently depending on its field. For example, name
   * "x" with theme null hashes differently from theme "x" with name null.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= (locationId == null) ? 0 : locationId.hashCode();
    h$ *= 1000003;
    h$ ^= (dashboards == null) ? 0 : dashboards.hashCode();
    h$ *= 1000003;
    h$ ^= (theme == null) ? 0 : theme.hashCode();
    h$ *= 1000003;
    h$ ^= (lightFrom == null) ? 0 : lightFrom.hashCode();
    h$ *= 1000003;
    h$ ^= (lightUntil == null) ? 0 : lightUntil.hashCode();
    h$ *= 1000003;
    h$ ^= (timeZone == null) ? 0 : timeZone.hashCode();
    h$ *= 1000003;
    h$ ^= (clockFormat == null) ? 0 : clockFormat.hashCode();
    h$ *= 1000003;
    h$ ^= (scalePercent == null) ? 0 : scalePercent.hashCode();
    h$ *= 1000003;
    h$ ^= (rotationSeconds == null) ? 0 : rotationSeconds.hashCode();
    h$ *= 1000003;
    h$ ^= (refreshSeconds == null) ? 0 : refreshSeconds.hashCode();
    h$ *= 1000003;
    h$ ^= (allowedNetworks == null) ? 0 : allowedNetworks.hashCode();
    h$ *= 1000003;
    h$ ^= (redacted == null) ? 0 : redacted.hashCode();
    h$ *= 1000003;
    h$ ^= (hideCursor == null) ? 0 : hideCursor.hashCode();
    h$ *= 1000003;
    h$ ^= (expiresAt == null) ? 0 : expiresAt.hashCode();
    return h$;
  }

  /**
   * Collects values across setter calls. Each setter overwrites its field, so the last call wins,
   * and nothing is ever cleared. A Builder reused after build carries its old values into the next
   * request.
   */
  static final class Builder extends DisplayRequest.Builder {
    private @Nullable String name;
    private @Nullable UUID locationId;
    private @Nullable List<UUID> dashboards;
    private @Nullable String theme;
    private @Nullable String lightFrom;
    private @Nullable String lightUntil;
    private @Nullable String timeZone;
    private @Nullable String clockFormat;
    private @Nullable Integer scalePercent;
    private @Nullable Integer rotationSeconds;
    private @Nullable Integer refreshSeconds;
    private @Nullable List<String> allowedNetworks;
    private @Nullable Boolean redacted;
    private @Nullable Boolean hideCursor;
    private @Nullable DateTime expiresAt;
    /**
     * Package-private, so only code in this package can create a Builder directly.
     */
    Builder() {
    }

    /**
     * The parameter carries no annotation, yet null is stored as-is and leaves the field as if it
     * had never been set. Each setter returns this so that calls can be chained.
     */
    @Override
    public DisplayRequest.Builder name(String name) {
      this.name = name;
      return this;
    }

    @Override
    public DisplayRequest.Builder locationId(UUID locationId) {
      this.locationId = locationId;
      return this;
    }

    @Override
    public DisplayRequest.Builder dashboards(List<UUID> dashboards) {
      this.dashboards = dashboards;
      return this;
    }

    @Override
    public DisplayRequest.Builder theme(String theme) {
      this.theme = theme;
      return this;
    }

    @Override
    public DisplayRequest.Builder lightFrom(String lightFrom) {
      this.lightFrom = lightFrom;
      return this;
    }

    @Override
    public DisplayRequest.Builder lightUntil(String lightUntil) {
      this.lightUntil = lightUntil;
      return this;
    }

    @Override
    public DisplayRequest.Builder timeZone(String timeZone) {
      this.timeZone = timeZone;
      return this;
    }

    @Override
    public DisplayRequest.Builder clockFormat(String clockFormat) {
      this.clockFormat = clockFormat;
      return this;
    }

    @Override
    public DisplayRequest.Builder scalePercent(Integer scalePercent) {
      this.scalePercent = scalePercent;
      return this;
    }

    @Override
    public DisplayRequest.Builder rotationSeconds(Integer rotationSeconds) {
      this.rotationSeconds = rotationSeconds;
      return this;
    }

    @Override
    public DisplayRequest.Builder refreshSeconds(Integer refreshSeconds) {
      this.refreshSeconds = refreshSeconds;
      return this;
    }

    @Override
    public DisplayRequest.Builder allowedNetworks(List<String> allowedNetworks) {
      this.allowedNetworks = allowedNetworks;
      return this;
    }

    @Override
    public DisplayRequest.Builder redacted(Boolean redacted) {
      this.redacted = redacted;
      return this;
    }

    @Override
    public DisplayRequest.Builder hideCursor(Boolean hideCursor) {
      this.hideCursor = hideCursor;
      return this;
    }

    @Override
    public DisplayRequest.Builder expiresAt(DateTime expiresAt) {
      this.expiresAt = expiresAt;
      return this;
    }

    /**
     * Can be called more than once. Each call yields a new object holding the Builder's current
     * values, but any lists are shared by reference between those objects and the Builder.
     */
    @Override
    public DisplayRequest build() {
      // The argument order must match the constructor's parameter order exactly. Several
      // neighbouring parameters share a type, such as lightFrom, lightUntil and timeZone, or
      // scalePercent, rotationSeconds and refreshSeconds. A swap among them would still compile
      // and would silently mix up settings.
      return new AutoValue_DisplayRequest(
          this.name,
          this.locationId,
          this.dashboards,
          this.theme,
          this.lightFrom,
          this.lightUntil,
          this.timeZone,
          this.clockFormat,
          this.scalePercent,
          this.rotationSeconds,
          this.refreshSeconds,
          this.allowedNetworks,
          this.redacted,
          this.hideCursor,
          this.expiresAt);
    }
  }

}
