/*
 * Immutable JSON wrapper for segment suggestions. It carries the per-source cap, whether that cap
 * cut anything off and how many days of traffic the suggestions draw on. The list can mix both
 * sources, so with a limitPerSource of 20 it may hold up to 40 entries.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@AutoValue
public abstract class SegmentSuggestionsListResponse {

    @JsonProperty("suggestions")
    public abstract List<SegmentSuggestionResponse> suggestions();

    @Schema(description = "At most this many suggestions are returned per source: DHCP and observed traffic.")
    @JsonProperty("limit_per_source")
    public abstract int limitPerSource();

    /**
     * Supplied by the caller, since the list size alone cannot show it. With a limit of 20, a
     * source that had exactly 20 and a source cut down from 50 both return 20 entries.
     */
    @Schema(description = "At least one source had more to suggest than limit_per_source.")
    @JsonProperty("limited")
    public abstract boolean limited();

    /**
     * Per the schema, this window covers the observed networks and the host counts, not the DHCP
     * suggestions themselves.
     */
    @Schema(description = "How many days of recorded traffic the observed networks and the host counts are from.")
    @JsonProperty("lookback_days")
    public abstract int lookbackDays();

    public static SegmentSuggestionsListResponse create(List<SegmentSuggestionResponse> suggestions, int limitPerSource,
                                                        boolean limited, int lookbackDays) {
        return builder()
                .suggestions(suggestions)
                .limitPerSource(limitPerSource)
                .limited(limited)
                .lookbackDays(lookbackDays)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_SegmentSuggestionsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder suggestions(List<SegmentSuggestionResponse> suggestions);
        public abstract Builder limitPerSource(int limitPerSource);
        public abstract Builder limited(boolean limited);
        public abstract Builder lookbackDays(int lookbackDays);

        public abstract SegmentSuggestionsListResponse build();
    }

}
