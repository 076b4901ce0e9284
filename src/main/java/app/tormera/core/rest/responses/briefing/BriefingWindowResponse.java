/*
 * Immutable JSON value for the time window a briefing covers. It holds a mode string, the current
 * from/to range, a previous range, a duration, first-visit and capped flags, and three optional
 * timestamps for the last visit, the last login and the previous session end. create forwards all
 * eleven values through the builder. Nothing in this class computes or cross-checks any of them,
 * so callers are responsible for their consistency.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

@AutoValue
public abstract class BriefingWindowResponse {

    @JsonProperty("mode")
    public abstract String mode();

    /**
     * from, to, previousFrom and previousTo are all required and non-null. Nothing here checks
     * that from precedes to, or that the previous range ends before the current one starts.
     */
    @JsonProperty("from")
    public abstract DateTime from();

    @JsonProperty("to")
    public abstract DateTime to();

    @JsonProperty("previous_from")
    public abstract DateTime previousFrom();

    @JsonProperty("previous_to")
    public abstract DateTime previousTo();

    /**
     * Stored as given, not derived from from and to. For a window from 10:00 to 11:00 a caller
     * would normally pass 3,600,000, but this class emits whatever value it receives.
     */
    @JsonProperty("duration_ms")
    public abstract long durationMs();

    @JsonProperty("is_first_visit")
    public abstract boolean isFirstVisit();

    @JsonProperty("capped")
    public abstract boolean capped();

    /**
     * This property and the two below are the only Nullable ones. They may be left unset on the
     * builder and then read back as null.
     */
    @JsonProperty("last_visit_at")
    @Nullable
    public abstract DateTime lastVisitAt();

    @JsonProperty("last_login_at")
    @Nullable
    public abstract DateTime lastLoginAt();

    @JsonProperty("previous_session_ended_at")
    @Nullable
    public abstract DateTime previousSessionEndedAt();

    public static BriefingWindowResponse create(final String mode, final DateTime from, final DateTime to,
                                                final DateTime previousFrom, final DateTime previousTo,
                                                final long durationMs, final boolean isFirstVisit,
                                                final boolean capped, final DateTime lastVisitAt,
                                                final DateTime lastLoginAt, final DateTime previousSessionEndedAt) {
        return builder()
                .mode(mode)
                .from(from)
                .to(to)
                .previousFrom(previousFrom)
                .previousTo(previousTo)
                .durationMs(durationMs)
                .isFirstVisit(isFirstVisit)
                .capped(capped)
                .lastVisitAt(lastVisitAt)
                .lastLoginAt(lastLoginAt)
                .previousSessionEndedAt(previousSessionEndedAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BriefingWindowResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder mode(String mode);
        public abstract Builder from(DateTime from);
        public abstract Builder to(DateTime to);
        public abstract Builder previousFrom(DateTime previousFrom);
        public abstract Builder previousTo(DateTime previousTo);
        public abstract Builder durationMs(long durationMs);
        public abstract Builder isFirstVisit(boolean isFirstVisit);
        public abstract Builder capped(boolean capped);
        public abstract Builder lastVisitAt(DateTime lastVisitAt);
        public abstract Builder lastLoginAt(DateTime lastLoginAt);
        public abstract Builder previousSessionEndedAt(DateTime previousSessionEndedAt);
        public abstract BriefingWindowResponse build();
    }

}
