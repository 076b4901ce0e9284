package app.tormera.core.rest.responses.nodes;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * A histogram of a node gauge: one value per bucket, keyed by the bucket time.
 */
@AutoValue
public abstract class NodeMetricsGaugeHistogramResponse {

    @JsonProperty("values")
    public abstract Map<DateTime, NodeMetricsGaugeHistogramValueResponse> values();

    public static NodeMetricsGaugeHistogramResponse create(Map<DateTime, NodeMetricsGaugeHistogramValueResponse> values) {
        return new AutoValue_NodeMetricsGaugeHistogramResponse(values);
    }

}
