/*
 * The figures a METRIC widget can show, each with its title, unit, the subsystem it needs and how
 * its buckets are combined into the value of the window and into the samples of the chart.
 */
package app.tormera.core.dashboards;

import app.tormera.plugin.Subsystem;

import jakarta.annotation.Nullable;

public enum DashboardMetric {

    ALERTS_ACTIVE("Active alerts", null, null, Aggregation.COUNT),
    ALERTS_NEW("New alerts", null, null, Aggregation.SUM),
    THROUGHPUT("Throughput", "bit/s", null, Aggregation.AVERAGE),
    ETHERNET_ACTIVE_ASSETS("Active assets", null, Subsystem.ETHERNET, Aggregation.COUNT),
    DOT11_BSSIDS("BSSIDs", null, Subsystem.DOT11, Aggregation.PEAK),
    DOT11_SSIDS("SSIDs", null, Subsystem.DOT11, Aggregation.PEAK),
    DOT11_DISCONNECTIONS("WiFi disconnection frames", null, Subsystem.DOT11, Aggregation.SUM),
    BLUETOOTH_DEVICES("Bluetooth devices", null, Subsystem.BLUETOOTH, Aggregation.PEAK);

    /**
     * How buckets are combined. COUNT metrics are counted over the window directly and not built
     * from buckets.
     */
    public enum Aggregation {
        SUM, AVERAGE, PEAK, COUNT
    }

    private final String title;
    @Nullable
    private final String unit;
    @Nullable
    private final Subsystem subsystem;
    private final Aggregation aggregation;

    DashboardMetric(String title, @Nullable String unit, @Nullable Subsystem subsystem, Aggregation aggregation) {
        this.title = title;
        this.unit = unit;
        this.subsystem = subsystem;
        this.aggregation = aggregation;
    }

    public String title() {
        return title;
    }

    @Nullable
    public String unit() {
        return unit;
    }

    /**
     * The subsystem that must be enabled for the metric, null for metrics of every subsystem.
     */
    @Nullable
    public Subsystem subsystem() {
        return subsystem;
    }

    public Aggregation aggregation() {
        return aggregation;
    }

    public boolean showsAlerts() {
        return this == ALERTS_ACTIVE || this == ALERTS_NEW;
    }

}
