/*
 * Holds four non-null parts (two string-keyed maps, one disco report and one alert list) with
 * equals, hashCode and toString based on their values. Instances come only from the nested
 * Builder. Each Builder setter rejects null, and build() refuses to construct until all four parts
 * are set. Every built instance therefore has non-null fields, so the accessors, equals and
 * hashCode can dereference them without checks.
 */
package app.tormera.core.rest.resources.taps.reports.tables.dot11;

import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

final class AutoValue_Dot11TablesReport extends Dot11TablesReport {

  private final Map<String, Dot11BSSIDReport> bssids;

  private final Map<String, Dot11ClientReport> clients;

  private final Dot11DiscoReport disco;

  private final List<Dot11AlertReport> alerts;

  /**
   * Private, so the Builder's build() is the only way in. The references are stored as given, so
   * later changes to a passed map or list show through the accessors, equals and hashCode.
   */
  private AutoValue_Dot11TablesReport(
      Map<String, Dot11BSSIDReport> bssids,
      Map<String, Dot11ClientReport> clients,
      Dot11DiscoReport disco,
      List<Dot11AlertReport> alerts) {
    this.bssids = bssids;
    this.clients = clients;
    this.disco = disco;
    this.alerts = alerts;
  }

  @Override
  public Map<String, Dot11BSSIDReport> bssids() {
    return bssids;
  }

  @Override
  public Map<String, Dot11ClientReport> clients() {
    return clients;
  }

  @Override
  public Dot11DiscoReport disco() {
    return disco;
  }

  @Override
  public List<Dot11AlertReport> alerts() {
    return alerts;
  }

  @Override
  public String toString() {
    return "Dot11TablesReport{"
        + "bssids=" + bssids + ", "
        + "clients=" + clients + ", "
        + "disco=" + disco + ", "
        + "alerts=" + alerts
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Dot11TablesReport, not just this class, and compares through its accessors;
    // calling equals on the fields relies on the non-null guarantee from build().
    if (o instanceof Dot11TablesReport) {
      Dot11TablesReport that = (Dot11TablesReport) o;
      return this.bssids.equals(that.bssids())
          && this.clients.equals(that.clients())
          && this.disco.equals(that.disco())
          && this.alerts.equals(that.alerts());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash, in
    // declaration order, letting int overflow wrap; it covers the same four fields as equals, so
    // equal reports always hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= bssids.hashCode();
    h$ *= 1000003;
    h$ ^= clients.hashCode();
    h$ *= 1000003;
    h$ ^= disco.hashCode();
    h$ *= 1000003;
    h$ ^= alerts.hashCode();
    return h$;
  }

  /**
   * Collects the four parts in any order, and a setter called twice keeps the later value. The
   * builder keeps its state after build(), so calling build() again yields another equal report
   * sharing the same references.
   */
  static final class Builder extends Dot11TablesReport.Builder {
    private @Nullable Map<String, Dot11BSSIDReport> bssids;
    private @Nullable Map<String, Dot11ClientReport> clients;
    private @Nullable Dot11DiscoReport disco;
    private @Nullable List<Dot11AlertReport> alerts;
    Builder() {
    }
    @Override
    public Dot11TablesReport.Builder bssids(Map<String, Dot11BSSIDReport> bssids) {
      if (bssids == null) {
        throw new NullPointerException("Null bssids");
      }
      this.bssids = bssids;
      return this;
    }
    @Override
    public Dot11TablesReport.Builder clients(Map<String, Dot11ClientReport> clients) {
      if (clients == null) {
        throw new NullPointerException("Null clients");
      }
      this.clients = clients;
      return this;
    }
    @Override
    public Dot11TablesReport.Builder disco(Dot11DiscoReport disco) {
      if (disco == null) {
        throw new NullPointerException("Null disco");
      }
      this.disco = disco;
      return this;
    }
    @Override
    public Dot11TablesReport.Builder alerts(List<Dot11AlertReport> alerts) {
      if (alerts == null) {
        throw new NullPointerException("Null alerts");
      }
      this.alerts = alerts;
      return this;
    }
    @Override
    public Dot11TablesReport build() {
      // Lists every unset property, not just the first: with only bssids and disco set, the
      // message is "Missing required properties: clients alerts".
      if (this.bssids == null
          || this.clients == null
          || this.disco == null
          || this.alerts == null) {
        StringBuilder missing = new StringBuilder();
        if (this.bssids == null) {
          missing.append(" bssids");
        }
        if (this.clients == null) {
          missing.append(" clients");
        }
        if (this.disco == null) {
          missing.append(" disco");
        }
        if (this.alerts == null) {
          missing.append(" alerts");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Dot11TablesReport(
          this.bssids,
          this.clients,
          this.disco,
          this.alerts);
    }
  }

}
