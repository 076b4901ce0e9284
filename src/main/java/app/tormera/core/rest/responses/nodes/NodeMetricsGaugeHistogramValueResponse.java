/*
 * Immutable gauge bucket record that NodeMetricsGaugeHistogramResponse holds as its map values,
 * with its own bucket time property. create calls the generated constructor directly, which
 * rejects a null bucket; the four doubles are not checked against each other.
 */
package app.tormera.core.rest.responses.nodes;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import org.joda.time.DateTime;

/**
 * The gauge values of one histogram bucket.
 */
@AutoValue
public abstract class NodeMetricsGaugeHistogramValueResponse {

    @JsonProperty("bucket")
    public abstract DateTime bucket();

    @JsonProperty("sum")
    public abstract double sum();

    @JsonProperty("average")
    public abstract double average();

    @JsonProperty("maximum")
    public abstract double maximum();

    @JsonProperty("minimum")
    public abstract double minimum();

    public static NodeMetricsGaugeHistogramValueResponse create(DateTime bucket, double sum, double average, double maximum, double minimum) {
        return new AutoValue_NodeMetricsGaugeHistogramValueResponse(bucket, sum, average, maximum, minimum);
    }

}
