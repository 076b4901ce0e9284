/*
 * Describes one TLS alert as an abstract value type with five properties. Instances are made
 * either through builder() or, when reading JSON, through create(), which forwards each JSON field
 * to the matching builder setter and builds.
 */
package app.tormera.core.rest.resources.taps.reports.tables.tls;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TlsAlertReport {

    public abstract String direction();
    public abstract int level();
    public abstract int description();
    public abstract String descriptionName();
    public abstract boolean encrypted();

    /**
     * Jackson maps the JSON field description_name to descriptionName; the other four JSON names
     * match the property names.
     */
    @JsonCreator
    public static TlsAlertReport create(
            @JsonProperty("direction") String direction,
            @JsonProperty("level") int level,
            @JsonProperty("description") int description,
            @JsonProperty("description_name") String descriptionName,
            @JsonProperty("encrypted") boolean encrypted
    ) {
        return TlsAlertReport.builder()
                .direction(direction)
                .level(level)
                .description(description)
                .descriptionName(descriptionName)
                .encrypted(encrypted)
                .build();
    }

    /**
     * Each call returns a new builder, so separate reports never share builder state.
     */
    public static TlsAlertReport.Builder builder() {
        return new AutoValue_TlsAlertReport.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract TlsAlertReport.Builder direction(String direction);
        public abstract TlsAlertReport.Builder level(int level);
        public abstract TlsAlertReport.Builder description(int description);
        public abstract TlsAlertReport.Builder descriptionName(String descriptionName);
        public abstract TlsAlertReport.Builder encrypted(boolean encrypted);
        public abstract TlsAlertReport build();

    }

}
