/*
 * Bundles a list of server responses with a total count and the state of a learning period
 * (optional start and end times, whether it is active, whether a user ended it) into one immutable
 * value that Jackson serializes under snake_case names. The nested Builder gathers the values, and
 * build() refuses to create an instance until total, servers and both booleans are set; the two
 * times may stay null. equals and hashCode compare all six properties, with a null matching only
 * null.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

final class AutoValue_DhcpSpoofingServersListResponse extends DhcpSpoofingServersListResponse {

  /**
   * Set independently of servers; nothing in this class checks it against servers.size().
   */
  private final long total;

  private final List<DhcpSpoofingServerResponse> servers;

  @Nullable
  private final DateTime learningPeriodStart;

  @Nullable
  private final DateTime learningPeriodEnd;

  private final boolean learningPeriodActive;

  private final boolean learningPeriodEndedByUser;

  /**
   * Private, so instances come only from Builder.build(), which has already enforced the required
   * properties.
   */
  private AutoValue_DhcpSpoofingServersListResponse(
      long total,
      List<DhcpSpoofingServerResponse> servers,
      @Nullable DateTime learningPeriodStart,
      @Nullable DateTime learningPeriodEnd,
      boolean learningPeriodActive,
      boolean learningPeriodEndedByUser) {
    this.total = total;
    this.servers = servers;
    this.learningPeriodStart = learningPeriodStart;
    this.learningPeriodEnd = learningPeriodEnd;
    this.learningPeriodActive = learningPeriodActive;
    this.learningPeriodEndedByUser = learningPeriodEndedByUser;
  }

  @JsonProperty("total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty("servers")
  @Override
  public List<DhcpSpoofingServerResponse> servers() {
    return servers;
  }

  @JsonProperty("learning_period_start")
  @Nullable
  @Override
  public DateTime learningPeriodStart() {
    return learningPeriodStart;
  }

  @JsonProperty("learning_period_end")
  @Nullable
  @Override
  public DateTime learningPeriodEnd() {
    return learningPeriodEnd;
  }

  @JsonProperty("learning_period_active")
  @Override
  public boolean learningPeriodActive() {
    return learningPeriodActive;
  }

  @JsonProperty("learning_period_ended_by_user")
  @Override
  public boolean learningPeriodEndedByUser() {
    return learningPeriodEndedByUser;
  }

  @Override
  public String toString() {
    return "DhcpSpoofingServersListResponse{"
        + "total=" + total + ", "
        + "servers=" + servers + ", "
        + "learningPeriodStart=" + learningPeriodStart + ", "
        + "learningPeriodEnd=" + learningPeriodEnd + ", "
        + "learningPeriodActive=" + learningPeriodActive + ", "
        + "learningPeriodEndedByUser=" + learningPeriodEndedByUser
        + "}";
  }

  /**
   * Compares against any DhcpSpoofingServersListResponse through its accessors; servers is
   * compared with List.equals, which checks element order as well as content.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DhcpSpoofingServersListResponse) {
      DhcpSpoofingServersListResponse that = (DhcpSpoofingServersListResponse) o;
      return this.total == that.total()
          && this.servers.equals(that.servers())
          && (this.learningPeriodStart == null ? that.learningPeriodStart() == null : this.learningPeriodStart.equals(that.learningPeriodStart()))
          && (this.learningPeriodEnd == null ? that.learningPeriodEnd() == null : this.learningPeriodEnd.equals(that.learningPeriodEnd()))
          && this.learningPeriodActive == that.learningPeriodActive()
          && this.learningPeriodEndedByUser == that.learningPeriodEndedByUser();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long as Long.hashCode does: a total of 12 hashes to 12, since its high word is 0.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= servers.hashCode();
    h$ *= 1000003;
    h$ ^= (learningPeriodStart == null) ? 0 : learningPeriodStart.hashCode();
    h$ *= 1000003;
    h$ ^= (learningPeriodEnd == null) ? 0 : learningPeriodEnd.hashCode();
    h$ *= 1000003;
    h$ ^= learningPeriodActive ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= learningPeriodEndedByUser ? 1231 : 1237;
    return h$;
  }

  /**
   * servers shows it is missing by staying null; the three primitive properties use set$0 bits
   * instead: 1 total, 2 learningPeriodActive, 4 learningPeriodEndedByUser.
   */
  static final class Builder extends DhcpSpoofingServersListResponse.Builder {
    private long total;
    private @Nullable List<DhcpSpoofingServerResponse> servers;
    private DateTime learningPeriodStart;
    private DateTime learningPeriodEnd;
    private boolean learningPeriodActive;
    private boolean learningPeriodEndedByUser;
    private byte set$0;
    Builder() {
    }
    @Override
    public DhcpSpoofingServersListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DhcpSpoofingServersListResponse.Builder servers(List<DhcpSpoofingServerResponse> servers) {
      // Only null is rejected; an empty list is accepted and satisfies build().
      if (servers == null) {
        throw new NullPointerException("Null servers");
      }
      this.servers = servers;
      return this;
    }
    @Override
    public DhcpSpoofingServersListResponse.Builder learningPeriodStart(DateTime learningPeriodStart) {
      // Both learning period times accept null and set no bit, so a response with no learning
      // period can still be built.
      this.learningPeriodStart = learningPeriodStart;
      return this;
    }
    @Override
    public DhcpSpoofingServersListResponse.Builder learningPeriodEnd(DateTime learningPeriodEnd) {
      this.learningPeriodEnd = learningPeriodEnd;
      return this;
    }
    @Override
    public DhcpSpoofingServersListResponse.Builder learningPeriodActive(boolean learningPeriodActive) {
      this.learningPeriodActive = learningPeriodActive;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DhcpSpoofingServersListResponse.Builder learningPeriodEndedByUser(boolean learningPeriodEndedByUser) {
      // Records the bit even when the value is false, so build() can tell an explicit false from a
      // setter that was never called.
      this.learningPeriodEndedByUser = learningPeriodEndedByUser;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public DhcpSpoofingServersListResponse build() {
      // 7 is 1+2+4, all three primitive bits. For example, if only total was set, set$0 = 1 and
      // the message lists learningPeriodActive and learningPeriodEndedByUser, plus servers if it
      // is still null.
      if (set$0 != 7
          || this.servers == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.servers == null) {
          missing.append(" servers");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" learningPeriodActive");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" learningPeriodEndedByUser");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's parameter order; the two DateTime values and the two
      // booleans share types, so swapping either pair would compile unnoticed.
      return new AutoValue_DhcpSpoofingServersListResponse(
          this.total,
          this.servers,
          this.learningPeriodStart,
          this.learningPeriodEnd,
          this.learningPeriodActive,
          this.learningPeriodEndedByUser);
    }
  }

}
