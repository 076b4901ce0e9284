/*
 * Holds one widget as stored: its type as a string, its grid position and size in cells, and
 * free-form options. Type gives each kind its minimum size, which DashboardSettings checks, and
 * widgetType and option read the stored values back.
 */
package app.tormera.core.dashboards;

import jakarta.annotation.Nullable;

import java.util.Map;

/**
 * A widget that fills some space of the dashboard's grid.
 */
public record DashboardWidget(String id,
                              String type,
                              int x,
                              int y,
                              int w,
                              int h,
                              @Nullable Map<String, Object> options) {

    /**
     * Minimum width and height in grid cells for each widget type.
     */
    public enum Type {

        STATUS(2, 1),
        ALERTS(3, 1),
        TAPS(2, 1),
        METRIC(2, 1),
        CLOCK(2, 1),
        LOCATIONS(4, 1),
        TEXT(2, 1),
        TOPOLOGY(4, 2),
        SEGMENTATION(3, 1);

        private final int minimumWidth;
        private final int minimumHeight;

        Type(int minimumWidth, int minimumHeight) {
            this.minimumWidth = minimumWidth;
            this.minimumHeight = minimumHeight;
        }

        public int minimumWidth() {
            return minimumWidth;
        }

        public int minimumHeight() {
            return minimumHeight;
        }

    }

    public Type widgetType() {
        // Throws IllegalArgumentException unless the type is spelled exactly as a constant name,
        // so it expects validated widgets.
        return Type.valueOf(type);
    }

    @Nullable
    public String option(String key) {
        // Returns null when the options or the key are missing, and otherwise the value's
        // toString; an Integer 100 becomes "100".
        Object value = options == null ? null : options.get(key);
        return value == null ? null : value.toString();
    }

}
