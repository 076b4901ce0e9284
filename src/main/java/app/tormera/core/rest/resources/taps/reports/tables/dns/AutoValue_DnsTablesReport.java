/*
 * Bundles a DNS tables report: a map from String keys to DnsIpStatisticsReport plus two lists of
 * DnsLogReport for queries and responses, built through the nested Builder, which requires all
 * three to be non-null. The map and lists are kept by reference, so their mutability is up to
 * whoever supplies them, and any later change to them shows through the accessors and changes
 * equals and hashCode.
 */
package app.tormera.core.rest.resources.taps.reports.tables.dns;

import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

final class AutoValue_DnsTablesReport extends DnsTablesReport {

  private final Map<String, DnsIpStatisticsReport> ips;

  private final List<DnsLogReport> queryLog;

  private final List<DnsLogReport> responseLog;

  private AutoValue_DnsTablesReport(
      Map<String, DnsIpStatisticsReport> ips,
      List<DnsLogReport> queryLog,
      List<DnsLogReport> responseLog) {
    // References are stored as passed, with no copy, so this object shares them with the caller.
    this.ips = ips;
    this.queryLog = queryLog;
    this.responseLog = responseLog;
  }

  @Override
  public Map<String, DnsIpStatisticsReport> ips() {
    return ips;
  }

  @Override
  public List<DnsLogReport> queryLog() {
    return queryLog;
  }

  @Override
  public List<DnsLogReport> responseLog() {
    return responseLog;
  }

  @Override
  public String toString() {
    return "DnsTablesReport{"
        + "ips=" + ips + ", "
        + "queryLog=" + queryLog + ", "
        + "responseLog=" + responseLog
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DnsTablesReport) {
      DnsTablesReport that = (DnsTablesReport) o;
      // Map.equals ignores entry order and map type, while List.equals is order-sensitive, so two
      // reports holding the same log rows in a different order are unequal.
      return this.ips.equals(that.ips())
          && this.queryLog.equals(that.queryLog())
          && this.responseLog.equals(that.responseLog());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the three collection hashes with the same multiply-by-1000003-then-XOR scheme, so the
    // cost grows with the number of entries and rows.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= ips.hashCode();
    h$ *= 1000003;
    h$ ^= queryLog.hashCode();
    h$ *= 1000003;
    h$ ^= responseLog.hashCode();
    return h$;
  }

  /**
   * Setters reject null immediately and the last call for each property wins; an empty map or list
   * is accepted.
   */
  static final class Builder extends DnsTablesReport.Builder {
    private @Nullable Map<String, DnsIpStatisticsReport> ips;
    private @Nullable List<DnsLogReport> queryLog;
    private @Nullable List<DnsLogReport> responseLog;
    Builder() {
    }
    @Override
    public DnsTablesReport.Builder ips(Map<String, DnsIpStatisticsReport> ips) {
      if (ips == null) {
        throw new NullPointerException("Null ips");
      }
      this.ips = ips;
      return this;
    }
    @Override
    public DnsTablesReport.Builder queryLog(List<DnsLogReport> queryLog) {
      if (queryLog == null) {
        throw new NullPointerException("Null queryLog");
      }
      this.queryLog = queryLog;
      return this;
    }
    @Override
    public DnsTablesReport.Builder responseLog(List<DnsLogReport> responseLog) {
      if (responseLog == null) {
        throw new NullPointerException("Null responseLog");
      }
      this.responseLog = responseLog;
      return this;
    }
    @Override
    public DnsTablesReport build() {
      // Each unset property is named in order, e.g. with only ips set the message is "Missing
      // required properties: queryLog responseLog".
      if (this.ips == null
          || this.queryLog == null
          || this.responseLog == null) {
        StringBuilder missing = new StringBuilder();
        if (this.ips == null) {
          missing.append(" ips");
        }
        if (this.queryLog == null) {
          missing.append(" queryLog");
        }
        if (this.responseLog == null) {
          missing.append(" responseLog");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DnsTablesReport(
          this.ips,
          this.queryLog,
          this.responseLog);
    }
  }

}
