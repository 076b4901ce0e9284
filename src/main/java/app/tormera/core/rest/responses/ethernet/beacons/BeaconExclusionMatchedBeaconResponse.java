/*
 * One entry in an exclusion's impact sample: which beacon it is, how many of its calling sources
 * the exclusion matches out of how many it has, and a separate complete flag. Every property is
 * required, and build() rejects a null reference or an unset primitive.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.UUID;

@AutoValue
public abstract class BeaconExclusionMatchedBeaconResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    @JsonProperty("type")
    public abstract String type();

    @JsonProperty("destination")
    public abstract String destination();

    /**
     * matchingSources and totalSources are independent ints; for example, a beacon with 3 of 5
     * sources matched carries 3 and 5 here.
     */
    @JsonProperty("matching_sources")
    public abstract int matchingSources();

    @JsonProperty("total_sources")
    public abstract int totalSources();

    /**
     * Stored as given rather than computed from the two counts above, so the caller decides its
     * value, for example true for 3 of 3.
     */
    @JsonProperty("complete")
    public abstract boolean complete();

    public static BeaconExclusionMatchedBeaconResponse create(UUID uuid,
                                                              String name,
                                                              String type,
                                                              String destination,
                                                              int matchingSources,
                                                              int totalSources,
                                                              boolean complete) {
        // Seven positional arguments feed the builder in order; name, type and destination are all
        // Strings and the two counts are both ints, so a swap among them compiles without
        // complaint.
        return builder()
                .uuid(uuid)
                .name(name)
                .type(type)
                .destination(destination)
                .matchingSources(matchingSources)
                .totalSources(totalSources)
                .complete(complete)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconExclusionMatchedBeaconResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract Builder type(String type);
        public abstract Builder destination(String destination);
        public abstract Builder matchingSources(int matchingSources);
        public abstract Builder totalSources(int totalSources);
        public abstract Builder complete(boolean complete);
        public abstract BeaconExclusionMatchedBeaconResponse build();
    }
}
