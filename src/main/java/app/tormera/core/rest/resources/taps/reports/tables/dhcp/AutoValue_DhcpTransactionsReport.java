/*
 * Holds a single list of DHCPv4 transaction reports in a final field and is created through the
 * nested Builder. The Builder rejects a null list and will not build until the list has been
 * given. equals, hashCode and toString all depend on that one list.
 */
package app.tormera.core.rest.resources.taps.reports.tables.dhcp;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DhcpTransactionsReport extends DhcpTransactionsReport {

  private final List<Dhcpv4TransactionReport> four;

  private AutoValue_DhcpTransactionsReport(
      List<Dhcpv4TransactionReport> four) {
    this.four = four;
  }

  @Override
  public List<Dhcpv4TransactionReport> four() {
    return four;
  }

  @Override
  public String toString() {
    return "DhcpTransactionsReport{"
         + "four=" + four
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DhcpTransactionsReport and reads the other list through its four() accessor, so
    // another implementation with an equal list compares equal.
    if (o instanceof DhcpTransactionsReport) {
      DhcpTransactionsReport that = (DhcpTransactionsReport) o;
      return this.four.equals(that.four());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, multiplies by 1000003 and XORs in the list's hash. An empty list hashes to 1
    // under the List contract, so the result is 1000003 ^ 1 = 1000002.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.four.hashCode();
    return h$;
  }

  static final class Builder extends DhcpTransactionsReport.Builder {
    private @Nullable List<Dhcpv4TransactionReport> four;
    Builder() {
    }
    @Override
    public DhcpTransactionsReport.Builder four(List<Dhcpv4TransactionReport> four) {
      if (four == null) {
        throw new NullPointerException("Null four");
      }
      this.four = four;
      return this;
    }
    @Override
    public DhcpTransactionsReport build() {
      // The setter already throws on null, so four can only be null here if the setter was never
      // called.
      if (four == null) {
        String missing = " four";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DhcpTransactionsReport(
          four);
    }
  }

}
