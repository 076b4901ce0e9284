/*
 * Holds an immutable record of a TCP session's report values and builds it through a fluent
 * Builder. Callers set properties on Builder, whose setters reject null for required references
 * and record each call to a primitive setter in a bit mask. build() confirms that every required
 * property was supplied and then passes all 35 values, in one fixed order, to the private
 * constructor. The built object only hands back the stored values, and equals, hashCode and
 * toString all walk the same property list. Adding a property means changing the fields,
 * constructor, accessors, those three methods and the Builder together.
 */
package app.tormera.core.rest.resources.taps.reports.tables.tcp;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Concrete, final subclass of TcpSessionReport; instances are created only through
 * Builder.build(), because the constructor is private. All fields are final, so a built instance
 * never changes, though lists it holds are kept as passed in.
 */
final class AutoValue_TcpSessionReport extends TcpSessionReport {

  /**
   * Never null in a built instance, because Builder.state rejects null and build() fails if it was
   * never set.
   */
  private final String state;

  /**
   * May be null; equals and hashCode treat null as a distinct value that only matches another
   * null.
   */
  private final @Nullable String sourceMac;

  private final @Nullable String destinationMac;

  /**
   * Required and never null, for the same reason as state; destinationAddress follows the same
   * rule.
   */
  private final String sourceAddress;

  /**
   * Primitive; the Builder cannot tell an unset port from a set port by value, so it tracks the
   * call in a bit mask instead.
   */
  private final int sourcePort;

  private final String destinationAddress;

  private final int destinationPort;

  /**
   * Required; startTime and mostRecentSegmentTime must both be set, while endTime may stay null.
   */
  private final DateTime startTime;

  private final @Nullable DateTime endTime;

  private final DateTime mostRecentSegmentTime;

  /**
   * The six long counters are all required, and each has its own bit in the Builder mask, 0x4
   * through 0x80.
   */
  private final long segmentsCount;

  private final long segmentsCountIncremental;

  private final long bytesCountRx;

  private final long bytesCountTx;

  private final long bytesCountRxIncremental;

  private final long bytesCountTxIncremental;

  /**
   * synIpTtl through synWindowSize are required primitives, tracked by mask bits 0x100 through
   * 0x2000.
   */
  private final int synIpTtl;

  private final int synIpTos;

  private final boolean synIpDf;

  private final boolean synCwr;

  private final boolean synEce;

  private final int synWindowSize;

  /**
   * The boxed SYN fields from here on are optional and are null when never set on the Builder.
   */
  private final @Nullable Integer synMaximumSegmentSize;

  private final @Nullable Integer synMaximumScaleMultiplier;

  /**
   * Required non-null list; it is stored by reference, so later changes to the caller's list show
   * up in this object's accessor, equals and hashCode.
   */
  private final List<Integer> synOptions;

  private final @Nullable Integer synIpId;

  private final @Nullable Boolean synOptionsTruncated;

  private final @Nullable Long synTimestampValue;

  private final @Nullable Long synTimestampEcho;

  private final @Nullable Long latestClientTimestampValue;

  private final @Nullable DateTime latestClientTimestampTime;

  private final @Nullable Integer latestClientIpId;

  private final @Nullable Long segmentsCountClientToServer;

  private final @Nullable TcpSynAckReport synAck;

  /**
   * Optional; null here is not the same as an empty list, because equals compares null only to
   * null.
   */
  private final @Nullable List<String> tags;

  /**
   * Private, and it does no checking of its own: build() checks the required values before calling
   * it. Parameters must keep this order, because build() passes them by position, and several
   * share a type (six longs, several ints and strings), so a swap would still compile.
   */
  private AutoValue_TcpSessionReport(
      String state,
      @Nullable String sourceMac,
      @Nullable String destinationMac,
      String sourceAddress,
      int sourcePort,
      String destinationAddress,
      int destinationPort,
      DateTime startTime,
      @Nullable DateTime endTime,
      DateTime mostRecentSegmentTime,
      long segmentsCount,
      long segmentsCountIncremental,
      long bytesCountRx,
      long bytesCountTx,
      long bytesCountRxIncremental,
      long bytesCountTxIncremental,
      int synIpTtl,
      int synIpTos,
      boolean synIpDf,
      boolean synCwr,
      boolean synEce,
      int synWindowSize,
      @Nullable Integer synMaximumSegmentSize,
      @Nullable Integer synMaximumScaleMultiplier,
      List<Integer> synOptions,
      @Nullable Integer synIpId,
      @Nullable Boolean synOptionsTruncated,
      @Nullable Long synTimestampValue,
      @Nullable Long synTimestampEcho,
      @Nullable Long latestClientTimestampValue,
      @Nullable DateTime latestClientTimestampTime,
      @Nullable Integer latestClientIpId,
      @Nullable Long segmentsCountClientToServer,
      @Nullable TcpSynAckReport synAck,
      @Nullable List<String> tags) {
    // Plain assignments in declaration order; no values are copied or normalized.
    this.state = state;
    this.sourceMac = sourceMac;
    this.destinationMac = destinationMac;
    this.sourceAddress = sourceAddress;
    this.sourcePort = sourcePort;
    this.destinationAddress = destinationAddress;
    this.destinationPort = destinationPort;
    this.startTime = startTime;
    this.endTime = endTime;
    this.mostRecentSegmentTime = mostRecentSegmentTime;
    this.segmentsCount = segmentsCount;
    this.segmentsCountIncremental = segmentsCountIncremental;
    this.bytesCountRx = bytesCountRx;
    this.bytesCountTx = bytesCountTx;
    this.bytesCountRxIncremental = bytesCountRxIncremental;
    this.bytesCountTxIncremental = bytesCountTxIncremental;
    this.synIpTtl = synIpTtl;
    this.synIpTos = synIpTos;
    this.synIpDf = synIpDf;
    this.synCwr = synCwr;
    this.synEce = synEce;
    this.synWindowSize = synWindowSize;
    this.synMaximumSegmentSize = synMaximumSegmentSize;
    this.synMaximumScaleMultiplier = synMaximumScaleMultiplier;
    this.synOptions = synOptions;
    this.synIpId = synIpId;
    this.synOptionsTruncated = synOptionsTruncated;
    this.synTimestampValue = synTimestampValue;
    this.synTimestampEcho = synTimestampEcho;
    this.latestClientTimestampValue = latestClientTimestampValue;
    this.latestClientTimestampTime = latestClientTimestampTime;
    this.latestClientIpId = latestClientIpId;
    this.segmentsCountClientToServer = segmentsCountClientToServer;
    this.synAck = synAck;
    this.tags = tags;
  }

  @Override
  public String state() {
    return state;
  }

  @Nullable
  @Override
  public String sourceMac() {
    return sourceMac;
  }

  @Nullable
  @Override
  public String destinationMac() {
    return destinationMac;
  }

  @Override
  public String sourceAddress() {
    return sourceAddress;
  }

  @Override
  public int sourcePort() {
    return sourcePort;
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
  public DateTime startTime() {
    return startTime;
  }

  @Nullable
  @Override
  public DateTime endTime() {
    return endTime;
  }

  @Override
  public DateTime mostRecentSegmentTime() {
    return mostRecentSegmentTime;
  }

  @Override
  public long segmentsCount() {
    return segmentsCount;
  }

  @Override
  public long segmentsCountIncremental() {
    return segmentsCountIncremental;
  }

  @Override
  public long bytesCountRx() {
    return bytesCountRx;
  }

  @Override
  public long bytesCountTx() {
    return bytesCountTx;
  }

  @Override
  public long bytesCountRxIncremental() {
    return bytesCountRxIncremental;
  }

  @Override
  public long bytesCountTxIncremental() {
    return bytesCountTxIncremental;
  }

  @Override
  public int synIpTtl() {
    return synIpTtl;
  }

  @Override
  public int synIpTos() {
    return synIpTos;
  }

  @Override
  public boolean synIpDf() {
    return synIpDf;
  }

  @Override
  public boolean synCwr() {
    return synCwr;
  }

  @Override
  public boolean synEce() {
    return synEce;
  }

  @Override
  public int synWindowSize() {
    return synWindowSize;
  }

  @Nullable
  @Override
  public Integer synMaximumSegmentSize() {
    return synMaximumSegmentSize;
  }

  @Nullable
  @Override
  public Integer synMaximumScaleMultiplier() {
    return synMaximumScaleMultiplier;
  }

  /**
   * Returns the stored list instance itself, not a copy.
   */
  @Override
  public List<Integer> synOptions() {
    return synOptions;
  }

  @Nullable
  @Override
  public Integer synIpId() {
    return synIpId;
  }

  @Nullable
  @Override
  public Boolean synOptionsTruncated() {
    return synOptionsTruncated;
  }

  @Nullable
  @Override
  public Long synTimestampValue() {
    return synTimestampValue;
  }

  @Nullable
  @Override
  public Long synTimestampEcho() {
    return synTimestampEcho;
  }

  @Nullable
  @Override
  public Long latestClientTimestampValue() {
    return latestClientTimestampValue;
  }

  @Nullable
  @Override
  public DateTime latestClientTimestampTime() {
    return latestClientTimestampTime;
  }

  @Nullable
  @Override
  public Integer latestClientIpId() {
    return latestClientIpId;
  }

  @Nullable
  @Override
  public Long segmentsCountClientToServer() {
    return segmentsCountClientToServer;
  }

  @Nullable
  @Override
  public TcpSynAckReport synAck() {
    return synAck;
  }

  @Nullable
  @Override
  public List<String> tags() {
    return tags;
  }

  @Override
  public String toString() {
    return "TcpSessionReport{"
        + "state=" + state + ", "
        + "sourceMac=" + sourceMac + ", "
        + "destinationMac=" + destinationMac + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "sourcePort=" + sourcePort + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "destinationPort=" + destinationPort + ", "
        + "startTime=" + startTime + ", "
        + "endTime=" + endTime + ", "
        + "mostRecentSegmentTime=" + mostRecentSegmentTime + ", "
        + "segmentsCount=" + segmentsCount + ", "
        + "segmentsCountIncremental=" + segmentsCountIncremental + ", "
        + "bytesCountRx=" + bytesCountRx + ", "
        + "bytesCountTx=" + bytesCountTx + ", "
        + "bytesCountRxIncremental=" + bytesCountRxIncremental + ", "
        + "bytesCountTxIncremental=" + bytesCountTxIncremental + ", "
        + "synIpTtl=" + synIpTtl + ", "
        + "synIpTos=" + synIpTos + ", "
        + "synIpDf=" + synIpDf + ", "
        + "synCwr=" + synCwr + ", "
        + "synEce=" + synEce + ", "
        + "synWindowSize=" + synWindowSize + ", "
        + "synMaximumSegmentSize=" + synMaximumSegmentSize + ", "
        + "synMaximumScaleMultiplier=" + synMaximumScaleMultiplier + ", "
        + "synOptions=" + synOptions + ", "
        + "synIpId=" + synIpId + ", "
        + "synOptionsTruncated=" + synOptionsTruncated + ", "
        + "synTimestampValue=" + synTimestampValue + ", "
        + "synTimestampEcho=" + synTimestampEcho + ", "
        + "latestClientTimestampValue=" + latestClientTimestampValue + ", "
        + "latestClientTimestampTime=" + latestClientTimestampTime + ", "
        + "latestClientIpId=" + latestClientIpId + ", "
        + "segmentsCountClientToServer=" + segmentsCountClientToServer + ", "
        + "synAck=" + synAck + ", "
        + "tags=" + tags
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    // A shortcut for comparing an object with itself, which skips the 35 comparisons below.
    if (o == this) {
      return true;
    }
    // The check is against the abstract type, not this class, so any TcpSessionReport whose
    // accessors return equal values counts as equal.
    if (o instanceof TcpSessionReport) {
      TcpSessionReport that = (TcpSessionReport) o;
      // Required references use equals directly because build() ensures they are non-null.
      // Primitives use ==, and each optional field equals another only when both are null or both
      // are equal. The checks are chained with &&, so the first mismatch ends the comparison.
      return this.state.equals(that.state())
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.destinationMac == null ? that.destinationMac() == null : this.destinationMac.equals(that.destinationMac()))
          && this.sourceAddress.equals(that.sourceAddress())
          && this.sourcePort == that.sourcePort()
          && this.destinationAddress.equals(that.destinationAddress())
          && this.destinationPort == that.destinationPort()
          && this.startTime.equals(that.startTime())
          && (this.endTime == null ? that.endTime() == null : this.endTime.equals(that.endTime()))
          && this.mostRecentSegmentTime.equals(that.mostRecentSegmentTime())
          && this.segmentsCount == that.segmentsCount()
          && this.segmentsCountIncremental == that.segmentsCountIncremental()
          && this.bytesCountRx == that.bytesCountRx()
          && this.bytesCountTx == that.bytesCountTx()
          && this.bytesCountRxIncremental == that.bytesCountRxIncremental()
          && this.bytesCountTxIncremental == that.bytesCountTxIncremental()
          && this.synIpTtl == that.synIpTtl()
          && this.synIpTos == that.synIpTos()
          && this.synIpDf == that.synIpDf()
          && this.synCwr == that.synCwr()
          && this.synEce == that.synEce()
          && this.synWindowSize == that.synWindowSize()
          && (this.synMaximumSegmentSize == null ? that.synMaximumSegmentSize() == null : this.synMaximumSegmentSize.equals(that.synMaximumSegmentSize()))
          && (this.synMaximumScaleMultiplier == null ? that.synMaximumScaleMultiplier() == null : this.synMaximumScaleMultiplier.equals(that.synMaximumScaleMultiplier()))
          && this.synOptions.equals(that.synOptions())
          && (this.synIpId == null ? that.synIpId() == null : this.synIpId.equals(that.synIpId()))
          && (this.synOptionsTruncated == null ? that.synOptionsTruncated() == null : this.synOptionsTruncated.equals(that.synOptionsTruncated()))
          && (this.synTimestampValue == null ? that.synTimestampValue() == null : this.synTimestampValue.equals(that.synTimestampValue()))
          && (this.synTimestampEcho == null ? that.synTimestampEcho() == null : this.synTimestampEcho.equals(that.synTimestampEcho()))
          && (this.latestClientTimestampValue == null ? that.latestClientTimestampValue() == null : this.latestClientTimestampValue.equals(that.latestClientTimestampValue()))
          && (this.latestClientTimestampTime == null ? that.latestClientTimestampTime() == null : this.latestClientTimestampTime.equals(that.latestClientTimestampTime()))
          && (this.latestClientIpId == null ? that.latestClientIpId() == null : this.latestClientIpId.equals(that.latestClientIpId()))
          && (this.segmentsCountClientToServer == null ? that.segmentsCountClientToServer() == null : this.segmentsCountClientToServer.equals(that.segmentsCountClientToServer()))
          && (this.synAck == null ? that.synAck() == null : this.synAck.equals(that.synAck()))
          && (this.tags == null ? that.tags() == null : this.tags.equals(that.tags()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines all 35 properties in the same order as equals. Equal objects therefore get equal
    // hashes, as long as equal component values hash alike.
    int h$ = 1;
    // Each step multiplies the running value by 1000003 and then XORs in the next property's hash.
    // Multiplying first makes field order matter: swapping sourcePort and destinationPort changes
    // the result. Int overflow simply wraps.
    h$ *= 1000003;
    h$ ^= state.hashCode();
    h$ *= 1000003;
    // A null optional value adds 0. This matches the null-equals-null rule in equals.
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationMac == null) ? 0 : destinationMac.hashCode();
    h$ *= 1000003;
    h$ ^= sourceAddress.hashCode();
    h$ *= 1000003;
    // An int property is XORed in as is, so port 443 adds 443.
    h$ ^= sourcePort;
    h$ *= 1000003;
    h$ ^= destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= destinationPort;
    h$ *= 1000003;
    h$ ^= startTime.hashCode();
    h$ *= 1000003;
    h$ ^= (endTime == null) ? 0 : endTime.hashCode();
    h$ *= 1000003;
    h$ ^= mostRecentSegmentTime.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XORing its high and low halves, the same formula as
    // Long.hashCode. For example, 0x1_0000_0002 gives 0x1 ^ 0x1_0000_0002 = 0x1_0000_0003, which
    // casts to 3.
    h$ ^= (int) ((segmentsCount >>> 32) ^ segmentsCount);
    h$ *= 1000003;
    h$ ^= (int) ((segmentsCountIncremental >>> 32) ^ segmentsCountIncremental);
    h$ *= 1000003;
    h$ ^= (int) ((bytesCountRx >>> 32) ^ bytesCountRx);
    h$ *= 1000003;
    h$ ^= (int) ((bytesCountTx >>> 32) ^ bytesCountTx);
    h$ *= 1000003;
    h$ ^= (int) ((bytesCountRxIncremental >>> 32) ^ bytesCountRxIncremental);
    h$ *= 1000003;
    h$ ^= (int) ((bytesCountTxIncremental >>> 32) ^ bytesCountTxIncremental);
    h$ *= 1000003;
    h$ ^= synIpTtl;
    h$ *= 1000003;
    h$ ^= synIpTos;
    h$ *= 1000003;
    // 1231 for true and 1237 for false, the values Boolean.hashCode uses, so true and false change
    // the hash differently.
    h$ ^= synIpDf ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= synCwr ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= synEce ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= synWindowSize;
    h$ *= 1000003;
    h$ ^= (synMaximumSegmentSize == null) ? 0 : synMaximumSegmentSize.hashCode();
    h$ *= 1000003;
    h$ ^= (synMaximumScaleMultiplier == null) ? 0 : synMaximumScaleMultiplier.hashCode();
    h$ *= 1000003;
    // Uses the list's own hashCode, which depends on its current contents.
    h$ ^= synOptions.hashCode();
    h$ *= 1000003;
    h$ ^= (synIpId == null) ? 0 : synIpId.hashCode();
    h$ *= 1000003;
    h$ ^= (synOptionsTruncated == null) ? 0 : synOptionsTruncated.hashCode();
    h$ *= 1000003;
    h$ ^= (synTimestampValue == null) ? 0 : synTimestampValue.hashCode();
    h$ *= 1000003;
    h$ ^= (synTimestampEcho == null) ? 0 : synTimestampEcho.hashCode();
    h$ *= 1000003;
    h$ ^= (latestClientTimestampValue == null) ? 0 : latestClientTimestampValue.hashCode();
    h$ *= 1000003;
    h$ ^= (latestClientTimestampTime == null) ? 0 : latestClientTimestampTime.hashCode();
    h$ *= 1000003;
    h$ ^= (latestClientIpId == null) ? 0 : latestClientIpId.hashCode();
    h$ *= 1000003;
    h$ ^= (segmentsCountClientToServer == null) ? 0 : segmentsCountClientToServer.hashCode();
    h$ *= 1000003;
    h$ ^= (synAck == null) ? 0 : synAck.hashCode();
    h$ *= 1000003;
    // Like the other nullable fields, tags adds 0 when null, which keeps it consistent with
    // equals.
    h$ ^= (tags == null) ? 0 : tags.hashCode();
    return h$;
  }

  /**
   * A mutable, single-threaded collector of values for one TcpSessionReport. Setters can be called
   * in any order and repeated, and the last call wins. build() can be called more than once and
   * each call returns a new instance.
   */
  static final class Builder extends TcpSessionReport.Builder {
    /**
     * Required references start as null and are checked for null in build(). Optional ones, such
     * as sourceMac below, also start as null, and that null passes straight through to the built
     * object.
     */
    private @org.jspecify.annotations.Nullable String state;
    private String sourceMac;
    private String destinationMac;
    private @org.jspecify.annotations.Nullable String sourceAddress;
    /**
     * Primitives default to 0 or false. Those defaults are valid values, so setFields records
     * whether each primitive was actually set.
     */
    private int sourcePort;
    private @org.jspecify.annotations.Nullable String destinationAddress;
    private int destinationPort;
    private @org.jspecify.annotations.Nullable DateTime startTime;
    private DateTime endTime;
    private @org.jspecify.annotations.Nullable DateTime mostRecentSegmentTime;
    private long segmentsCount;
    private long segmentsCountIncremental;
    private long bytesCountRx;
    private long bytesCountTx;
    private long bytesCountRxIncremental;
    private long bytesCountTxIncremental;
    private int synIpTtl;
    private int synIpTos;
    private boolean synIpDf;
    private boolean synCwr;
    private boolean synEce;
    private int synWindowSize;
    private Integer synMaximumSegmentSize;
    private Integer synMaximumScaleMultiplier;
    private @org.jspecify.annotations.Nullable List<Integer> synOptions;
    private Integer synIpId;
    private Boolean synOptionsTruncated;
    private Long synTimestampValue;
    private Long synTimestampEcho;
    private Long latestClientTimestampValue;
    private DateTime latestClientTimestampTime;
    private Integer latestClientIpId;
    private Long segmentsCountClientToServer;
    private TcpSynAckReport synAck;
    private List<String> tags;
    /**
     * Bit mask of primitive setters that have been called. There are 14 bits, 0x1 for sourcePort
     * through 0x2000 for synWindowSize, so all set is 0x3FFF = 16383, which still fits in a short.
     * Bits are only ever added, never cleared.
     */
    private short setFields;

    @Override
    public TcpSessionReport.Builder state(String state) {
      // Fails at once on null, so the error points at the call that caused it rather than at
      // build().
      if (state == null) {
        throw new NullPointerException("Null state");
      }
      this.state = state;
      return this;
    }

    @Override
    public TcpSessionReport.Builder sourceMac(String sourceMac) {
      // No null check: this property is optional, and passing null resets it to unset.
      this.sourceMac = sourceMac;
      return this;
    }

    @Override
    public TcpSessionReport.Builder destinationMac(String destinationMac) {
      this.destinationMac = destinationMac;
      return this;
    }

    @Override
    public TcpSessionReport.Builder sourceAddress(String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }

    @Override
    public TcpSessionReport.Builder sourcePort(int sourcePort) {
      this.sourcePort = sourcePort;
      // Marks sourcePort as supplied even when the value is 0, so a port of 0 still passes
      // build().
      setFields |= (short) 0x1;
      return this;
    }

    @Override
    public TcpSessionReport.Builder destinationAddress(String destinationAddress) {
      if (destinationAddress == null) {
        throw new NullPointerException("Null destinationAddress");
      }
      this.destinationAddress = destinationAddress;
      return this;
    }

    @Override
    public TcpSessionReport.Builder destinationPort(int destinationPort) {
      this.destinationPort = destinationPort;
      // Bit 0x2 belongs to destinationPort; each primitive setter ORs in its own distinct bit.
      setFields |= (short) 0x2;
      return this;
    }

    @Override
    public TcpSessionReport.Builder startTime(DateTime startTime) {
      if (startTime == null) {
        throw new NullPointerException("Null startTime");
      }
      this.startTime = startTime;
      return this;
    }

    @Override
    public TcpSessionReport.Builder endTime(DateTime endTime) {
      // Accepts null, which leaves the report with no end time.
      this.endTime = endTime;
      return this;
    }

    @Override
    public TcpSessionReport.Builder mostRecentSegmentTime(DateTime mostRecentSegmentTime) {
      if (mostRecentSegmentTime == null) {
        throw new NullPointerException("Null mostRecentSegmentTime");
      }
      this.mostRecentSegmentTime = mostRecentSegmentTime;
      return this;
    }

    @Override
    public TcpSessionReport.Builder segmentsCount(long segmentsCount) {
      this.segmentsCount = segmentsCount;
      // Bit 0x4. A count of 0 is a legitimate value, and the mask is the only thing that tells it
      // apart from "never set".
      setFields |= (short) 0x4;
      return this;
    }

    @Override
    public TcpSessionReport.Builder segmentsCountIncremental(long segmentsCountIncremental) {
      this.segmentsCountIncremental = segmentsCountIncremental;
      setFields |= (short) 0x8;
      return this;
    }

    @Override
    public TcpSessionReport.Builder bytesCountRx(long bytesCountRx) {
      this.bytesCountRx = bytesCountRx;
      setFields |= (short) 0x10;
      return this;
    }

    @Override
    public TcpSessionReport.Builder bytesCountTx(long bytesCountTx) {
      this.bytesCountTx = bytesCountTx;
      setFields |= (short) 0x20;
      return this;
    }

    @Override
    public TcpSessionReport.Builder bytesCountRxIncremental(long bytesCountRxIncremental) {
      this.bytesCountRxIncremental = bytesCountRxIncremental;
      setFields |= (short) 0x40;
      return this;
    }

    @Override
    public TcpSessionReport.Builder bytesCountTxIncremental(long bytesCountTxIncremental) {
      this.bytesCountTxIncremental = bytesCountTxIncremental;
      // Bit 0x80 is the last of the six counters; the SYN primitives continue from 0x100.
      setFields |= (short) 0x80;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synIpTtl(int synIpTtl) {
      this.synIpTtl = synIpTtl;
      setFields |= (short) 0x100;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synIpTos(int synIpTos) {
      this.synIpTos = synIpTos;
      setFields |= (short) 0x200;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synIpDf(boolean synIpDf) {
      this.synIpDf = synIpDf;
      setFields |= (short) 0x400;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synCwr(boolean synCwr) {
      this.synCwr = synCwr;
      setFields |= (short) 0x800;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synEce(boolean synEce) {
      this.synEce = synEce;
      setFields |= (short) 0x1000;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synWindowSize(int synWindowSize) {
      this.synWindowSize = synWindowSize;
      // Bit 0x2000 is the highest bit. It completes the 14-bit pattern that build() compares
      // against.
      setFields |= (short) 0x2000;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synMaximumSegmentSize(Integer synMaximumSegmentSize) {
      // Boxed and optional: it is not tracked in setFields, and null is stored as given.
      this.synMaximumSegmentSize = synMaximumSegmentSize;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synMaximumScaleMultiplier(Integer synMaximumScaleMultiplier) {
      this.synMaximumScaleMultiplier = synMaximumScaleMultiplier;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synOptions(List<Integer> synOptions) {
      // synOptions is the only required list, so this setter rejects null even though an empty
      // list is accepted.
      if (synOptions == null) {
        throw new NullPointerException("Null synOptions");
      }
      // Stores the caller's list itself; later changes to that list reach the built report.
      this.synOptions = synOptions;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synIpId(Integer synIpId) {
      this.synIpId = synIpId;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synOptionsTruncated(Boolean synOptionsTruncated) {
      this.synOptionsTruncated = synOptionsTruncated;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synTimestampValue(Long synTimestampValue) {
      this.synTimestampValue = synTimestampValue;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synTimestampEcho(Long synTimestampEcho) {
      this.synTimestampEcho = synTimestampEcho;
      return this;
    }

    @Override
    public TcpSessionReport.Builder latestClientTimestampValue(Long latestClientTimestampValue) {
      this.latestClientTimestampValue = latestClientTimestampValue;
      return this;
    }

    @Override
    public TcpSessionReport.Builder latestClientTimestampTime(DateTime latestClientTimestampTime) {
      this.latestClientTimestampTime = latestClientTimestampTime;
      return this;
    }

    @Override
    public TcpSessionReport.Builder latestClientIpId(Integer latestClientIpId) {
      this.latestClientIpId = latestClientIpId;
      return this;
    }

    @Override
    public TcpSessionReport.Builder segmentsCountClientToServer(Long segmentsCountClientToServer) {
      this.segmentsCountClientToServer = segmentsCountClientToServer;
      return this;
    }

    @Override
    public TcpSessionReport.Builder synAck(TcpSynAckReport synAck) {
      // Optional nested report; null means the built report has no synAck value.
      this.synAck = synAck;
      return this;
    }

    @Override
    public TcpSessionReport.Builder tags(List<String> tags) {
      // No null check and no copy: null and an empty list are different results in the built
      // report.
      this.tags = tags;
      return this;
    }

    @Override
    public TcpSessionReport build() {
      // One combined test keeps the common, complete case cheap. setFields must equal exactly
      // 0b11111111111111, meaning all 14 primitive bits are set, and every required reference must
      // be non-null.
      if (setFields != 0b11111111111111
          || state == null
          || sourceAddress == null
          || destinationAddress == null
          || startTime == null
          || mostRecentSegmentTime == null
          || synOptions == null) {
        // Only reached on failure. Each required property is tested again in declaration order so
        // the message names every gap, not just the first.
        StringBuilder missing = new StringBuilder();
        if (state == null) {
          missing.append(" state");
        }
        if (sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        // A zero bit means the setter was never called. For example, if only sourcePort and
        // destinationPort were set, setFields is 0x3, and every other primitive from segmentsCount
        // through synWindowSize is reported missing.
        if ((setFields & 0x1) == 0) {
          missing.append(" sourcePort");
        }
        if (destinationAddress == null) {
          missing.append(" destinationAddress");
        }
        if ((setFields & 0x2) == 0) {
          missing.append(" destinationPort");
        }
        if (startTime == null) {
          missing.append(" startTime");
        }
        if (mostRecentSegmentTime == null) {
          missing.append(" mostRecentSegmentTime");
        }
        if ((setFields & 0x4) == 0) {
          missing.append(" segmentsCount");
        }
        if ((setFields & 0x8) == 0) {
          missing.append(" segmentsCountIncremental");
        }
        if ((setFields & 0x10) == 0) {
          missing.append(" bytesCountRx");
        }
        if ((setFields & 0x20) == 0) {
          missing.append(" bytesCountTx");
        }
        if ((setFields & 0x40) == 0) {
          missing.append(" bytesCountRxIncremental");
        }
        if ((setFields & 0x80) == 0) {
          missing.append(" bytesCountTxIncremental");
        }
        if ((setFields & 0x100) == 0) {
          missing.append(" synIpTtl");
        }
        if ((setFields & 0x200) == 0) {
          missing.append(" synIpTos");
        }
        if ((setFields & 0x400) == 0) {
          missing.append(" synIpDf");
        }
        if ((setFields & 0x800) == 0) {
          missing.append(" synCwr");
        }
        if ((setFields & 0x1000) == 0) {
          missing.append(" synEce");
        }
        if ((setFields & 0x2000) == 0) {
          missing.append(" synWindowSize");
        }
        if (synOptions == null) {
          missing.append(" synOptions");
        }
        // Throws IllegalStateException listing the missing names, each preceded by a space, for
        // example "Missing required properties: state synOptions".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the fields in the constructor's exact parameter order. Optional fields that were
      // never set go in as null, and the Builder keeps its own state, so it can be changed and
      // built again.
      return new AutoValue_TcpSessionReport(
          this.state,
          this.sourceMac,
          this.destinationMac,
          this.sourceAddress,
          this.sourcePort,
          this.destinationAddress,
          this.destinationPort,
          this.startTime,
          this.endTime,
          this.mostRecentSegmentTime,
          this.segmentsCount,
          this.segmentsCountIncremental,
          this.bytesCountRx,
          this.bytesCountTx,
          this.bytesCountRxIncremental,
          this.bytesCountTxIncremental,
          this.synIpTtl,
          this.synIpTos,
          this.synIpDf,
          this.synCwr,
          this.synEce,
          this.synWindowSize,
          this.synMaximumSegmentSize,
          this.synMaximumScaleMultiplier,
          this.synOptions,
          this.synIpId,
          this.synOptionsTruncated,
          this.synTimestampValue,
          this.synTimestampEcho,
          this.latestClientTimestampValue,
          this.latestClientTimestampTime,
          this.latestClientIpId,
          this.segmentsCountClientToServer,
          this.synAck,
          this.tags);
    }
  }

}
