/*
 * Concrete, immutable implementation of IcmpConfiguration that holds eleven ICMP detection
 * settings in final fields, with equals, hashCode and toString computed over all of them.
 * Instances come only from the nested Builder, whose build method checks that each of the eleven
 * setters was called and then passes the values, in declaration order, to the private constructor.
 * The builder tracks which properties were set in a bitmask because primitive fields cannot mark
 * themselves as unset: a default false or 0 looks exactly like one that was set on purpose.
 */
package app.tormera.core.ethernet.icmp;

import org.jspecify.annotations.Nullable;

/**
 * Package-private and final, so outside code sees only the abstract IcmpConfiguration type and
 * gets instances through IcmpConfiguration.builder or create.
 */
final class AutoValue_IcmpConfiguration extends IcmpConfiguration {

  /**
   * Each property is stored once, and none changes after construction, which keeps hashCode stable
   * while an instance sits in a hash-based collection.
   */
  private final boolean redirectDetectionEnabled;
  private final boolean tracerouteDetectionEnabled;
  private final int detectionWindowMinutes;
  private final int tracerouteMinimumRouters;
  private final int detectionRetentionTimeDays;
  private final boolean alertOnRedirect;
  private final boolean alertOnTraceroute;
  private final boolean tunnelDetectionEnabled;
  private final int tunnelMinimumPayloadBytes;
  private final int tunnelMinimumPackets;
  private final boolean alertOnTunnel;

  /**
   * Private, so the only path to an instance is Builder.build after its completeness check; the
   * call there must keep this parameter order, because many neighbouring parameters share a type.
   */
  private AutoValue_IcmpConfiguration(
      boolean redirectDetectionEnabled,
      boolean tracerouteDetectionEnabled,
      int detectionWindowMinutes,
      int tracerouteMinimumRouters,
      int detectionRetentionTimeDays,
      boolean alertOnRedirect,
      boolean alertOnTraceroute,
      boolean tunnelDetectionEnabled,
      int tunnelMinimumPayloadBytes,
      int tunnelMinimumPackets,
      boolean alertOnTunnel) {
    this.redirectDetectionEnabled = redirectDetectionEnabled;
    this.tracerouteDetectionEnabled = tracerouteDetectionEnabled;
    this.detectionWindowMinutes = detectionWindowMinutes;
    this.tracerouteMinimumRouters = tracerouteMinimumRouters;
    this.detectionRetentionTimeDays = detectionRetentionTimeDays;
    this.alertOnRedirect = alertOnRedirect;
    this.alertOnTraceroute = alertOnTraceroute;
    this.tunnelDetectionEnabled = tunnelDetectionEnabled;
    this.tunnelMinimumPayloadBytes = tunnelMinimumPayloadBytes;
    this.tunnelMinimumPackets = tunnelMinimumPackets;
    this.alertOnTunnel = alertOnTunnel;
  }

  /**
   * Each accessor returns its stored field unchanged; equals reads the other object through these
   * accessors rather than through its fields.
   */
  @Override
  public boolean redirectDetectionEnabled() {
    return redirectDetectionEnabled;
  }

  @Override
  public boolean tracerouteDetectionEnabled() {
    return tracerouteDetectionEnabled;
  }

  @Override
  public int detectionWindowMinutes() {
    return detectionWindowMinutes;
  }

  @Override
  public int tracerouteMinimumRouters() {
    return tracerouteMinimumRouters;
  }

  @Override
  public int detectionRetentionTimeDays() {
    return detectionRetentionTimeDays;
  }

  @Override
  public boolean alertOnRedirect() {
    return alertOnRedirect;
  }

  @Override
  public boolean alertOnTraceroute() {
    return alertOnTraceroute;
  }

  @Override
  public boolean tunnelDetectionEnabled() {
    return tunnelDetectionEnabled;
  }

  @Override
  public int tunnelMinimumPayloadBytes() {
    return tunnelMinimumPayloadBytes;
  }

  @Override
  public int tunnelMinimumPackets() {
    return tunnelMinimumPackets;
  }

  @Override
  public boolean alertOnTunnel() {
    return alertOnTunnel;
  }

  /**
   * Lists every property in declaration order, for example
   * IcmpConfiguration{redirectDetectionEnabled=true, ..., alertOnTunnel=false}.
   */
  @Override
  public String toString() {
    return "IcmpConfiguration{"
        + "redirectDetectionEnabled=" + redirectDetectionEnabled + ", "
        + "tracerouteDetectionEnabled=" + tracerouteDetectionEnabled + ", "
        + "detectionWindowMinutes=" + detectionWindowMinutes + ", "
        + "tracerouteMinimumRouters=" + tracerouteMinimumRouters + ", "
        + "detectionRetentionTimeDays=" + detectionRetentionTimeDays + ", "
        + "alertOnRedirect=" + alertOnRedirect + ", "
        + "alertOnTraceroute=" + alertOnTraceroute + ", "
        + "tunnelDetectionEnabled=" + tunnelDetectionEnabled + ", "
        + "tunnelMinimumPayloadBytes=" + tunnelMinimumPayloadBytes + ", "
        + "tunnelMinimumPackets=" + tunnelMinimumPackets + ", "
        + "alertOnTunnel=" + alertOnTunnel
        + "}";
  }

  /**
   * Two objects are equal when both are IcmpConfiguration values with identical properties. The
   * other side is read through its accessors, so an instance of any IcmpConfiguration subclass can
   * compare equal to this one, not just this class.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so equals(null) returns false without a separate null check.
    if (o instanceof IcmpConfiguration) {
      IcmpConfiguration that = (IcmpConfiguration) o;
      return this.redirectDetectionEnabled == that.redirectDetectionEnabled()
          && this.tracerouteDetectionEnabled == that.tracerouteDetectionEnabled()
          && this.detectionWindowMinutes == that.detectionWindowMinutes()
          && this.tracerouteMinimumRouters == that.tracerouteMinimumRouters()
          && this.detectionRetentionTimeDays == that.detectionRetentionTimeDays()
          && this.alertOnRedirect == that.alertOnRedirect()
          && this.alertOnTraceroute == that.alertOnTraceroute()
          && this.tunnelDetectionEnabled == that.tunnelDetectionEnabled()
          && this.tunnelMinimumPayloadBytes == that.tunnelMinimumPayloadBytes()
          && this.tunnelMinimumPackets == that.tunnelMinimumPackets()
          && this.alertOnTunnel == that.alertOnTunnel();
    }
    return false;
  }

  /**
   * Folds the fields in declaration order: multiply the running value by 1000003, then XOR in the
   * next field. Booleans contribute 1231 for true and 1237 for false, the same values
   * Boolean.hashCode uses. Example: with redirectDetectionEnabled true, the first step gives 1 *
   * 1000003 = 1000003, and 1000003 ^ 1231 = 1001100. Later multiplications overflow and wrap
   * around, as int arithmetic does.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= redirectDetectionEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= tracerouteDetectionEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= detectionWindowMinutes;
    h *= 1000003;
    h ^= tracerouteMinimumRouters;
    h *= 1000003;
    h ^= detectionRetentionTimeDays;
    h *= 1000003;
    h ^= alertOnRedirect ? 1231 : 1237;
    h *= 1000003;
    h ^= alertOnTraceroute ? 1231 : 1237;
    h *= 1000003;
    h ^= tunnelDetectionEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= tunnelMinimumPayloadBytes;
    h *= 1000003;
    h ^= tunnelMinimumPackets;
    h *= 1000003;
    h ^= alertOnTunnel ? 1231 : 1237;
    return h;
  }

  /**
   * Mutable builder: each setter stores its value, sets its own bit in setBits and returns this
   * for chaining. Calling a setter twice keeps the last value. build leaves the builder's state as
   * it is, so calling build again yields another equal instance.
   */
  static final class Builder extends IcmpConfiguration.Builder {
    private boolean redirectDetectionEnabled;
    private boolean tracerouteDetectionEnabled;
    private int detectionWindowMinutes;
    private int tracerouteMinimumRouters;
    private int detectionRetentionTimeDays;
    private boolean alertOnRedirect;
    private boolean alertOnTraceroute;
    private boolean tunnelDetectionEnabled;
    private int tunnelMinimumPayloadBytes;
    private int tunnelMinimumPackets;
    private boolean alertOnTunnel;
    /**
     * One bit per property, from bit 0 for redirectDetectionEnabled up to bit 10 for
     * alertOnTunnel; a short has room for these eleven bits.
     */
    private short setBits;

    @Override
    public IcmpConfiguration.Builder redirectDetectionEnabled(boolean redirectDetectionEnabled) {
      this.redirectDetectionEnabled = redirectDetectionEnabled;
      // 1 << 0 is 1; each later setter takes the next bit, up to 1 << 10 = 1024 for alertOnTunnel.
      setBits |= 1 << 0;
      return this;
    }

    @Override
    public IcmpConfiguration.Builder tracerouteDetectionEnabled(
        boolean tracerouteDetectionEnabled) {
      this.tracerouteDetectionEnabled = tracerouteDetectionEnabled;
      setBits |= 1 << 1;
      return this;
    }

    @Override
    public IcmpConfiguration.Builder detectionWindowMinutes(int detectionWindowMinutes) {
      this.detectionWindowMinutes = detectionWindowMinutes;
      setBits |= 1 << 2;
      return this;
    }

    @Override
    public IcmpConfiguration.Builder tracerouteMinimumRouters(int tracerouteMinimumRouters) {
      this.tracerouteMinimumRouters = tracerouteMinimumRouters;
      setBits |= 1 << 3;
      return this;
    }

    @Override
    public IcmpConfiguration.Builder detectionRetentionTimeDays(int detectionRetentionTimeDays) {
      this.detectionRetentionTimeDays = detectionRetentionTimeDays;
      setBits |= 1 << 4;
      return this;
    }

    @Override
    public IcmpConfiguration.Builder alertOnRedirect(boolean alertOnRedirect) {
      this.alertOnRedirect = alertOnRedirect;
      setBits |= 1 << 5;
      return this;
    }

    @Override
    public IcmpConfiguration.Builder alertOnTraceroute(boolean alertOnTraceroute) {
      this.alertOnTraceroute = alertOnTraceroute;
      setBits |= 1 << 6;
      return this;
    }

    @Override
    public IcmpConfiguration.Builder tunnelDetectionEnabled(boolean tunnelDetectionEnabled) {
      this.tunnelDetectionEnabled = tunnelDetectionEnabled;
      setBits |= 1 << 7;
      return this;
    }

    @Override
    public IcmpConfiguration.Builder tunnelMinimumPayloadBytes(int tunnelMinimumPayloadBytes) {
      this.tunnelMinimumPayloadBytes = tunnelMinimumPayloadBytes;
      setBits |= 1 << 8;
      return this;
    }

    @Override
    public IcmpConfiguration.Builder tunnelMinimumPackets(int tunnelMinimumPackets) {
      this.tunnelMinimumPackets = tunnelMinimumPackets;
      setBits |= 1 << 9;
      return this;
    }

    @Override
    public IcmpConfiguration.Builder alertOnTunnel(boolean alertOnTunnel) {
      this.alertOnTunnel = alertOnTunnel;
      setBits |= 1 << 10;
      return this;
    }

    /**
     * Refuses to build until all eleven setters have run, then copies the builder's fields into a
     * new immutable instance.
     */
    @Override
    public IcmpConfiguration build() {
      // 0x7FF is 2047, with bits 0 through 10 all set, so any setter that was never called leaves
      // a zero bit and fails this comparison.
      if (setBits != (short) 0x7FF) {
        // Adds a space-prefixed name for each unset bit, in declaration order. For example, if
        // only detectionWindowMinutes and alertOnTunnel were never set, the message reads "Missing
        // required properties: detectionWindowMinutes alertOnTunnel".
        StringBuilder missing = new StringBuilder();
        if ((setBits & (1 << 0)) == 0) {
          missing.append(" redirectDetectionEnabled");
        }
        if ((setBits & (1 << 1)) == 0) {
          missing.append(" tracerouteDetectionEnabled");
        }
        if ((setBits & (1 << 2)) == 0) {
          missing.append(" detectionWindowMinutes");
        }
        if ((setBits & (1 << 3)) == 0) {
          missing.append(" tracerouteMinimumRouters");
        }
        if ((setBits & (1 << 4)) == 0) {
          missing.append(" detectionRetentionTimeDays");
        }
        if ((setBits & (1 << 5)) == 0) {
          missing.append(" alertOnRedirect");
        }
        if ((setBits & (1 << 6)) == 0) {
          missing.append(" alertOnTraceroute");
        }
        if ((setBits & (1 << 7)) == 0) {
          missing.append(" tunnelDetectionEnabled");
        }
        if ((setBits & (1 << 8)) == 0) {
          missing.append(" tunnelMinimumPayloadBytes");
        }
        if ((setBits & (1 << 9)) == 0) {
          missing.append(" tunnelMinimumPackets");
        }
        if ((setBits & (1 << 10)) == 0) {
          missing.append(" alertOnTunnel");
        }
        // An unchecked exception, so it reaches the caller of build, or of
        // IcmpConfiguration.create, without any throws clause.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The argument order matches the constructor's parameters, which follow the same order as
      // the bits above.
      return new AutoValue_IcmpConfiguration(
          this.redirectDetectionEnabled,
          this.tracerouteDetectionEnabled,
          this.detectionWindowMinutes,
          this.tracerouteMinimumRouters,
          this.detectionRetentionTimeDays,
          this.alertOnRedirect,
          this.alertOnTraceroute,
          this.tunnelDetectionEnabled,
          this.tunnelMinimumPayloadBytes,
          this.tunnelMinimumPackets,
          this.alertOnTunnel);
    }
  }

}
