/*
 * Describes one risk signal of an asset as a JSON entry: a signal name and severity label, a
 * count, and an optional detail and last-seen time. Entries are collected in the signals list of
 * AssetRisksResponse.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

@AutoValue
public abstract class AssetRiskSignalResponse {

    @JsonProperty("signal")
    public abstract String signal();

    /**
     * severity is a free string; no set of allowed values is enforced here.
     */
    @JsonProperty("severity")
    public abstract String severity();

    @JsonProperty("count")
    public abstract long count();

    /**
     * detail and last_seen may each be null, for a signal without extra text or a recorded time;
     * signal and severity may not, or the builder throws.
     */
    @Nullable
    @JsonProperty("detail")
    public abstract String detail();

    @Nullable
    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * signal, severity and detail are all Strings in adjacent positions, so mixing them up
     * compiles without error.
     */
    public static AssetRiskSignalResponse create(String signal, String severity, long count, String detail,
                                                 DateTime lastSeen) {
        return builder()
                .signal(signal)
                .severity(severity)
                .count(count)
                .detail(detail)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_AssetRiskSignalResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder signal(String signal);
        public abstract Builder severity(String severity);
        public abstract Builder count(long count);
        public abstract Builder detail(String detail);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract AssetRiskSignalResponse build();
    }

}
