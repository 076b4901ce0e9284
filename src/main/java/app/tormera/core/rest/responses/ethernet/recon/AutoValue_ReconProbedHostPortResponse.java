/*
 * Holds one immutable port record (layer-4 type, port, source count, answered flag, first and last
 * seen times) and exposes it to Jackson under the snake_case keys on the accessors. Instances come
 * only from the nested Builder, whose build() is the only caller of the private constructor and
 * refuses to run until every property is set. equals and hashCode cover all six fields, so records
 * with equal values act as the same key in maps and sets.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_ReconProbedHostPortResponse extends ReconProbedHostPortResponse {

  private final String l4Type;

  private final int port;

  private final long sourceCount;

  private final boolean answered;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Private, so every instance has passed build()'s completeness check, and no field needs a null
   * check here.
   */
  private AutoValue_ReconProbedHostPortResponse(
      String l4Type,
      int port,
      long sourceCount,
      boolean answered,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.l4Type = l4Type;
    this.port = port;
    this.sourceCount = sourceCount;
    this.answered = answered;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  /**
   * Jackson takes the JSON key from this annotation, so renaming the Java accessor keeps l4_type
   * on the wire; the same holds for every accessor below.
   */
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

  @JsonProperty(value = "source_count")
  @Override
  public long sourceCount() {
    return sourceCount;
  }

  @JsonProperty(value = "answered")
  @Override
  public boolean answered() {
    return answered;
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

  @Override
  public String toString() {
    return "ReconProbedHostPortResponse{"
        + "l4Type=" + l4Type + ", "
        + "port=" + port + ", "
        + "sourceCount=" + sourceCount + ", "
        + "answered=" + answered + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the parent type's accessors, not this class's fields, so any
    // ReconProbedHostPortResponse with equal values counts as equal. Joda DateTime equality also
    // needs the same chronology and zone, not just the same instant.
    if (o instanceof ReconProbedHostPortResponse) {
      ReconProbedHostPortResponse that = (ReconProbedHostPortResponse) o;
      return this.l4Type.equals(that.l4Type())
          && this.port == that.port()
          && this.sourceCount == that.sourceCount()
          && this.answered == that.answered()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in one field, so field order matters and swapping
    // two values usually changes the hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= l4Type.hashCode();
    h$ *= 1000003;
    h$ ^= port;
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XORing its high and low halves: 5 gives 5, and 1L<<32
    // gives 1.
    h$ ^= (int) ((sourceCount >>> 32) ^ sourceCount);
    h$ *= 1000003;
    // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= answered ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  static final class Builder extends ReconProbedHostPortResponse.Builder {
    private @Nullable String l4Type;
    private int port;
    private long sourceCount;
    private boolean answered;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    /**
     * Bit mask of which primitives were set, since an int, long or boolean has no null to mark
     * absence: 1 is port, 2 is sourceCount and 4 is answered.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ReconProbedHostPortResponse.Builder l4Type(String l4Type) {
      // A null is rejected here with NullPointerException, at the setter call rather than at
      // build().
      if (l4Type == null) {
        throw new NullPointerException("Null l4Type");
      }
      this.l4Type = l4Type;
      return this;
    }
    @Override
    public ReconProbedHostPortResponse.Builder port(int port) {
      this.port = port;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ReconProbedHostPortResponse.Builder sourceCount(long sourceCount) {
      this.sourceCount = sourceCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public ReconProbedHostPortResponse.Builder answered(boolean answered) {
      this.answered = answered;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public ReconProbedHostPortResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public ReconProbedHostPortResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public ReconProbedHostPortResponse build() {
      // 7 is 1|2|4, meaning all three primitives were set. Example: calling port and answered but
      // not sourceCount leaves set$0 at 5, and the message lists sourceCount along with any
      // reference still null.
      if (set$0 != 7
          || this.l4Type == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        StringBuilder missing = new StringBuilder();
        if (l4Type == null) {
          missing.append(" l4Type");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" port");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" sourceCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" answered");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ReconProbedHostPortResponse(
          this.l4Type,
          this.port,
          this.sourceCount,
          this.answered,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
