/*
 * Holds one immutable NameResolutionResponseReport with ten properties, which are set once through
 * the nested Builder and read back through the accessors. Callers call the Builder setters in any
 * order and then call build. build checks that every property was supplied and passes the values
 * to the private constructor. equals, hashCode and toString use all ten properties, so two
 * distinct instances with the same values are equal. The two lists are stored by reference, not
 * copied, so later changes to a list passed to the builder show through the report.
 */
package app.tormera.core.rest.resources.taps.reports.tables.nameres;

import java.util.List;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_NameResolutionResponseReport extends NameResolutionResponseReport {

  private final String protocol;

  private final String responderMac;

  private final String responderAddress;

  private final String name;

  private final List<String> answerAddresses;

  private final long responseCount;

  private final long unicastCount;

  private final List<NameResolutionVictimReport> victims;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Private, so instances come only from Builder.build, which has already ruled out nulls; the
   * constructor itself checks nothing.
   */
  private AutoValue_NameResolutionResponseReport(
      String protocol,
      String responderMac,
      String responderAddress,
      String name,
      List<String> answerAddresses,
      long responseCount,
      long unicastCount,
      List<NameResolutionVictimReport> victims,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.protocol = protocol;
    this.responderMac = responderMac;
    this.responderAddress = responderAddress;
    this.name = name;
    this.answerAddresses = answerAddresses;
    this.responseCount = responseCount;
    this.unicastCount = unicastCount;
    this.victims = victims;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @Override
  public String protocol() {
    return protocol;
  }

  @Override
  public String responderMac() {
    return responderMac;
  }

  @Override
  public String responderAddress() {
    return responderAddress;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public List<String> answerAddresses() {
    return answerAddresses;
  }

  @Override
  public long responseCount() {
    return responseCount;
  }

  @Override
  public long unicastCount() {
    return unicastCount;
  }

  @Override
  public List<NameResolutionVictimReport> victims() {
    return victims;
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
    return "NameResolutionResponseReport{"
        + "protocol=" + protocol + ", "
        + "responderMac=" + responderMac + ", "
        + "responderAddress=" + responderAddress + ", "
        + "name=" + name + ", "
        + "answerAddresses=" + answerAddresses + ", "
        + "responseCount=" + responseCount + ", "
        + "unicastCount=" + unicastCount + ", "
        + "victims=" + victims + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NameResolutionResponseReport) {
      NameResolutionResponseReport that = (NameResolutionResponseReport) o;
      // The two long counts are compared with ==, and everything else with equals, so lists must
      // hold equal elements in the same order.
      return this.protocol.equals(that.protocol())
          && this.responderMac.equals(that.responderMac())
          && this.responderAddress.equals(that.responderAddress())
          && this.name.equals(that.name())
          && this.answerAddresses.equals(that.answerAddresses())
          && this.responseCount == that.responseCount()
          && this.unicastCount == that.unicastCount()
          && this.victims.equals(that.victims())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property in declaration order multiplies by 1000003 and XORs in
    // that property's hash, so the same values in a different order give a different hash; after
    // the first step h$ is 1000003 ^ protocol.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.protocol.hashCode();
    h$ *= 1000003;
    h$ ^= this.responderMac.hashCode();
    h$ *= 1000003;
    h$ ^= this.responderAddress.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.answerAddresses.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by XORing its high 32 bits into its low 32: a count of 5 gives 5,
    // and a count of 2^32 gives 1.
    h$ ^= (int) ((this.responseCount >>> 32) ^ this.responseCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.unicastCount >>> 32) ^ this.unicastCount);
    h$ *= 1000003;
    h$ ^= this.victims.hashCode();
    h$ *= 1000003;
    h$ ^= this.firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastSeen.hashCode();
    return h$;
  }

  /**
   * A mutable holder that collects values before build; reference fields stay null until set, and
   * the two primitive counts are tracked in set$0 instead.
   */
  static final class Builder extends NameResolutionResponseReport.Builder {
    private @Nullable String protocol;
    private @Nullable String responderMac;
    private @Nullable String responderAddress;
    private @Nullable String name;
    private @Nullable List<String> answerAddresses;
    private long responseCount;
    private long unicastCount;
    private @Nullable List<NameResolutionVictimReport> victims;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    /**
     * Bit flags for the primitive counts, which have no null to mark them unset: bit 1 is
     * responseCount and bit 2 is unicastCount.
     */
    private byte set$0;
    @Override
    public NameResolutionResponseReport.Builder protocol(String protocol) {
      // Each reference setter rejects null at once with a NullPointerException naming the
      // property, so the error points at the caller rather than at build; calling a setter again
      // replaces the earlier value.
      if (protocol == null) {
        throw new NullPointerException("Null protocol");
      }
      this.protocol = protocol;
      return this;
    }
    @Override
    public NameResolutionResponseReport.Builder responderMac(String responderMac) {
      if (responderMac == null) {
        throw new NullPointerException("Null responderMac");
      }
      this.responderMac = responderMac;
      return this;
    }
    @Override
    public NameResolutionResponseReport.Builder responderAddress(String responderAddress) {
      if (responderAddress == null) {
        throw new NullPointerException("Null responderAddress");
      }
      this.responderAddress = responderAddress;
      return this;
    }
    @Override
    public NameResolutionResponseReport.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public NameResolutionResponseReport.Builder answerAddresses(List<String> answerAddresses) {
      if (answerAddresses == null) {
        throw new NullPointerException("Null answerAddresses");
      }
      this.answerAddresses = answerAddresses;
      return this;
    }
    @Override
    public NameResolutionResponseReport.Builder responseCount(long responseCount) {
      this.responseCount = responseCount;
      // Records that responseCount was supplied even when it is 0, which the field alone cannot
      // show.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public NameResolutionResponseReport.Builder unicastCount(long unicastCount) {
      this.unicastCount = unicastCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public NameResolutionResponseReport.Builder victims(List<NameResolutionVictimReport> victims) {
      if (victims == null) {
        throw new NullPointerException("Null victims");
      }
      this.victims = victims;
      return this;
    }
    @Override
    public NameResolutionResponseReport.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public NameResolutionResponseReport.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public NameResolutionResponseReport build() {
      // 3 means both count bits are set; any other value means at least one count was never
      // supplied.
      if (set$0 != 3
          || this.protocol == null
          || this.responderMac == null
          || this.responderAddress == null
          || this.name == null
          || this.answerAddresses == null
          || this.victims == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // Lists every missing property in declaration order; for example, a builder with only
        // protocol and responseCount set fails with "Missing required properties: responderMac
        // responderAddress name answerAddresses unicastCount victims firstSeen lastSeen".
        StringBuilder missing = new StringBuilder();
        if (this.protocol == null) {
          missing.append(" protocol");
        }
        if (this.responderMac == null) {
          missing.append(" responderMac");
        }
        if (this.responderAddress == null) {
          missing.append(" responderAddress");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.answerAddresses == null) {
          missing.append(" answerAddresses");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" responseCount");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" unicastCount");
        }
        if (this.victims == null) {
          missing.append(" victims");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its values after build, so calling build again returns another equal
      // report.
      return new AutoValue_NameResolutionResponseReport(
          this.protocol,
          this.responderMac,
          this.responderAddress,
          this.name,
          this.answerAddresses,
          this.responseCount,
          this.unicastCount,
          this.victims,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
