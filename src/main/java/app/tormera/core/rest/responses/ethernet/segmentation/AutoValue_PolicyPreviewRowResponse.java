/*
 * Holds one row of a segmentation policy preview as an immutable value that Jackson serializes
 * through the annotated accessors, using snake_case keys. Values are built with the nested
 * Builder. Its setters reject null references at once, and it records in a bit mask which
 * primitive properties were set. build() checks that all sixteen properties were supplied before
 * it calls the private constructor. equals and hashCode cover every property, so two rows built
 * from the same inputs match in sets and as map keys.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_PolicyPreviewRowResponse extends PolicyPreviewRowResponse {

  /**
   * source and destination each pair a selector with a label. The row describes traffic from the
   * source group to the destination group.
   */
  private final PolicyPreviewSideResponse source;

  private final PolicyPreviewSideResponse destination;

  private final String l4Type;

  private final int port;

  private final String protocol;

  private final String verdict;

  /**
   * The connected, rejected, noReply and sent counters are plain longs with no range check, so the
   * builder accepts any value, including a negative one.
   */
  private final long connected;

  private final long rejected;

  private final long noReply;

  private final long sent;

  private final long sourceHosts;

  private final long destinationHosts;

  private final List<String> sourceSample;

  private final List<String> destinationSample;

  /**
   * firstSeen and lastSeen are stored as given. Nothing here checks that firstSeen comes before
   * lastSeen.
   */
  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * The constructor stores its arguments without null checks. It is private and is called only
   * from Builder.build(), which has already confirmed that every reference is non-null; equals,
   * hashCode and toString rely on that.
   */
  private AutoValue_PolicyPreviewRowResponse(
      PolicyPreviewSideResponse source,
      PolicyPreviewSideResponse destination,
      String l4Type,
      int port,
      String protocol,
      String verdict,
      long connected,
      long rejected,
      long noReply,
      long sent,
      long sourceHosts,
      long destinationHosts,
      List<String> sourceSample,
      List<String> destinationSample,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.source = source;
    this.destination = destination;
    this.l4Type = l4Type;
    this.port = port;
    this.protocol = protocol;
    this.verdict = verdict;
    this.connected = connected;
    this.rejected = rejected;
    this.noReply = noReply;
    this.sent = sent;
    this.sourceHosts = sourceHosts;
    this.destinationHosts = destinationHosts;
    this.sourceSample = sourceSample;
    this.destinationSample = destinationSample;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @JsonProperty(value = "source")
  @Override
  public PolicyPreviewSideResponse source() {
    return source;
  }

  @JsonProperty(value = "destination")
  @Override
  public PolicyPreviewSideResponse destination() {
    return destination;
  }

  @JsonProperty(value = "l4_type")
  @Override
  public String l4Type() {
    return l4Type;
  }

  @JsonProperty(value = "port")
  @Override
  public int port() {
    return port;
  }

  @JsonProperty(value = "protocol")
  @Override
  public String protocol() {
    return protocol;
  }

  /**
   * verdict is a free String. The schema names three values, but nothing in this class enforces
   * them, so any non-null text is accepted and serialized.
   */
  @Schema(description = "ALLOWED, VIOLATION or INDETERMINATE.")
  @JsonProperty(value = "verdict")
  @Override
  public String verdict() {
    return verdict;
  }

  @JsonProperty(value = "connected")
  @Override
  public long connected() {
    return connected;
  }

  @JsonProperty(value = "rejected")
  @Override
  public long rejected() {
    return rejected;
  }

  @JsonProperty(value = "no_reply")
  @Override
  public long noReply() {
    return noReply;
  }

  @Schema(description = "Sessions that were sent to a broadcast or multicast address, where nothing is expected back.")
  @JsonProperty(value = "sent")
  @Override
  public long sent() {
    return sent;
  }

  @JsonProperty(value = "source_hosts")
  @Override
  public long sourceHosts() {
    return sourceHosts;
  }

  @JsonProperty(value = "destination_hosts")
  @Override
  public long destinationHosts() {
    return destinationHosts;
  }

  /**
   * The builder's list reference is kept and returned as it is, with no copy made here. A caller
   * that later changes the list it passed in also changes this row and its hashCode.
   */
  @JsonProperty(value = "source_sample")
  @Override
  public List<String> sourceSample() {
    return sourceSample;
  }

  @JsonProperty(value = "destination_sample")
  @Override
  public List<String> destinationSample() {
    return destinationSample;
  }

  @JsonProperty(value = "first_seen")
  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @JsonProperty(value = "last_seen")
  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  /**
   * Lists every property in declaration order. The lists, times and nested sides appear through
   * their own toString output.
   */
  @Override
  public String toString() {
    return "PolicyPreviewRowResponse{"
        + "source=" + source + ", "
        + "destination=" + destination + ", "
        + "l4Type=" + l4Type + ", "
        + "port=" + port + ", "
        + "protocol=" + protocol + ", "
        + "verdict=" + verdict + ", "
        + "connected=" + connected + ", "
        + "rejected=" + rejected + ", "
        + "noReply=" + noReply + ", "
        + "sent=" + sent + ", "
        + "sourceHosts=" + sourceHosts + ", "
        + "destinationHosts=" + destinationHosts + ", "
        + "sourceSample=" + sourceSample + ", "
        + "destinationSample=" + destinationSample + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  /**
   * Accepts any PolicyPreviewRowResponse, not only this class, and reads the other side through
   * its accessors. This keeps comparison symmetric with other implementations that follow the same
   * contract.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PolicyPreviewRowResponse) {
      PolicyPreviewRowResponse that = (PolicyPreviewRowResponse) o;
      // Primitive properties are compared with ==, and references with equals. No null guards are
      // needed because build() refuses to create a row with a null reference.
      return this.source.equals(that.source())
          && this.destination.equals(that.destination())
          && this.l4Type.equals(that.l4Type())
          && this.port == that.port()
          && this.protocol.equals(that.protocol())
          && this.verdict.equals(that.verdict())
          && this.connected == that.connected()
          && this.rejected == that.rejected()
          && this.noReply == that.noReply()
          && this.sent == that.sent()
          && this.sourceHosts == that.sourceHosts()
          && this.destinationHosts == that.destinationHosts()
          && this.sourceSample.equals(that.sourceSample())
          && this.destinationSample.equals(that.destinationSample())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  /**
   * Multiplies by 1000003 and XORs in each property, in the same order and over the same set of
   * properties as equals, so equal rows always hash alike. Changing the property list means
   * changing equals and this method together.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= source.hashCode();
    h$ *= 1000003;
    h$ ^= destination.hashCode();
    h$ *= 1000003;
    h$ ^= l4Type.hashCode();
    h$ *= 1000003;
    h$ ^= port;
    h$ *= 1000003;
    h$ ^= protocol.hashCode();
    h$ *= 1000003;
    h$ ^= verdict.hashCode();
    h$ *= 1000003;
    // Folds a long into an int by XORing its high 32 bits into its low 32 bits. For example,
    // connected = 5 gives 0 ^ 5 = 5, and connected = 2^32 gives (2^32 | 1), which narrows to 1.
    h$ ^= (int) ((connected >>> 32) ^ connected);
    h$ *= 1000003;
    h$ ^= (int) ((rejected >>> 32) ^ rejected);
    h$ *= 1000003;
    h$ ^= (int) ((noReply >>> 32) ^ noReply);
    h$ *= 1000003;
    h$ ^= (int) ((sent >>> 32) ^ sent);
    h$ *= 1000003;
    h$ ^= (int) ((sourceHosts >>> 32) ^ sourceHosts);
    h$ *= 1000003;
    h$ ^= (int) ((destinationHosts >>> 32) ^ destinationHosts);
    h$ *= 1000003;
    h$ ^= sourceSample.hashCode();
    h$ *= 1000003;
    h$ ^= destinationSample.hashCode();
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Collects properties one at a time and can be filled in any order. Reference fields stay null
   * until they are set. The primitive fields start at zero, so set$0 tracks whether they were set.
   */
  static final class Builder extends PolicyPreviewRowResponse.Builder {
    private @Nullable PolicyPreviewSideResponse source;
    private @Nullable PolicyPreviewSideResponse destination;
    private @Nullable String l4Type;
    private int port;
    private @Nullable String protocol;
    private @Nullable String verdict;
    private long connected;
    private long rejected;
    private long noReply;
    private long sent;
    private long sourceHosts;
    private long destinationHosts;
    private @Nullable List<String> sourceSample;
    private @Nullable List<String> destinationSample;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    /**
     * One bit per primitive property: port 1, connected 2, rejected 4, noReply 8, sent 16,
     * sourceHosts 32, destinationHosts 64. When all seven are set the value is 127, which still
     * fits in a byte.
     */
    private byte set$0;

    @Override
    public PolicyPreviewRowResponse.Builder source(PolicyPreviewSideResponse source) {
      // A null is rejected here with an exception naming the property. Because of this, build()
      // can treat a null field as never having been set.
      if (source == null) {
        throw new NullPointerException("Null source");
      }
      this.source = source;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder destination(PolicyPreviewSideResponse destination) {
      if (destination == null) {
        throw new NullPointerException("Null destination");
      }
      this.destination = destination;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder l4Type(String l4Type) {
      if (l4Type == null) {
        throw new NullPointerException("Null l4Type");
      }
      this.l4Type = l4Type;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder port(int port) {
      this.port = port;
      // The bit records that the call was made, not the value. A port of 0 therefore counts as
      // supplied, while skipping the call makes build() fail.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder protocol(String protocol) {
      if (protocol == null) {
        throw new NullPointerException("Null protocol");
      }
      this.protocol = protocol;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder verdict(String verdict) {
      if (verdict == null) {
        throw new NullPointerException("Null verdict");
      }
      this.verdict = verdict;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder connected(long connected) {
      this.connected = connected;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder rejected(long rejected) {
      this.rejected = rejected;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder noReply(long noReply) {
      this.noReply = noReply;
      set$0 |= (byte) 8;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder sent(long sent) {
      this.sent = sent;
      set$0 |= (byte) 16;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder sourceHosts(long sourceHosts) {
      this.sourceHosts = sourceHosts;
      set$0 |= (byte) 32;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder destinationHosts(long destinationHosts) {
      this.destinationHosts = destinationHosts;
      set$0 |= (byte) 64;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder sourceSample(List<String> sourceSample) {
      if (sourceSample == null) {
        throw new NullPointerException("Null sourceSample");
      }
      this.sourceSample = sourceSample;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder destinationSample(List<String> destinationSample) {
      if (destinationSample == null) {
        throw new NullPointerException("Null destinationSample");
      }
      this.destinationSample = destinationSample;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public PolicyPreviewRowResponse build() {
      // A cheap first check: any missing bit or any null reference sends control to the slow path
      // that builds the message. For example, if everything is set except sent, set$0 is 127 − 16
      // = 111, so the check fails.
      if (set$0 != 127
          || source == null
          || destination == null
          || l4Type == null
          || protocol == null
          || verdict == null
          || sourceSample == null
          || destinationSample == null
          || firstSeen == null
          || lastSeen == null) {
        // Names every missing property, in declaration order and each with a leading space. For
        // example, if sent and lastSeen were never set, the message is "Missing required
        // properties: sent lastSeen".
        StringBuilder missing = new StringBuilder();
        if (source == null) {
          missing.append(" source");
        }
        if (destination == null) {
          missing.append(" destination");
        }
        if (l4Type == null) {
          missing.append(" l4Type");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" port");
        }
        if (protocol == null) {
          missing.append(" protocol");
        }
        if (verdict == null) {
          missing.append(" verdict");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" connected");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" rejected");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" noReply");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" sent");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" sourceHosts");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" destinationHosts");
        }
        if (sourceSample == null) {
          missing.append(" sourceSample");
        }
        if (destinationSample == null) {
          missing.append(" destinationSample");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder's fields are left untouched, so calling build() again returns a new row equal
      // to this one. The samples in that new row share the same list references.
      return new AutoValue_PolicyPreviewRowResponse(
          source,
          destination,
          l4Type,
          port,
          protocol,
          verdict,
          connected,
          rejected,
          noReply,
          sent,
          sourceHosts,
          destinationHosts,
          sourceSample,
          destinationSample,
          firstSeen,
          lastSeen);
    }
  }

}
