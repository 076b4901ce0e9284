package app.tormera.core.ethernet.beacons;

import com.google.auto.value.AutoValue;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Measures how regularly a series of connection times repeats. Connections closer to the start of
 * a check-in than the collapse window are parallel connections of that check-in and collapse into
 * it. The intervals between the check-ins then give the median and mean interval, the jitter (the
 * mean absolute deviation of the intervals from the median, relative to the median) and the
 * regularity (the share of intervals that lie within the tolerance around the median).
 */
public class IntervalAnalysis {

    /**
     * @param ascendingTimestamps connection times, oldest first; at least one
     * @param tolerance           allowed deviation of an interval from the median, as a fraction
     *                            of the median (0.3 for 30 percent)
     */
    public static Result analyze(List<DateTime> ascendingTimestamps, Duration collapseWindow, double tolerance) {
        if (ascendingTimestamps.isEmpty()) {
            throw new IllegalArgumentException("Interval analysis needs at least one timestamp.");
        }

        List<DateTime> checkins = Lists.newArrayList();
        for (DateTime timestamp : ascendingTimestamps) {
            if (checkins.isEmpty()
                    || !timestamp.isBefore(checkins.get(checkins.size() - 1).plus(collapseWindow))) {
                checkins.add(timestamp);
            }
        }

        List<Double> intervals = Lists.newArrayList();
        for (int i = 1; i < checkins.size(); i++) {
            intervals.add((checkins.get(i).getMillis() - checkins.get(i - 1).getMillis()) / 1000.0);
        }

        double median = median(intervals);
        double mean = intervals.stream().mapToDouble(Double::doubleValue).average().orElse(0);

        double jitter = 0;
        double regularity = 0;
        if (!intervals.isEmpty() && median > 0) {
            double deviations = 0;
            int regular = 0;
            for (double interval : intervals) {
                double deviation = Math.abs(interval - median);
                deviations += deviation;
                if (deviation <= tolerance * median) {
                    regular++;
                }
            }
            jitter = deviations / intervals.size() / median;
            regularity = (double) regular / intervals.size();
        }

        return Result.builder()
                .checkins(checkins)
                .checkinCount(checkins.size())
                .intervalMedianSeconds(median)
                .intervalMeanSeconds(mean)
                .jitter(jitter)
                .regularity(regularity)
                .firstSeen(ascendingTimestamps.get(0))
                .lastSeen(ascendingTimestamps.get(ascendingTimestamps.size() - 1))
                .build();
    }

    /**
     * A series is a beacon when it has enough check-ins, its median interval is not shorter than
     * the minimum interval and enough of its intervals are regular.
     *
     * @param minimumRegularity fraction of regular intervals (0.75 for 75 percent)
     */
    public static boolean isBeacon(Result result, int minimumCheckins, int minimumIntervalSeconds, double minimumRegularity) {
        return result.checkinCount() >= minimumCheckins
                && result.intervalMedianSeconds() >= minimumIntervalSeconds
                && result.regularity() >= minimumRegularity;
    }

    private static double median(List<Double> values) {
        if (values.isEmpty()) {
            return 0;
        }

        List<Double> sorted = Lists.newArrayList(values);
        Collections.sort(sorted);
        int middle = sorted.size() / 2;
        return sorted.size() % 2 == 1 ? sorted.get(middle) : (sorted.get(middle - 1) + sorted.get(middle)) / 2;
    }

    @AutoValue
    public abstract static class Result {

        /**
         * The check-in times after collapsing parallel connections, oldest first.
         */
        public abstract List<DateTime> checkins();

        public abstract int checkinCount();

        public abstract double intervalMedianSeconds();

        public abstract double intervalMeanSeconds();

        public abstract double jitter();

        public abstract double regularity();

        public abstract DateTime firstSeen();

        public abstract DateTime lastSeen();

        public static Builder builder() {
            return new AutoValue_IntervalAnalysis_Result.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {
            public abstract Builder checkins(List<DateTime> checkins);

            public abstract Builder checkinCount(int checkinCount);

            public abstract Builder intervalMedianSeconds(double intervalMedianSeconds);

            public abstract Builder intervalMeanSeconds(double intervalMeanSeconds);

            public abstract Builder jitter(double jitter);

            public abstract Builder regularity(double regularity);

            public abstract Builder firstSeen(DateTime firstSeen);

            public abstract Builder lastSeen(DateTime lastSeen);

            public abstract Result build();
        }
    }

}
