/*
 * Holds an immutable value for one TCP probe: optional MAC strings, addresses and port, eight TCP
 * flag booleans, window and option data, IP TTL, TOS and DF values, a packet count and first and
 * last stamps. The nested Builder collects these values and checks that every required one was set
 * before build calls the private constructor. Four properties are optional and may stay null:
 * sourceMac, destinationMac, maximumSegmentSize and windowScaleMultiplier. equals and hashCode
 * treat null in those four as a value of its own. Every other reference property is guaranteed
 * non-null once built.
 */
package app.tormera.core.rest.resources.taps.reports.tables.tcp;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

final class AutoValue_TcpProbeReport extends TcpProbeReport {

  /**
   * May be null; the Builder neither requires it nor checks it.
   */
  private final @Nullable String sourceMac;

  private final @Nullable String destinationMac;

  private final String sourceAddress;

  private final String destinationAddress;

  private final int destinationPort;

  private final boolean flagSyn;

  private final boolean flagAck;

  private final boolean flagFin;

  private final boolean flagRst;

  private final boolean flagPsh;

  private final boolean flagUrg;

  private final boolean flagEce;

  private final boolean flagCwr;

  private final int windowSize;

  /**
   * The boxed Integer lets "absent" be stored as null, unlike the primitive windowSize.
   */
  private final @Nullable Integer maximumSegmentSize;

  private final @Nullable Integer windowScaleMultiplier;

  /**
   * Never null once built. The list is stored as the reference the Builder received, and equals
   * and hashCode use the list's own contents.
   */
  private final List<Integer> options;

  private final int ipTtl;

  private final int ipTos;

  private final boolean ipDf;

  private final long packetCount;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Reached only from Builder.build, which has already rejected a missing required property.
   */
  private AutoValue_TcpProbeReport(
      @Nullable String sourceMac,
      @Nullable String destinationMac,
      String sourceAddress,
      String destinationAddress,
      int destinationPort,
      boolean flagSyn,
      boolean flagAck,
      boolean flagFin,
      boolean flagRst,
      boolean flagPsh,
      boolean flagUrg,
      boolean flagEce,
      boolean flagCwr,
      int windowSize,
      @Nullable Integer maximumSegmentSize,
      @Nullable Integer windowScaleMultiplier,
      List<Integer> options,
      int ipTtl,
      int ipTos,
      boolean ipDf,
      long packetCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.sourceMac = sourceMac;
    this.destinationMac = destinationMac;
    this.sourceAddress = sourceAddress;
    this.destinationAddress = destinationAddress;
    this.destinationPort = destinationPort;
    this.flagSyn = flagSyn;
    this.flagAck = flagAck;
    this.flagFin = flagFin;
    this.flagRst = flagRst;
    this.flagPsh = flagPsh;
    this.flagUrg = flagUrg;
    this.flagEce = flagEce;
    this.flagCwr = flagCwr;
    this.windowSize = windowSize;
    this.maximumSegmentSize = maximumSegmentSize;
    this.windowScaleMultiplier = windowScaleMultiplier;
    this.options = options;
    this.ipTtl = ipTtl;
    this.ipTos = ipTos;
    this.ipDf = ipDf;
    this.packetCount = packetCount;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @Override
  public @Nullable String sourceMac() {
    return sourceMac;
  }

  @Override
  public @Nullable String destinationMac() {
    return destinationMac;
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
  public boolean flagSyn() {
    return flagSyn;
  }

  @Override
  public boolean flagAck() {
    return flagAck;
  }

  @Override
  public boolean flagFin() {
    return flagFin;
  }

  @Override
  public boolean flagRst() {
    return flagRst;
  }

  @Override
  public boolean flagPsh() {
    return flagPsh;
  }

  @Override
  public boolean flagUrg() {
    return flagUrg;
  }

  @Override
  public boolean flagEce() {
    return flagEce;
  }

  @Override
  public boolean flagCwr() {
    return flagCwr;
  }

  @Override
  public int windowSize() {
    return windowSize;
  }

  @Override
  public @Nullable Integer maximumSegmentSize() {
    return maximumSegmentSize;
  }

  @Override
  public @Nullable Integer windowScaleMultiplier() {
    return windowScaleMultiplier;
  }

  @Override
  public List<Integer> options() {
    return options;
  }

  @Override
  public int ipTtl() {
    return ipTtl;
  }

  @Override
  public int ipTos() {
    return ipTos;
  }

  @Override
  public boolean ipDf() {
    return ipDf;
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
    return "TcpProbeReport{"
        + "sourceMac=" + sourceMac + ", "
        + "destinationMac=" + destinationMac + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "destinationPort=" + destinationPort + ", "
        + "flagSyn=" + flagSyn + ", "
        + "flagAck=" + flagAck + ", "
        + "flagFin=" + flagFin + ", "
        + "flagRst=" + flagRst + ", "
        + "flagPsh=" + flagPsh + ", "
        + "flagUrg=" + flagUrg + ", "
        + "flagEce=" + flagEce + ", "
        + "flagCwr=" + flagCwr + ", "
        + "windowSize=" + windowSize + ", "
        + "maximumSegmentSize=" + maximumSegmentSize + ", "
        + "windowScaleMultiplier=" + windowScaleMultiplier + ", "
        + "options=" + options + ", "
        + "ipTtl=" + ipTtl + ", "
        + "ipTos=" + ipTos + ", "
        + "ipDf=" + ipDf + ", "
        + "packetCount=" + packetCount + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  /**
   * Compares field by field with any TcpProbeReport through its accessors, in declaration order.
   * The comparison stops at the first mismatch.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TcpProbeReport) {
      TcpProbeReport that = (TcpProbeReport) o;
      // For each nullable property, null matches only null; otherwise String.equals or
      // Integer.equals decides.
      return (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.destinationMac == null ? that.destinationMac() == null : this.destinationMac.equals(that.destinationMac()))
          && this.sourceAddress.equals(that.sourceAddress())
          && this.destinationAddress.equals(that.destinationAddress())
          && this.destinationPort == that.destinationPort()
          && this.flagSyn == that.flagSyn()
          && this.flagAck == that.flagAck()
          && this.flagFin == that.flagFin()
          && this.flagRst == that.flagRst()
          && this.flagPsh == that.flagPsh()
          && this.flagUrg == that.flagUrg()
          && this.flagEce == that.flagEce()
          && this.flagCwr == that.flagCwr()
          && this.windowSize == that.windowSize()
          && (this.maximumSegmentSize == null ? that.maximumSegmentSize() == null : this.maximumSegmentSize.equals(that.maximumSegmentSize()))
          && (this.windowScaleMultiplier == null ? that.windowScaleMultiplier() == null : this.windowScaleMultiplier.equals(that.windowScaleMultiplier()))
          && this.options.equals(that.options())
          && this.ipTtl == that.ipTtl()
          && this.ipTos == that.ipTos()
          && this.ipDf == that.ipDf()
          && this.packetCount == that.packetCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR chain as equals' field order, so equal reports
    // hash alike. Arithmetic wraps on int overflow.
    int h$ = 1;
    h$ *= 1000003;
    // A null optional contributes 0, matching the equals rule that two nulls are equal.
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationMac == null) ? 0 : destinationMac.hashCode();
    h$ *= 1000003;
    h$ ^= sourceAddress.hashCode();
    h$ *= 1000003;
    h$ ^= destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= destinationPort;
    h$ *= 1000003;
    // Each boolean maps to 1231 or 1237, the same values Boolean.hashCode uses.
    h$ ^= flagSyn ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= flagAck ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= flagFin ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= flagRst ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= flagPsh ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= flagUrg ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= flagEce ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= flagCwr ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= windowSize;
    h$ *= 1000003;
    h$ ^= (maximumSegmentSize == null) ? 0 : maximumSegmentSize.hashCode();
    h$ *= 1000003;
    h$ ^= (windowScaleMultiplier == null) ? 0 : windowScaleMultiplier.hashCode();
    h$ *= 1000003;
    h$ ^= options.hashCode();
    h$ *= 1000003;
    h$ ^= ipTtl;
    h$ *= 1000003;
    h$ ^= ipTos;
    h$ *= 1000003;
    h$ ^= ipDf ? 1231 : 1237;
    h$ *= 1000003;
    // Folds the 64-bit count by XORing its high and low 32 bits; for instance, 4294967301 hashes
    // as 1 ^ 5 = 4.
    h$ ^= (int) ((packetCount >>> 32) ^ packetCount);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * A mutable Builder whose setters return it for chaining; a repeated call overwrites the earlier
   * value. Required reference properties signal "unset" by null. The fourteen primitive properties
   * each own one bit of set$0.
   */
  static final class Builder extends TcpProbeReport.Builder {
    /**
     * No null check and no set$0 bit, so omitting this property leaves null and build still
     * succeeds.
     */
    private String sourceMac;
    private String destinationMac;
    private @org.jspecify.annotations.Nullable String sourceAddress;
    private @org.jspecify.annotations.Nullable String destinationAddress;
    private int destinationPort;
    private boolean flagSyn;
    private boolean flagAck;
    private boolean flagFin;
    private boolean flagRst;
    private boolean flagPsh;
    private boolean flagUrg;
    private boolean flagEce;
    private boolean flagCwr;
    private int windowSize;
    private Integer maximumSegmentSize;
    private Integer windowScaleMultiplier;
    private @org.jspecify.annotations.Nullable List<Integer> options;
    private int ipTtl;
    private int ipTos;
    private boolean ipDf;
    private long packetCount;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Bits 1 through 8192 cover fourteen properties. Their sum, 16383, fits easily in a short.
     */
    private short set$0;
    Builder() {
    }
    @Override
    public TcpProbeReport.Builder sourceMac(String sourceMac) {
      // Accepts null, which is how a caller records an absent MAC.
      this.sourceMac = sourceMac;
      return this;
    }
    @Override
    public TcpProbeReport.Builder destinationMac(String destinationMac) {
      this.destinationMac = destinationMac;
      return this;
    }
    @Override
    public TcpProbeReport.Builder sourceAddress(String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }
    @Override
    public TcpProbeReport.Builder destinationAddress(String destinationAddress) {
      if (destinationAddress == null) {
        throw new NullPointerException("Null destinationAddress");
      }
      this.destinationAddress = destinationAddress;
      return this;
    }
    @Override
    public TcpProbeReport.Builder destinationPort(int destinationPort) {
      this.destinationPort = destinationPort;
      // Each primitive setter ORs in its own bit even when it stores the type's default, so
      // flagSyn(false) still counts as set.
      set$0 |= (short) 1;
      return this;
    }
    @Override
    public TcpProbeReport.Builder flagSyn(boolean flagSyn) {
      this.flagSyn = flagSyn;
      set$0 |= (short) 2;
      return this;
    }
    @Override
    public TcpProbeReport.Builder flagAck(boolean flagAck) {
      this.flagAck = flagAck;
      set$0 |= (short) 4;
      return this;
    }
    @Override
    public TcpProbeReport.Builder flagFin(boolean flagFin) {
      this.flagFin = flagFin;
      set$0 |= (short) 8;
      return this;
    }
    @Override
    public TcpProbeReport.Builder flagRst(boolean flagRst) {
      this.flagRst = flagRst;
      set$0 |= (short) 16;
      return this;
    }
    @Override
    public TcpProbeReport.Builder flagPsh(boolean flagPsh) {
      this.flagPsh = flagPsh;
      set$0 |= (short) 32;
      return this;
    }
    @Override
    public TcpProbeReport.Builder flagUrg(boolean flagUrg) {
      this.flagUrg = flagUrg;
      set$0 |= (short) 64;
      return this;
    }
    @Override
    public TcpProbeReport.Builder flagEce(boolean flagEce) {
      this.flagEce = flagEce;
      set$0 |= (short) 128;
      return this;
    }
    @Override
    public TcpProbeReport.Builder flagCwr(boolean flagCwr) {
      this.flagCwr = flagCwr;
      set$0 |= (short) 256;
      return this;
    }
    @Override
    public TcpProbeReport.Builder windowSize(int windowSize) {
      this.windowSize = windowSize;
      set$0 |= (short) 512;
      return this;
    }
    @Override
    public TcpProbeReport.Builder maximumSegmentSize(Integer maximumSegmentSize) {
      // Null is accepted and kept, unlike the required reference setters.
      this.maximumSegmentSize = maximumSegmentSize;
      return this;
    }
    @Override
    public TcpProbeReport.Builder windowScaleMultiplier(Integer windowScaleMultiplier) {
      this.windowScaleMultiplier = windowScaleMultiplier;
      return this;
    }
    @Override
    public TcpProbeReport.Builder options(List<Integer> options) {
      // Unlike the other list-free optional properties, options is required, so null is refused at
      // once. An empty list is allowed.
      if (options == null) {
        throw new NullPointerException("Null options");
      }
      this.options = options;
      return this;
    }
    @Override
    public TcpProbeReport.Builder ipTtl(int ipTtl) {
      this.ipTtl = ipTtl;
      set$0 |= (short) 1024;
      return this;
    }
    @Override
    public TcpProbeReport.Builder ipTos(int ipTos) {
      this.ipTos = ipTos;
      set$0 |= (short) 2048;
      return this;
    }
    @Override
    public TcpProbeReport.Builder ipDf(boolean ipDf) {
      this.ipDf = ipDf;
      set$0 |= (short) 4096;
      return this;
    }
    @Override
    public TcpProbeReport.Builder packetCount(long packetCount) {
      this.packetCount = packetCount;
      set$0 |= (short) 8192;
      return this;
    }
    @Override
    public TcpProbeReport.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public TcpProbeReport.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public TcpProbeReport build() {
      // 16383 is all fourteen bits together. For example, if every setter except ipDf ran, set$0
      // is 16383 − 4096 = 12287 and the report is rejected.
      if (set$0 != 16383
          || sourceAddress == null
          || destinationAddress == null
          || options == null
          || firstSeen == null
          || lastSeen == null) {
        // Checks run in declaration order, so with options and ipDf both missing the message ends
        // " options ipDf". The optional four never appear here.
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
          missing.append(" flagSyn");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" flagAck");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" flagFin");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" flagRst");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" flagPsh");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" flagUrg");
        }
        if ((set$0 & 128) == 0) {
          missing.append(" flagEce");
        }
        if ((set$0 & 256) == 0) {
          missing.append(" flagCwr");
        }
        if ((set$0 & 512) == 0) {
          missing.append(" windowSize");
        }
        if (options == null) {
          missing.append(" options");
        }
        if ((set$0 & 1024) == 0) {
          missing.append(" ipTtl");
        }
        if ((set$0 & 2048) == 0) {
          missing.append(" ipTos");
        }
        if ((set$0 & 4096) == 0) {
          missing.append(" ipDf");
        }
        if ((set$0 & 8192) == 0) {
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
      // Optional properties that were never set are passed as null.
      return new AutoValue_TcpProbeReport(
          this.sourceMac,
          this.destinationMac,
          this.sourceAddress,
          this.destinationAddress,
          this.destinationPort,
          this.flagSyn,
          this.flagAck,
          this.flagFin,
          this.flagRst,
          this.flagPsh,
          this.flagUrg,
          this.flagEce,
          this.flagCwr,
          this.windowSize,
          this.maximumSegmentSize,
          this.windowScaleMultiplier,
          this.options,
          this.ipTtl,
          this.ipTos,
          this.ipDf,
          this.packetCount,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
