/*
 * Response collecting the option lists a selector offers: segment entries, asset tags and protocol
 * names. Each is kept as its own list and filled in either in one step by create or stepwise by
 * the builder.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import app.tormera.core.rest.responses.ethernet.assets.AssetTagResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@AutoValue
public abstract class SelectorOptionsResponse {

    @JsonProperty("segments")
    public abstract List<SegmentResponse> segments();

    @JsonProperty("tags")
    public abstract List<AssetTagResponse> tags();

    @Schema(description = "The protocols the taps detect.")
    @JsonProperty("protocols")
    public abstract List<String> protocols();

    /**
     * Parameter order matches the builder calls below. The three lists are independent of each
     * other, so an empty list in one has no effect on the others.
     */
    public static SelectorOptionsResponse create(List<SegmentResponse> segments,
                                                 List<AssetTagResponse> tags,
                                                 List<String> protocols) {
        return builder()
                .segments(segments)
                .tags(tags)
                .protocols(protocols)
                .build();
    }

    /**
     * Returns a new builder on every call, so separate callers never share builder state.
     */
    public static Builder builder() {
        return new AutoValue_SelectorOptionsResponse.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder segments(List<SegmentResponse> segments);
        public abstract Builder tags(List<AssetTagResponse> tags);
        public abstract Builder protocols(List<String> protocols);
        public abstract SelectorOptionsResponse build();
    }

}
