/*
 * Carries one duplicate-MAC stack entry as an immutable value serialized to JSON. It has twelve
 * required fields, each read through an accessor whose @JsonProperty name sets the snake_case
 * output key. Instances come only from the nested Builder, whose setters refuse nulls and whose
 * build() checks that every field was given before calling the private constructor. equals and
 * hashCode cover all twelve fields, so two entries match only when every value matches, and
 * toString lists them all.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

/**
 * Final subclass of the abstract DuplicateMacStackResponse; callers see the abstract type, and the
 * accessors here only return the stored fields.
 */
final class AutoValue_DuplicateMacStackResponse extends DuplicateMacStackResponse {

  private final String fingerprint;

  private final String fingerprintId;

  private final List<String> signatures;

  private final long sessions;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private final List<L4AddressResponse> sourceAddresses;

  private final List<DuplicateMacDestinationResponse> destinations;

  private final long destinationCount;

  private final int sourcePortMin;

  private final int sourcePortMax;

  private final List<String> taps;

  /**
   * Private and reached only from Builder.build(), which has already confirmed that every object
   * field is non-null, so no checks are repeated here. List and DateTime references are stored as
   * given, with no copy made here, so a list later changed by its owner is seen through this
   * object.
   */
  private AutoValue_DuplicateMacStackResponse(
      String fingerprint,
      String fingerprintId,
      List<String> signatures,
      long sessions,
      DateTime firstSeen,
      DateTime lastSeen,
      List<L4AddressResponse> sourceAddresses,
      List<DuplicateMacDestinationResponse> destinations,
      long destinationCount,
      int sourcePortMin,
      int sourcePortMax,
      List<String> taps) {
    this.fingerprint = fingerprint;
    this.fingerprintId = fingerprintId;
    this.signatures = signatures;
    this.sessions = sessions;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
    this.sourceAddresses = sourceAddresses;
    this.destinations = destinations;
    this.destinationCount = destinationCount;
    this.sourcePortMin = sourcePortMin;
    this.sourcePortMax = sourcePortMax;
    this.taps = taps;
  }

  @JsonProperty(value = "fingerprint")
  @Override
  public String fingerprint() {
    return fingerprint;
  }

  /**
   * Serialized as fingerprint_id; from here on every camelCase property has a JSON key that
   * differs from its Java name.
   */
  @JsonProperty(value = "fingerprint_id")
  @Override
  public String fingerprintId() {
    return fingerprintId;
  }

  @JsonProperty(value = "signatures")
  @Override
  public List<String> signatures() {
    return signatures;
  }

  @JsonProperty(value = "sessions")
  @Override
  public long sessions() {
    return sessions;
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

  @JsonProperty(value = "source_addresses")
  @Override
  public List<L4AddressResponse> sourceAddresses() {
    return sourceAddresses;
  }

  @JsonProperty(value = "destinations")
  @Override
  public List<DuplicateMacDestinationResponse> destinations() {
    return destinations;
  }

  @JsonProperty(value = "destination_count")
  @Override
  public long destinationCount() {
    return destinationCount;
  }

  @JsonProperty(value = "source_port_min")
  @Override
  public int sourcePortMin() {
    return sourcePortMin;
  }

  @JsonProperty(value = "source_port_max")
  @Override
  public int sourcePortMax() {
    return sourcePortMax;
  }

  @JsonProperty(value = "taps")
  @Override
  public List<String> taps() {
    return taps;
  }

  /**
   * Builds a debug string from every field in declaration order; lists and times use their own
   * toString, so a large destinations list makes this string large too.
   */
  @Override
  public String toString() {
    return "DuplicateMacStackResponse{"
        + "fingerprint=" + fingerprint + ", "
        + "fingerprintId=" + fingerprintId + ", "
        + "signatures=" + signatures + ", "
        + "sessions=" + sessions + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "sourceAddresses=" + sourceAddresses + ", "
        + "destinations=" + destinations + ", "
        + "destinationCount=" + destinationCount + ", "
        + "sourcePortMin=" + sourcePortMin + ", "
        + "sourcePortMax=" + sourcePortMax + ", "
        + "taps=" + taps
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DuplicateMacStackResponse, not just this class, and reads the other side through
    // its accessors, so an equal value held by another subclass also compares equal.
    if (o instanceof DuplicateMacStackResponse) {
      DuplicateMacStackResponse that = (DuplicateMacStackResponse) o;
      // Object fields are compared with equals and no null guards because the builder never lets
      // them be null; primitives compare with ==.
      return this.fingerprint.equals(that.fingerprint())
          && this.fingerprintId.equals(that.fingerprintId())
          && this.signatures.equals(that.signatures())
          && this.sessions == that.sessions()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.sourceAddresses.equals(that.sourceAddresses())
          && this.destinations.equals(that.destinations())
          && this.destinationCount == that.destinationCount()
          && this.sourcePortMin == that.sourcePortMin()
          && this.sourcePortMax == that.sourcePortMax()
          && this.taps.equals(that.taps());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running hash by 1000003 and then XORs in the next field, folding in
    // the same fields equals compares; the result depends on their order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.fingerprint.hashCode();
    h$ *= 1000003;
    h$ ^= this.fingerprintId.hashCode();
    h$ *= 1000003;
    h$ ^= this.signatures.hashCode();
    h$ *= 1000003;
    // A long is folded to an int by XOR of its high and low 32 bits, the same rule as
    // Long.hashCode: sessions = 2^32 gives 1 ^ 0 = 1, and sessions = 5 gives 5.
    h$ ^= (int) ((this.sessions >>> 32) ^ this.sessions);
    h$ *= 1000003;
    h$ ^= this.firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.sourceAddresses.hashCode();
    h$ *= 1000003;
    h$ ^= this.destinations.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((this.destinationCount >>> 32) ^ this.destinationCount);
    h$ *= 1000003;
    // Port ints are XORed in directly with no folding.
    h$ ^= this.sourcePortMin;
    h$ *= 1000003;
    h$ ^= this.sourcePortMax;
    h$ *= 1000003;
    h$ ^= this.taps.hashCode();
    return h$;
  }

  /**
   * Mutable collector for the fields with no synchronization; each setter returns this for
   * chaining and can be called again to overwrite a value before build().
   */
  static final class Builder extends DuplicateMacStackResponse.Builder {
    private @Nullable String fingerprint;
    private @Nullable String fingerprintId;
    private @Nullable List<String> signatures;
    private long sessions;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    private @Nullable List<L4AddressResponse> sourceAddresses;
    private @Nullable List<DuplicateMacDestinationResponse> destinations;
    private long destinationCount;
    private int sourcePortMin;
    private int sourcePortMax;
    private @Nullable List<String> taps;
    /**
     * Bit mask for the four primitive fields, which have no null to mark them unset: 1 sessions, 2
     * destinationCount, 4 sourcePortMin, 8 sourcePortMax. A bit is set by calling the setter, so
     * an explicit 0 still counts as given.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DuplicateMacStackResponse.Builder fingerprint(String fingerprint) {
      // Nulls are refused at the setter with NullPointerException, so a null field at build() time
      // can only mean the setter was never called.
      if (fingerprint == null) {
        throw new NullPointerException("Null fingerprint");
      }
      this.fingerprint = fingerprint;
      return this;
    }
    @Override
    public DuplicateMacStackResponse.Builder fingerprintId(String fingerprintId) {
      if (fingerprintId == null) {
        throw new NullPointerException("Null fingerprintId");
      }
      this.fingerprintId = fingerprintId;
      return this;
    }
    @Override
    public DuplicateMacStackResponse.Builder signatures(List<String> signatures) {
      if (signatures == null) {
        throw new NullPointerException("Null signatures");
      }
      this.signatures = signatures;
      return this;
    }
    @Override
    public DuplicateMacStackResponse.Builder sessions(long sessions) {
      this.sessions = sessions;
      // Marks sessions as given; bits are only ever added, never cleared.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DuplicateMacStackResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public DuplicateMacStackResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public DuplicateMacStackResponse.Builder sourceAddresses(List<L4AddressResponse> sourceAddresses) {
      if (sourceAddresses == null) {
        throw new NullPointerException("Null sourceAddresses");
      }
      this.sourceAddresses = sourceAddresses;
      return this;
    }
    @Override
    public DuplicateMacStackResponse.Builder destinations(List<DuplicateMacDestinationResponse> destinations) {
      if (destinations == null) {
        throw new NullPointerException("Null destinations");
      }
      this.destinations = destinations;
      return this;
    }
    @Override
    public DuplicateMacStackResponse.Builder destinationCount(long destinationCount) {
      this.destinationCount = destinationCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DuplicateMacStackResponse.Builder sourcePortMin(int sourcePortMin) {
      this.sourcePortMin = sourcePortMin;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public DuplicateMacStackResponse.Builder sourcePortMax(int sourcePortMax) {
      this.sourcePortMax = sourcePortMax;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public DuplicateMacStackResponse.Builder taps(List<String> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }
    @Override
    public DuplicateMacStackResponse build() {
      // All four primitive bits set gives 1|2|4|8 = 15; if only sessions and destinationCount were
      // set, set$0 is 3 and this branch is skipped even when every object field is present.
      if (set$0 == 15
          && fingerprint != null
          && fingerprintId != null
          && signatures != null
          && firstSeen != null
          && lastSeen != null
          && sourceAddresses != null
          && destinations != null
          && taps != null) {
        return new AutoValue_DuplicateMacStackResponse(
            this.fingerprint,
            this.fingerprintId,
            this.signatures,
            this.sessions,
            this.firstSeen,
            this.lastSeen,
            this.sourceAddresses,
            this.destinations,
            this.destinationCount,
            this.sourcePortMin,
            this.sourcePortMax,
            this.taps);
      }
      // Failure path: collects the name of each absent field in declaration order, each with a
      // leading space, so missing sourcePortMax and taps yields Missing required properties:
      // sourcePortMax taps.
      StringBuilder missing = new StringBuilder();
      if (fingerprint == null) {
        missing.append(" fingerprint");
      }
      if (fingerprintId == null) {
        missing.append(" fingerprintId");
      }
      if (signatures == null) {
        missing.append(" signatures");
      }
      if ((set$0 & 1) == 0) {
        missing.append(" sessions");
      }
      if (firstSeen == null) {
        missing.append(" firstSeen");
      }
      if (lastSeen == null) {
        missing.append(" lastSeen");
      }
      if (sourceAddresses == null) {
        missing.append(" sourceAddresses");
      }
      if (destinations == null) {
        missing.append(" destinations");
      }
      if ((set$0 & 2) == 0) {
        missing.append(" destinationCount");
      }
      if ((set$0 & 4) == 0) {
        missing.append(" sourcePortMin");
      }
      if ((set$0 & 8) == 0) {
        missing.append(" sourcePortMax");
      }
      if (taps == null) {
        missing.append(" taps");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
