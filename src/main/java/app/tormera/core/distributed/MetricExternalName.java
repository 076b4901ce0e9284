package app.tormera.core.distributed;

/**
 * Names under which nodes report their gauges in node_metrics_gauges. Each constant is its label
 * upper-cased.
 */
public enum MetricExternalName {

    DATABASE_CACHE_HIT_RATIO("database_cache_hit_ratio");

    public final String database_label;

    MetricExternalName(String database_label) {
        this.database_label = database_label;
    }

}
