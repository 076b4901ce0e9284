/*
 * Holds one live-traffic snapshot for a JSON response: the reference time, the window length in
 * seconds, the nodes, the tap sites and unplaced taps, the active sessions, the session cap and
 * two flags. Values enter only through the nested Builder. Its build() demands all nine properties
 * before calling the private constructor. Jackson then reads the values through the accessors
 * under the snake_case names in their annotations. equals and hashCode compare every property by
 * value.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_TopologyLiveResponse extends TopologyLiveResponse {

  /**
   * Never null once built: the Builder rejects a null now as soon as it is passed.
   */
  private final DateTime now;

  /**
   * Stored as given. Nothing here checks that the window is positive or relates it to the sessions
   * returned.
   */
  private final int seconds;

  private final List<TopologyNodeResponse> nodes;

  private final List<TopologySiteResponse> sites;

  private final List<TopologyTapResponse> unplacedTaps;

  /**
   * The four lists are kept by reference as given to the Builder, so later changes the caller
   * makes to them show through the accessors.
   */
  private final List<TopologyLiveSessionResponse> sessions;

  private final int limit;

  /**
   * Set independently of limit and of the size of sessions. Nothing here derives it or checks that
   * it matches them.
   */
  private final boolean limited;

  private final boolean mergeTaps;

  /**
   * Private, so instances come only from Builder.build(), after every required value has been
   * confirmed.
   */
  private AutoValue_TopologyLiveResponse(
      DateTime now,
      int seconds,
      List<TopologyNodeResponse> nodes,
      List<TopologySiteResponse> sites,
      List<TopologyTapResponse> unplacedTaps,
      List<TopologyLiveSessionResponse> sessions,
      int limit,
      boolean limited,
      boolean mergeTaps) {
    this.now = now;
    this.seconds = seconds;
    this.nodes = nodes;
    this.sites = sites;
    this.unplacedTaps = unplacedTaps;
    this.sessions = sessions;
    this.limit = limit;
    this.limited = limited;
    this.mergeTaps = mergeTaps;
  }

  @Schema(description = "Time of the database when the node answered, which all nodes of a cluster share. Sessions with activity in the requested seconds before it are returned, and those a tap with a clock that runs up to a minute ahead reported for the time after it.")
  @JsonProperty(value = "now")
  @Override public DateTime now() {
    return now;
  }

  @JsonProperty(value = "seconds")
  @Override public int seconds() {
    return seconds;
  }

  @JsonProperty(value = "nodes")
  @Override public List<TopologyNodeResponse> nodes() {
    return nodes;
  }

  @Schema(description = "Positions of the selected taps. Taps of one location form one site.")
  @JsonProperty(value = "sites")
  @Override public List<TopologySiteResponse> sites() {
    return sites;
  }

  @Schema(description = "Selected taps without coordinates and without a location that has coordinates.")
  @JsonProperty(value = "unplaced_taps")
  @Override public List<TopologyTapResponse> unplacedTaps() {
    return unplacedTaps;
  }

  @Schema(description = "Sessions ordered by their most recent activity, descending.")
  @JsonProperty(value = "sessions")
  @Override public List<TopologyLiveSessionResponse> sessions() {
    return sessions;
  }

  @JsonProperty(value = "limit")
  @Override public int limit() {
    return limit;
  }

  @Schema(description = "True if more sessions were active than the limit allows. The returned ones are the most recently active.")
  @JsonProperty(value = "limited")
  @Override public boolean limited() {
    return limited;
  }

  @Schema(description = "True if several of the selected taps can have recorded the same traffic and it should be counted once: per source address, destination address, transport and destination port, the most sessions and bytes that any one tap saw.")
  @JsonProperty(value = "merge_taps")
  @Override public boolean mergeTaps() {
    return mergeTaps;
  }

  @Override
  public String toString() {
    return "TopologyLiveResponse{"
        + "now=" + now + ", "
        + "seconds=" + seconds + ", "
        + "nodes=" + nodes + ", "
        + "sites=" + sites + ", "
        + "unplacedTaps=" + unplacedTaps + ", "
        + "sessions=" + sessions + ", "
        + "limit=" + limit + ", "
        + "limited=" + limited + ", "
        + "mergeTaps=" + mergeTaps
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TopologyLiveResponse) {
      TopologyLiveResponse that = (TopologyLiveResponse) o;
      // Reads the other side through its accessors, so any TopologyLiveResponse with equal values
      // matches. The lists are compared in order, so the same sessions sorted differently make two
      // responses unequal.
      return this.now.equals(that.now())
          && this.seconds == that.seconds()
          && this.nodes.equals(that.nodes())
          && this.sites.equals(that.sites())
          && this.unplacedTaps.equals(that.unplacedTaps())
          && this.sessions.equals(that.sessions())
          && this.limit == that.limit()
          && this.limited == that.limited()
          && this.mergeTaps == that.mergeTaps();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.now.hashCode();
    h$ *= 1000003;
    // An int property is XORed in directly. Only long properties need folding, and this type has
    // none.
    h$ ^= this.seconds;
    h$ *= 1000003;
    h$ ^= this.nodes.hashCode();
    h$ *= 1000003;
    h$ ^= this.sites.hashCode();
    h$ *= 1000003;
    h$ ^= this.unplacedTaps.hashCode();
    h$ *= 1000003;
    h$ ^= this.sessions.hashCode();
    h$ *= 1000003;
    h$ ^= this.limit;
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values as Boolean.hashCode.
    // Because limited and mergeTaps enter the chain at different steps, swapping their values
    // changes the hash.
    h$ ^= this.limited ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.mergeTaps ? 1231 : 1237;
    return h$;
  }

  /**
   * Mutable collector. Reference properties are checked for null when set; the four primitive
   * properties are tracked in set$0.
   */
  static final class Builder extends TopologyLiveResponse.Builder {
    private @Nullable DateTime now;
    private int seconds;
    private @Nullable List<TopologyNodeResponse> nodes;
    private @Nullable List<TopologySiteResponse> sites;
    private @Nullable List<TopologyTapResponse> unplacedTaps;
    private @Nullable List<TopologyLiveSessionResponse> sessions;
    private int limit;
    private boolean limited;
    private boolean mergeTaps;
    /**
     * Bits: 1 seconds, 2 limit, 4 limited, 8 mergeTaps. All four set gives 15. The booleans need
     * bits too, because a default false cannot be told apart from an explicit false.
     */
    private byte set$0;
    @Override
    public TopologyLiveResponse.Builder now(DateTime now) {
      if (now == null) {
        throw new NullPointerException("Null now");
      }
      this.now = now;
      return this;
    }
    @Override
    public TopologyLiveResponse.Builder seconds(int seconds) {
      this.seconds = seconds;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TopologyLiveResponse.Builder nodes(List<TopologyNodeResponse> nodes) {
      if (nodes == null) {
        throw new NullPointerException("Null nodes");
      }
      this.nodes = nodes;
      return this;
    }
    @Override
    public TopologyLiveResponse.Builder sites(List<TopologySiteResponse> sites) {
      if (sites == null) {
        throw new NullPointerException("Null sites");
      }
      this.sites = sites;
      return this;
    }
    @Override
    public TopologyLiveResponse.Builder unplacedTaps(List<TopologyTapResponse> unplacedTaps) {
      if (unplacedTaps == null) {
        throw new NullPointerException("Null unplacedTaps");
      }
      this.unplacedTaps = unplacedTaps;
      return this;
    }
    @Override
    public TopologyLiveResponse.Builder sessions(List<TopologyLiveSessionResponse> sessions) {
      if (sessions == null) {
        throw new NullPointerException("Null sessions");
      }
      this.sessions = sessions;
      return this;
    }
    @Override
    public TopologyLiveResponse.Builder limit(int limit) {
      this.limit = limit;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TopologyLiveResponse.Builder limited(boolean limited) {
      this.limited = limited;
      // The bit is marked for false as well, so an explicit limited(false) satisfies build().
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public TopologyLiveResponse.Builder mergeTaps(boolean mergeTaps) {
      this.mergeTaps = mergeTaps;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public TopologyLiveResponse build() {
      // Succeeds only when set$0 is exactly 15 and the five reference properties are non-null. For
      // example, a builder given everything except mergeTaps has set$0 = 1+2+4 = 7 and fails with
      // "Missing required properties: mergeTaps".
      if (set$0 != 15
          || this.now == null
          || this.nodes == null
          || this.sites == null
          || this.unplacedTaps == null
          || this.sessions == null) {
        // Checks run in declaration order, mixing null checks and bit checks. If now and seconds
        // are both missing, the message lists " now seconds" in that order.
        StringBuilder missing = new StringBuilder();
        if (this.now == null) {
          missing.append(" now");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" seconds");
        }
        if (this.nodes == null) {
          missing.append(" nodes");
        }
        if (this.sites == null) {
          missing.append(" sites");
        }
        if (this.unplacedTaps == null) {
          missing.append(" unplacedTaps");
        }
        if (this.sessions == null) {
          missing.append(" sessions");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" limit");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" limited");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" mergeTaps");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder stays usable after this call. Building again gives a new instance that shares
      // the same list references.
      return new AutoValue_TopologyLiveResponse(
          this.now,
          this.seconds,
          this.nodes,
          this.sites,
          this.unplacedTaps,
          this.sessions,
          this.limit,
          this.limited,
          this.mergeTaps);
    }
  }

}
