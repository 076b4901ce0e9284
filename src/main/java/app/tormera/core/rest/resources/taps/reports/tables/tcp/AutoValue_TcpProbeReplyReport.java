/*
 * Holds an immutable value made of two address strings, a destination port, a packet count and
 * first and last DateTime stamps, and builds it through the nested Builder. Callers set properties
 * on the Builder one by one and then call build. build checks that all six were supplied and only
 * then calls the private constructor. The accessors, equals, hashCode and toString read only the
 * final fields. Equality is by value against any TcpProbeReplyReport, read through its accessors.
 */
package app.tormera.core.rest.resources.taps.reports.tables.tcp;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_TcpProbeReplyReport extends TcpProbeReplyReport {

  private final String sourceAddress;

  private final String destinationAddress;

  private final int destinationPort;

  private final long packetCount;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Private, so Builder.build is the only way in; by then every reference argument has been
   * checked non-null.
   */
  private AutoValue_TcpProbeReplyReport(
      String sourceAddress,
      String destinationAddress,
      int destinationPort,
      long packetCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.sourceAddress = sourceAddress;
    this.destinationAddress = destinationAddress;
    this.destinationPort = destinationPort;
    this.packetCount = packetCount;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @Override
  public String sourceAddress() {
    return sourceAddress;
  }

  @Override
  public String destinationAddress() {
    return destinationAddress;
  }

  @Override
  public int destinationPort() {
    return destinationPort;
  }

  @Override
  public long packetCount() {
    return packetCount;
  }

  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public String toString() {
    return "TcpProbeReplyReport{"
        + "sourceAddress=" + sourceAddress + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "destinationPort=" + destinationPort + ", "
        + "packetCount=" + packetCount + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    // The identity shortcut skips the six field comparisons when an instance is compared with
    // itself.
    if (o == this) {
      return true;
    }
    // The check is against the abstract type, not this class, so any other TcpProbeReplyReport
    // with the same accessor values is equal. The calls need no null guards because build never
    // stores null references.
    if (o instanceof TcpProbeReplyReport) {
      TcpProbeReplyReport that = (TcpProbeReplyReport) o;
      return this.sourceAddress.equals(that.sourceAddress())
          && this.destinationAddress.equals(that.destinationAddress())
          && this.destinationPort == that.destinationPort()
          && this.packetCount == that.packetCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then XORs in each field, in the same order as equals, so equal
    // values give equal hashes; int overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= sourceAddress.hashCode();
    h$ *= 1000003;
    h$ ^= destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= destinationPort;
    h$ *= 1000003;
    // Folds the long into an int by XORing its high and low halves; for example, 4294967301 (high
    // word 1, low word 5) becomes 1 ^ 5 = 4.
    h$ ^= (int) ((packetCount >>> 32) ^ packetCount);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * A mutable Builder; calling a setter again overwrites the earlier value. Reference properties
   * use null to mean "not yet set", but the int and long have no such marker, so set$0 records
   * them: bit 1 for destinationPort, bit 2 for packetCount.
   */
  static final class Builder extends TcpProbeReplyReport.Builder {
    private @Nullable String sourceAddress;
    private @Nullable String destinationAddress;
    private int destinationPort;
    private long packetCount;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    private byte set$0;
    Builder() {
    }
    @Override
    public TcpProbeReplyReport.Builder sourceAddress(String sourceAddress) {
      // Rejecting null here means a null seen in build can only mean the setter was never called.
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }
    @Override
    public TcpProbeReplyReport.Builder destinationAddress(String destinationAddress) {
      if (destinationAddress == null) {
        throw new NullPointerException("Null destinationAddress");
      }
      this.destinationAddress = destinationAddress;
      return this;
    }
    @Override
    public TcpProbeReplyReport.Builder destinationPort(int destinationPort) {
      this.destinationPort = destinationPort;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TcpProbeReplyReport.Builder packetCount(long packetCount) {
      this.packetCount = packetCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TcpProbeReplyReport.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public TcpProbeReplyReport.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public TcpProbeReplyReport build() {
      // set$0 == 3 requires both bits. If only destinationPort(80) was called, set$0 is 1 and
      // build fails.
      if (set$0 == 3
          && sourceAddress != null
          && destinationAddress != null
          && firstSeen != null
          && lastSeen != null) {
        return new AutoValue_TcpProbeReplyReport(
            this.sourceAddress,
            this.destinationAddress,
            this.destinationPort,
            this.packetCount,
            this.firstSeen,
            this.lastSeen);
      }
      // Lists each missing property with a leading space, in declaration order, e.g. "Missing
      // required properties: sourceAddress packetCount".
      StringBuilder missing = new StringBuilder();
      if (sourceAddress == null) {
        missing.append(" sourceAddress");
      }
      if (destinationAddress == null) {
        missing.append(" destinationAddress");
      }
      if ((set$0 & 1) == 0) {
        missing.append(" destinationPort");
      }
      if ((set$0 & 2) == 0) {
        missing.append(" packetCount");
      }
      if (firstSeen == null) {
        missing.append(" firstSeen");
      }
      if (lastSeen == null) {
        missing.append(" lastSeen");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
