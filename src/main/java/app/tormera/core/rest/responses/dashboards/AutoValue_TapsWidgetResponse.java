/*
 * Holds one immutable snapshot of the taps widget (five tap counters, per-location and optional
 * per-cell breakdowns, and a list of problem taps) and exposes it to Jackson under the
 * @JsonProperty names. Instances come only from the nested Builder, whose build method checks that
 * every required value was supplied and then calls the private constructor. equals and hashCode
 * are value based, so two snapshots with the same counters and equal lists compare equal whatever
 * their concrete class.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_TapsWidgetResponse extends TapsWidgetResponse {

  private final long total;

  private final long online;

  private final long offline;

  private final long degraded;

  private final long alerting;

  private final List<TapsWidgetLocationResponse> locations;

  /**
   * This is the only property allowed to be null; the builder rejects a null locations or problems
   * list.
   */
  private final @Nullable List<TapsWidgetCellResponse> cells;

  private final List<TapsWidgetTapResponse> problems;

  /**
   * Private, so build is the only way in. The constructor does no checks of its own and keeps the
   * list references it is given, so all the null rules live in the Builder.
   */
  private AutoValue_TapsWidgetResponse(
      long total,
      long online,
      long offline,
      long degraded,
      long alerting,
      List<TapsWidgetLocationResponse> locations,
      @Nullable List<TapsWidgetCellResponse> cells,
      List<TapsWidgetTapResponse> problems) {
    this.total = total;
    this.online = online;
    this.offline = offline;
    this.degraded = degraded;
    this.alerting = alerting;
    this.locations = locations;
    this.cells = cells;
    this.problems = problems;
  }

  @JsonProperty("total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty("online")
  @Override
  public long online() {
    return online;
  }

  @JsonProperty("offline")
  @Override
  public long offline() {
    return offline;
  }

  @JsonProperty("degraded")
  @Override
  public long degraded() {
    return degraded;
  }

  @JsonProperty("alerting")
  @Override
  public long alerting() {
    return alerting;
  }

  @JsonProperty("locations")
  @Override
  public List<TapsWidgetLocationResponse> locations() {
    return locations;
  }

  @JsonProperty("cells")
  @Override
  public @Nullable List<TapsWidgetCellResponse> cells() {
    return cells;
  }

  @JsonProperty("problems")
  @Override
  public List<TapsWidgetTapResponse> problems() {
    return problems;
  }

  @Override
  public String toString() {
    return "TapsWidgetResponse{"
        + "total=" + total + ", "
        + "online=" + online + ", "
        + "offline=" + offline + ", "
        + "degraded=" + degraded + ", "
        + "alerting=" + alerting + ", "
        + "locations=" + locations + ", "
        + "cells=" + cells + ", "
        + "problems=" + problems
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any TapsWidgetResponse and reads the other side through its accessors, so comparison
    // works across implementations. cells match when both are null or both lists are equal, so a
    // null cells list never equals an empty one.
    if (o instanceof TapsWidgetResponse) {
      TapsWidgetResponse that = (TapsWidgetResponse) o;
      return this.total == that.total()
          && this.online == that.online()
          && this.offline == that.offline()
          && this.degraded == that.degraded()
          && this.alerting == that.alerting()
          && this.locations.equals(that.locations())
          && (this.cells == null ? that.cells() == null : this.cells.equals(that.cells()))
          && this.problems.equals(that.problems());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1. For each property in declaration order it multiplies by 1000003 and then XORs
    // in that property's hash, so field order affects the result.
    int h$ = 1;
    h$ *= 1000003;
    // A long is folded to an int by XORing its high and low 32 bits. For example, total =
    // 4294967297 (2^32 + 1) gives 1 ^ 4294967297 = 2^32, which truncates to 0.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= (int) ((online >>> 32) ^ online);
    h$ *= 1000003;
    h$ ^= (int) ((offline >>> 32) ^ offline);
    h$ *= 1000003;
    h$ ^= (int) ((degraded >>> 32) ^ degraded);
    h$ *= 1000003;
    h$ ^= (int) ((alerting >>> 32) ^ alerting);
    h$ *= 1000003;
    h$ ^= locations.hashCode();
    h$ *= 1000003;
    h$ ^= (cells == null) ? 0 : cells.hashCode();
    h$ *= 1000003;
    h$ ^= problems.hashCode();
    return h$;
  }

  static final class Builder extends TapsWidgetResponse.Builder {
    private long total;
    private long online;
    private long offline;
    private long degraded;
    private long alerting;
    private @org.jspecify.annotations.Nullable List<TapsWidgetLocationResponse> locations;
    private List<TapsWidgetCellResponse> cells;
    private @org.jspecify.annotations.Nullable List<TapsWidgetTapResponse> problems;
    /**
     * A primitive long cannot show absence, so this bitmask records which counters were set: bit 0
     * total, bit 1 online, bit 2 offline, bit 3 degraded, bit 4 alerting. Calling a setter again
     * overwrites the value and leaves its bit set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public TapsWidgetResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TapsWidgetResponse.Builder online(long online) {
      this.online = online;
      set$0 |= (byte) (1 << 1);
      return this;
    }
    @Override
    public TapsWidgetResponse.Builder offline(long offline) {
      this.offline = offline;
      set$0 |= (byte) (1 << 2);
      return this;
    }
    @Override
    public TapsWidgetResponse.Builder degraded(long degraded) {
      this.degraded = degraded;
      set$0 |= (byte) (1 << 3);
      return this;
    }
    @Override
    public TapsWidgetResponse.Builder alerting(long alerting) {
      this.alerting = alerting;
      set$0 |= (byte) (1 << 4);
      return this;
    }
    @Override
    public TapsWidgetResponse.Builder locations(List<TapsWidgetLocationResponse> locations) {
      // Null is refused here rather than left for build, so the failure points straight at the bad
      // argument.
      if (locations == null) {
        throw new NullPointerException("Null locations");
      }
      this.locations = locations;
      return this;
    }
    @Override
    public TapsWidgetResponse.Builder cells(@Nullable List<TapsWidgetCellResponse> cells) {
      // There is no check because null is a valid value, and build also passes null on if cells is
      // never set.
      this.cells = cells;
      return this;
    }
    @Override
    public TapsWidgetResponse.Builder problems(List<TapsWidgetTapResponse> problems) {
      if (problems == null) {
        throw new NullPointerException("Null problems");
      }
      this.problems = problems;
      return this;
    }
    @Override
    public TapsWidgetResponse build() {
      // 31 is binary 11111, meaning all five counter bits are set. Any gap builds one message
      // naming every missing property. For example, with only total and online set, set$0 is 3; if
      // both lists were given, the message is "Missing required properties: offline degraded
      // alerting".
      if (set$0 != 31
          || locations == null
          || problems == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" online");
        }
        if ((set$0 & (1 << 2)) == 0) {
          missing.append(" offline");
        }
        if ((set$0 & (1 << 3)) == 0) {
          missing.append(" degraded");
        }
        if ((set$0 & (1 << 4)) == 0) {
          missing.append(" alerting");
        }
        if (locations == null) {
          missing.append(" locations");
        }
        if (problems == null) {
          missing.append(" problems");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TapsWidgetResponse(
          this.total,
          this.online,
          this.offline,
          this.degraded,
          this.alerting,
          this.locations,
          this.cells,
          this.problems);
    }
  }

}
