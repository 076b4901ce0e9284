/*
 * Figures of the taps of a briefing. The throughput histogram comes from the throughput gauge
 * that the taps report into tap_metrics_gauges: the readings of each tap are averaged per bucket,
 * and the averages of the taps are added up.
 */
package app.tormera.core.briefing.collectors;

import app.tormera.core.briefing.BriefingContext;
import app.tormera.core.rest.responses.briefing.BriefingHistogramBucketResponse;
import app.tormera.core.util.TimeRange;

import java.util.List;

import org.joda.time.DateTime;

public class TapsCollector {

    /**
     * The gauge of the total throughput of a tap's captures, in bits per second.
     */
    public static final String THROUGHPUT_METRIC = "captures.throughput_bit_sec";

    private final BriefingContext ctx;

    public TapsCollector(BriefingContext ctx) {
        this.ctx = ctx;
    }

    /**
     * @param dateTruncName the PostgreSQL date_trunc field of the buckets, such as "minute"
     */
    public List<BriefingHistogramBucketResponse> throughputHistogram(TimeRange range, String dateTruncName) {
        if (ctx.taps().isEmpty()) {
            return List.of();
        }

        return ctx.tormera().getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT bucket, SUM(value) AS value FROM (SELECT date_trunc(:trunc, created_at) AS bucket, " +
                                "tap_uuid, AVG(metric_value) AS value FROM tap_metrics_gauges " +
                                "WHERE tap_uuid IN (<taps>) AND metric_name = :metric_name " +
                                "AND created_at >= :from AND created_at <= :to GROUP BY bucket, tap_uuid) AS t " +
                                "GROUP BY bucket ORDER BY bucket ASC")
                .bind("trunc", dateTruncName)
                .bindList("taps", ctx.taps())
                .bind("metric_name", THROUGHPUT_METRIC)
                .bind("from", range.from())
                .bind("to", range.to())
                .map((rs, c) -> BriefingHistogramBucketResponse.create(
                        new DateTime(rs.getTimestamp("bucket")), rs.getDouble("value")))
                .list());
    }

}
