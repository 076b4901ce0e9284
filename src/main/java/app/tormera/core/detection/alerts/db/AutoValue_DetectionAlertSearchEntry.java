/*
 * Holds one alert search result as an immutable value: the alert record, its status text and a
 * reactivation count. The builder collects the three properties and rejects a null alert or status
 * as soon as it is set. Its build method then checks that all three were supplied before calling
 * the private constructor, so every instance has a non-null alert and status. Equality and hashing
 * are based on the three property values.
 */
package app.tormera.core.detection.alerts.db;

import org.jspecify.annotations.Nullable;

final class AutoValue_DetectionAlertSearchEntry extends DetectionAlertSearchEntry {

  private final DetectionAlertEntry alert;

  private final String status;

  private final long reactivations;

  private AutoValue_DetectionAlertSearchEntry(
      DetectionAlertEntry alert,
      String status,
      long reactivations) {
    this.alert = alert;
    this.status = status;
    this.reactivations = reactivations;
  }

  @Override
  public DetectionAlertEntry alert() {
    return alert;
  }

  @Override
  public String status() {
    return status;
  }

  @Override
  public long reactivations() {
    return reactivations;
  }

  @Override
  public String toString() {
    return "DetectionAlertSearchEntry{"
        + "alert=" + alert + ", "
        + "status=" + status + ", "
        + "reactivations=" + reactivations
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DetectionAlertSearchEntry, not just this class, and compares through the other
    // object's accessors.
    if (o instanceof DetectionAlertSearchEntry) {
      DetectionAlertSearchEntry that = (DetectionAlertSearchEntry) o;
      return this.alert.equals(that.alert())
          && this.status.equals(that.status())
          && this.reactivations == that.reactivations();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next property's hash, so property order
    // changes the result. The long count is folded by XORing its high half into its low half
    // before the cast to int; for example, 0x100000002 becomes 0x100000003 and contributes 3.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= alert.hashCode();
    h$ *= 1000003;
    h$ ^= status.hashCode();
    h$ *= 1000003;
    h$ ^= (reactivations >>> 32) ^ reactivations;
    return h$;
  }

  static final class Builder extends DetectionAlertSearchEntry.Builder {
    private @Nullable DetectionAlertEntry alert;
    private @Nullable String status;
    private long reactivations;
    /**
     * Bit 0 records whether reactivations was set, because a primitive long has no null to mark it
     * as missing and zero is a valid count.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DetectionAlertSearchEntry.Builder alert(DetectionAlertEntry alert) {
      if (alert == null) {
        throw new NullPointerException("Null alert");
      }
      this.alert = alert;
      return this;
    }
    @Override
    public DetectionAlertSearchEntry.Builder status(String status) {
      if (status == null) {
        throw new NullPointerException("Null status");
      }
      this.status = status;
      return this;
    }
    @Override
    public DetectionAlertSearchEntry.Builder reactivations(long reactivations) {
      this.reactivations = reactivations;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DetectionAlertSearchEntry build() {
      // Every missing property is listed in one message; a builder with only alert set fails with
      // "Missing required properties: status reactivations".
      if (set$0 != 1
          || this.alert == null
          || this.status == null) {
        StringBuilder missing = new StringBuilder();
        if (this.alert == null) {
          missing.append(" alert");
        }
        if (this.status == null) {
          missing.append(" status");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" reactivations");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DetectionAlertSearchEntry(
          this.alert,
          this.status,
          this.reactivations);
    }
  }

}
