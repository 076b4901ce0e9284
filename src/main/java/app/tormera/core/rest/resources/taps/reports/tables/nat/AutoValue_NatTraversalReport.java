/*
 * Holds one immutable pair of report lists: STUN discoveries and STUN negotiation flows. The
 * nested Builder rejects a null list in either setter and will not build until both lists have
 * been supplied. The built value returns the lists through its accessors. It bases toString,
 * equals and hashCode on both lists, so two reports are equal exactly when both pairs of lists are
 * equal.
 */
package app.tormera.core.rest.resources.taps.reports.tables.nat;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_NatTraversalReport extends NatTraversalReport {

  private final List<StunDiscoveryReport> discoveries;

  private final List<StunNegotiationFlowReport> negotiationFlows;

  private AutoValue_NatTraversalReport(
      List<StunDiscoveryReport> discoveries,
      List<StunNegotiationFlowReport> negotiationFlows) {
    // The lists are kept by reference and not copied, so later changes to a caller's list show
    // through the accessors and change equals and hashCode.
    this.discoveries = discoveries;
    this.negotiationFlows = negotiationFlows;
  }

  @Override
  public List<StunDiscoveryReport> discoveries() {
    return discoveries;
  }

  @Override
  public List<StunNegotiationFlowReport> negotiationFlows() {
    return negotiationFlows;
  }

  @Override
  public String toString() {
    return "NatTraversalReport{"
        + "discoveries=" + discoveries + ", "
        + "negotiationFlows=" + negotiationFlows
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The check is against the abstract type, so any other NatTraversalReport with equal lists
    // compares equal, read through its accessors.
    if (o instanceof NatTraversalReport) {
      NatTraversalReport that = (NatTraversalReport) o;
      return this.discoveries.equals(that.discoveries())
          && this.negotiationFlows.equals(that.negotiationFlows());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each field is mixed in by multiplying by 1000003 and then XOR-ing the
    // field's hash. Field order changes the result, and the same two fields as equals keep the two
    // consistent.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= discoveries.hashCode();
    h$ *= 1000003;
    h$ ^= negotiationFlows.hashCode();
    return h$;
  }

  static final class Builder extends NatTraversalReport.Builder {
    private @Nullable List<StunDiscoveryReport> discoveries;
    private @Nullable List<StunNegotiationFlowReport> negotiationFlows;
    Builder() {
    }
    @Override
    public NatTraversalReport.Builder discoveries(List<StunDiscoveryReport> discoveries) {
      if (discoveries == null) {
        throw new NullPointerException("Null discoveries");
      }
      this.discoveries = discoveries;
      return this;
    }
    @Override
    public NatTraversalReport.Builder negotiationFlows(List<StunNegotiationFlowReport> negotiationFlows) {
      if (negotiationFlows == null) {
        throw new NullPointerException("Null negotiationFlows");
      }
      this.negotiationFlows = negotiationFlows;
      return this;
    }
    @Override
    public NatTraversalReport build() {
      // Every missing property is reported in one go. If neither list was set, the message reads
      // "Missing required properties: discoveries negotiationFlows".
      if (this.discoveries == null
          || this.negotiationFlows == null) {
        StringBuilder missing = new StringBuilder();
        if (this.discoveries == null) {
          missing.append(" discoveries");
        }
        if (this.negotiationFlows == null) {
          missing.append(" negotiationFlows");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_NatTraversalReport(
          this.discoveries,
          this.negotiationFlows);
    }
  }

}
