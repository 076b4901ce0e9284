/*
 * Declares the NameResolutionVictimReport value type, whose JsonProperty names are used both when
 * reading through create and on the accessors. address is the only property that may be null.
 */
package app.tormera.core.rest.resources.taps.reports.tables.nameres;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

@AutoValue
public abstract class NameResolutionVictimReport {

    @JsonProperty(value = "mac")
    public abstract String mac();

    @Nullable
    @JsonProperty(value = "address")
    public abstract String address();

    @JsonProperty(value = "count")
    public abstract long count();

    @JsonProperty(value = "first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty(value = "last_seen")
    public abstract DateTime lastSeen();

    @JsonCreator
    public static NameResolutionVictimReport create(@JsonProperty("mac") String mac,
                                                    @JsonProperty("address") String address,
                                                    @JsonProperty("count") long count,
                                                    @JsonProperty("first_seen") DateTime firstSeen,
                                                    @JsonProperty("last_seen") DateTime lastSeen) {
        return builder()
                .mac(mac)
                .address(address)
                .count(count)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_NameResolutionVictimReport.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder mac(String mac);

        public abstract Builder address(String address);

        /**
         * count is primitive, so build can detect it as missing only when the builder is used
         * directly and count is skipped; create always sets it.
         */
        public abstract Builder count(long count);

        public abstract Builder firstSeen(DateTime firstSeen);

        public abstract Builder lastSeen(DateTime lastSeen);

        public abstract NameResolutionVictimReport build();
    }

}
