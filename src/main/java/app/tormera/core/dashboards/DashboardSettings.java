/*
 * Turns raw, possibly null user input into a normalized dashboard configuration and decides
 * whether a user may save it. validated trims and checks the name, description, scope, scope IDs
 * and time window. It then hands the widget list to validatedWidgets, which checks each widget's
 * ID, type, grid placement and overlap and rebuilds its options with only the keys that type uses.
 * requireChangeAllowed compares a candidate against the stored settings through widgetsNotIn and
 * content, and asks for the user's Access only when the scope widened or the content changed.
 * showsAlerts tells which widgets need the permission to view alerts.
 */
package app.tormera.core.dashboards;

import app.tormera.core.ethernet.topology.Topology;
import app.tormera.core.ethernet.topology.TopologyFilters;
import app.tormera.core.util.filters.FilterParser;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.plugin.Subsystem;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import jakarta.annotation.Nullable;

import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.regex.Pattern;

/**
 * Validates the editable configuration of a dashboard and the layout of its widgets.
 */
public record DashboardSettings(String name,
                                @Nullable String description,
                                Scope scope,
                                List<UUID> scopeIds,
                                int windowMinutes,
                                List<DashboardWidget> widgets) {

    /**
     * Which taps a dashboard covers. ALL takes no IDs, while LOCATIONS and TAPS take theirs from
     * scopeIds, as enforced in validated and requireChangeAllowed.
     */
    public enum Scope {
        ALL,
        LOCATIONS,
        TAPS
    }

    public static final int MAXIMUM_NAME_LENGTH = 128;
    public static final int MAXIMUM_DESCRIPTION_LENGTH = 10000;

    public static final int MAXIMUM_SCOPE_IDS = 100;

    public static final int MAXIMUM_WIDGETS = 24;
    public static final int MAXIMUM_TITLE_LENGTH = 64;
    public static final int MAXIMUM_TEXT_LENGTH = 2000;

    /**
     * validatedWidgets compares the upper-cased size option against these and stores MEDIUM when
     * the option is absent.
     */
    public static final List<String> TEXT_SIZES = List.of("SMALL", "MEDIUM", "LARGE");

    // Subsystems that the alerts of a widget can be restricted to.
    public static final List<Subsystem> ALERT_SUBSYSTEMS = List.of(Subsystem.ETHERNET, Subsystem.DOT11, Subsystem.BLUETOOTH);

    /**
     * Allowed connection limits of a topology widget; a missing option falls back to
     * DEFAULT_TOPOLOGY_CONNECTIONS, which is in this list.
     */
    public static final List<Integer> TOPOLOGY_CONNECTIONS = List.of(50, 100, 250);
    public static final int DEFAULT_TOPOLOGY_CONNECTIONS = 100;

    public static final int MAXIMUM_FILTERS_LENGTH = 8000;

    /**
     * A widget must fit inside this grid, with x + w at most 12 and y + h at most 6. For example,
     * a widget at x = 10 can be at most 2 columns wide.
     */
    public static final int GRID_COLUMNS = 12;
    public static final int GRID_ROWS = 6;

    /**
     * The allowed windows are 60, 240, 1440 and 10080 minutes, that is one hour, four hours, one
     * day and one week; the default of 1440 is among them.
     */
    public static final List<Integer> WINDOWS_MINUTES = List.of(60, 60 * 4, 60 * 24, 60 * 24 * 7);
    public static final int DEFAULT_WINDOW_MINUTES = 60 * 24;

    /**
     * What a user may see: whether all taps are accessible, the accessible locations and taps, and
     * whether alerts may be viewed. requireChangeAllowed obtains it only when a check is needed.
     */
    public record Access(boolean allTaps, Set<UUID> locations, Set<UUID> taps, boolean alerts) { }

    /**
     * Widget IDs are 1 to 36 letters, digits or hyphens, which admits a UUID string.
     */
    private static final Pattern WIDGET_ID = Pattern.compile("^[A-Za-z0-9-]{1,36}$");

    /**
     * Throws IllegalArgumentException with a user-facing message on the first invalid value. Nulls
     * fall back to defaults where one exists (scope ALL, window 1440, no widgets), while a missing
     * name is rejected.
     */
    public static DashboardSettings validated(@Nullable String name,
                                              @Nullable String description,
                                              @Nullable String scope,
                                              @Nullable List<UUID> scopeIds,
                                              @Nullable Integer windowMinutes,
                                              @Nullable List<DashboardWidget> widgets) {
        // storable runs after trimming, so the checks below see the trimmed text; a null name
        // becomes empty and fails the next check.
        String trimmedName = storable(name == null ? "" : name.trim());
        if (trimmedName.isEmpty()) {
            throw new IllegalArgumentException("A name is required.");
        }
        if (trimmedName.length() > MAXIMUM_NAME_LENGTH) {
            throw new IllegalArgumentException("The name cannot be longer than " + MAXIMUM_NAME_LENGTH + " characters.");
        }

        // A blank or whitespace-only description is kept as null rather than as an empty string.
        String trimmedDescription = description == null || description.trim().isEmpty() ? null : storable(description.trim());
        if (trimmedDescription != null && trimmedDescription.length() > MAXIMUM_DESCRIPTION_LENGTH) {
            throw new IllegalArgumentException("The description is too long.");
        }

        Scope parsedScope;
        try {
            // Parsing is case-insensitive, so "taps" gives TAPS; any other text fails valueOf and
            // is reported with the list of valid scopes.
            parsedScope = scope == null ? Scope.ALL : Scope.valueOf(scope.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("The scope must be " + Scope.ALL + ", " + Scope.LOCATIONS + " or " + Scope.TAPS + ".");
        }

        // The linked set drops null and duplicate IDs while keeping the order in which each ID
        // first appears.
        Set<UUID> ids = Sets.newLinkedHashSet();
        if (parsedScope != Scope.ALL) {
            String things = parsedScope == Scope.LOCATIONS ? "locations" : "taps";
            for (UUID id : scopeIds == null ? List.<UUID>of() : scopeIds) {
                if (id != null) {
                    ids.add(id);
                }
                // Checked after each addition, so a 101st distinct ID fails at once, while
                // duplicates never count towards the limit.
                if (ids.size() > MAXIMUM_SCOPE_IDS) {
                    throw new IllegalArgumentException("A dashboard cannot cover more than " + MAXIMUM_SCOPE_IDS + " selected " + things + ".");
                }
            }
            // For ALL the IDs are ignored and the stored list is empty; the other scopes need at
            // least one non-null ID.
            if (ids.isEmpty()) {
                throw new IllegalArgumentException("Select at least one of the " + things + ".");
            }
        }

        // Only the exact values in WINDOWS_MINUTES pass, so 120 is rejected even though it lies
        // between two allowed windows.
        int window = windowMinutes == null ? DEFAULT_WINDOW_MINUTES : windowMinutes;
        if (!WINDOWS_MINUTES.contains(window)) {
            throw new IllegalArgumentException("The time window must be one of " + WINDOWS_MINUTES + " minutes.");
        }

        return new DashboardSettings(
                trimmedName,
                trimmedDescription,
                parsedScope,
                Lists.newArrayList(ids),
                window,
                validatedWidgets(widgets)
        );
    }

    public boolean showsAlerts() {
        return widgets.stream().anyMatch(DashboardSettings::showsAlerts);
    }

    /**
     * widgetType and the metric valueOf throw on unknown names, so this expects widgets that
     * passed validatedWidgets, which stores the type and metric by their enum names.
     */
    public static boolean showsAlerts(DashboardWidget widget) {
        return switch (widget.widgetType()) {
            case STATUS, ALERTS, LOCATIONS, SEGMENTATION -> true;
            case METRIC -> DashboardMetric.valueOf(widget.option("metric")).showsAlerts();
            case TAPS, CLOCK, TEXT, TOPOLOGY -> false;
        };
    }

    /**
     * Rejects changes that widen the scope or change the content of a dashboard unless the user
     * can access all of its taps, and new widgets that show alerts unless the user may view alerts.
     */
    public void requireChangeAllowed(@Nullable DashboardSettings existing, Supplier<Access> accessOfUser) {
        // Changed widgets count as added because widgetsNotIn also compares type and content. With
        // no existing settings, every widget counts as added.
        List<DashboardWidget> added = widgetsNotIn(existing);
        // The scope widened if there is nothing to compare with, if the scope kind changed, or if
        // any ID is not in the old list; removing IDs alone does not widen it.
        boolean scopeWidened = existing == null
                || existing.scope != scope
                || !Sets.newHashSet(existing.scopeIds).containsAll(scopeIds);
        // Renaming, editing the description, moving, resizing, retitling or removing widgets are
        // not content changes, so they pass without consulting access.
        boolean contentChanged = !added.isEmpty()
                || (existing != null && existing.windowMinutes != windowMinutes);
        if (!scopeWidened && !contentChanged) {
            return;
        }

        // Access is computed only here, after both early exits have been passed.
        Access access = accessOfUser.get();
        // The user must reach everything the new scope covers, not only what was added. For
        // example, adding a widget to a TAPS dashboard with taps A and B needs access to both.
        boolean accessible = switch (scope) {
            case ALL -> access.allTaps();
            case LOCATIONS -> access.locations().containsAll(scopeIds);
            case TAPS -> access.taps().containsAll(scopeIds);
        };
        // The message tells whether the new scope itself, or an unchanged scope the user cannot
        // access, caused the rejection.
        if (!accessible) {
            throw new IllegalArgumentException(scopeWidened
                    ? "The scope includes taps you cannot access."
                    : "This dashboard covers taps you cannot access. You can only change its name, description and layout.");
        }
        // Only added or changed widgets need the alert permission, so existing alert widgets stay
        // allowed for users without it.
        if (!access.alerts() && added.stream().anyMatch(DashboardSettings::showsAlerts)) {
            throw new IllegalArgumentException("Widgets that show alerts need the permission to view alerts.");
        }
    }

    /**
     * @return The widgets of this dashboard that were not in the other one, compared by ID,
     *         type and content — a widget with the same ID but a different type or different
     *         options is not the same as what it was.
     */
    public List<DashboardWidget> widgetsNotIn(@Nullable DashboardSettings other) {
        // A widget is kept unless some widget of other has the same ID, the same type string and
        // equal content. The type is compared as stored, so both sides are expected to be
        // validated.
        return widgets.stream()
                .filter(widget -> other == null || other.widgets.stream().noneMatch(w -> w.id().equals(widget.id())
                        && w.type().equals(widget.type())
                        && content(w).equals(content(widget))))
                .toList();
    }

    /*
     * The options of a widget without its title, so that changing only the title does not count
     * as a change of content.
     */
    private static Map<String, String> content(DashboardWidget widget) {
        // Values are compared as strings, so a connections value of the Integer 100 equals the
        // text "100".
        Map<String, String> content = Maps.newHashMap();
        if (widget.options() != null) {
            widget.options().forEach((key, value) -> {
                if (!key.equals("title")) {
                    content.put(key, String.valueOf(value));
                }
            });
        }
        return content;
    }

    // Rejects texts that contain NUL characters, which cannot be stored.
    static String storable(String value) {
        // Applied to the name, description, title, text and filters, always after trimming.
        if (value.indexOf('\0') >= 0) {
            throw new IllegalArgumentException("The text contains a character that cannot be stored.");
        }
        return value;
    }

    /**
     * Parses an optional enum option case-insensitively and returns fallback when the value is
     * blank. It is used for the two topology grouping levels, with HOST as the fallback.
     */
    private static <E extends Enum<E>> E level(Class<E> levels, @Nullable String value, E fallback) {
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Enum.valueOf(levels, value.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Unknown node grouping of a topology widget.");
        }
    }

    /**
     * Returns new widgets whose options hold only the keys their type uses, in canonical form, so
     * unknown input keys are dropped. A null list gives no widgets.
     */
    private static List<DashboardWidget> validatedWidgets(@Nullable List<DashboardWidget> widgets) {
        List<DashboardWidget> result = Lists.newArrayList();
        if (widgets == null) {
            return result;
        }

        // Checked before the loop, so an oversized list is rejected without validating any widget.
        if (widgets.size() > MAXIMUM_WIDGETS) {
            throw new IllegalArgumentException("A dashboard cannot have more than " + MAXIMUM_WIDGETS + " widgets.");
        }

        Set<String> ids = Sets.newHashSet();
        for (DashboardWidget widget : widgets) {
            // ids.add returns false for an ID already seen, so duplicates fail here along with
            // null and malformed IDs.
            if (widget == null || widget.id() == null || !WIDGET_ID.matcher(widget.id()).matches() || !ids.add(widget.id())) {
                throw new IllegalArgumentException("Every widget needs a unique ID.");
            }

            DashboardWidget.Type type;
            try {
                // A null type becomes the empty string, so valueOf throws the same
                // IllegalArgumentException as for an unknown name.
                type = DashboardWidget.Type.valueOf(widget.type() == null ? "" : widget.type().toUpperCase());
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Unknown widget type.");
            }

            // On the 12 by 6 grid, x = 8 with w = 5 gives 13 > 12 and is rejected, while x = 8
            // with w = 4 fits exactly.
            if (widget.x() < 0 || widget.y() < 0 || widget.w() < 1 || widget.h() < 1
                    || widget.x() + widget.w() > GRID_COLUMNS
                    || widget.y() + widget.h() > GRID_ROWS) {
                throw new IllegalArgumentException("A widget is placed outside of the grid.");
            }
            // Minimum sizes come from the type; for example, a TOPOLOGY widget needs at least 4 by
            // 2 cells.
            if (widget.w() < type.minimumWidth() || widget.h() < type.minimumHeight()) {
                throw new IllegalArgumentException("A widget is too small for its content.");
            }

            // Overlapping widgets would render on top of each other.
            for (DashboardWidget other : result) {
                // Compares against the widgets already accepted into result, using half-open
                // ranges. Two widgets overlap only when both their column ranges and their row
                // ranges intersect, so one at x = 0, w = 3 and one at x = 3 merely touch and are
                // allowed.
                if (widget.x() < other.x() + other.w() && other.x() < widget.x() + widget.w()
                        && widget.y() < other.y() + other.h() && other.y() < widget.y() + widget.h()) {
                    throw new IllegalArgumentException("Two widgets overlap.");
                }
            }

            // Options are rebuilt from scratch, so only those checked below are stored.
            Map<String, Object> options = Maps.newHashMap();

            // A blank title is dropped, and the length limit applies to the trimmed title.
            String title = widget.option("title");
            if (title != null && !title.trim().isEmpty()) {
                if (title.trim().length() > MAXIMUM_TITLE_LENGTH) {
                    throw new IllegalArgumentException("A widget title cannot be longer than " + MAXIMUM_TITLE_LENGTH + " characters.");
                }
                options.put("title", storable(title.trim()));
            }

            if (type == DashboardWidget.Type.METRIC) {
                try {
                    String metric = widget.option("metric");
                    // A missing metric maps to the empty string and fails valueOf, so every METRIC
                    // widget must name a known metric. It is stored by its enum name.
                    options.put("metric", DashboardMetric.valueOf(metric == null ? "" : metric.toUpperCase()).name());
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("Unknown metric.");
                }
            }
            // For METRIC the metric was stored just above, so options.get("metric") is never null
            // here.
            if (type == DashboardWidget.Type.ALERTS
                    || (type == DashboardWidget.Type.METRIC && DashboardMetric.valueOf(options.get("metric").toString()).showsAlerts())) {
                String subsystem = widget.option("subsystem");
                if (subsystem != null && !subsystem.trim().isEmpty()) {
                    try {
                        Subsystem parsed = Subsystem.valueOf(subsystem.trim().toUpperCase());
                        if (!ALERT_SUBSYSTEMS.contains(parsed)) {
                            // A known subsystem outside ALERT_SUBSYSTEMS is turned into the same
                            // exception as an unknown one, so both get one message.
                            throw new IllegalArgumentException();
                        }
                        options.put("subsystem", parsed.name());
                    } catch (IllegalArgumentException e) {
                        throw new IllegalArgumentException("The subsystem of a widget must be one of " + ALERT_SUBSYSTEMS + ".");
                    }
                }
            }

            if (type == DashboardWidget.Type.CLOCK) {
                String timeZone = widget.option("time_zone");
                // CLOCK widgets require a time zone that matches one of the available zone IDs
                // exactly after trimming.
                if (timeZone == null || !ZoneId.getAvailableZoneIds().contains(timeZone.trim())) {
                    throw new IllegalArgumentException("Unknown time zone.");
                }
                options.put("time_zone", timeZone.trim());
            }

            if (type == DashboardWidget.Type.TEXT) {
                String text = widget.option("text");
                if (text == null || text.trim().isEmpty()) {
                    throw new IllegalArgumentException("A text widget needs a text.");
                }
                if (text.trim().length() > MAXIMUM_TEXT_LENGTH) {
                    throw new IllegalArgumentException("The text of a widget cannot be longer than " + MAXIMUM_TEXT_LENGTH + " characters.");
                }
                options.put("text", storable(text.trim()));

                String size = widget.option("size");
                // The size must match in upper case but is not trimmed, so " small" fails; an
                // absent size defaults to MEDIUM.
                if (size != null && !TEXT_SIZES.contains(size.toUpperCase())) {
                    throw new IllegalArgumentException("The text size must be one of " + TEXT_SIZES + ".");
                }
                options.put("size", size == null ? "MEDIUM" : size.toUpperCase());
            }

            if (type == DashboardWidget.Type.TOPOLOGY) {
                // Missing levels default to HOST and are stored by enum name, which lets
                // DashboardTopology parse them with valueOf.
                options.put("internal_level", level(Topology.InternalLevel.class, widget.option("internal_level"), Topology.InternalLevel.HOST).name());
                options.put("external_level", level(Topology.ExternalLevel.class, widget.option("external_level"), Topology.ExternalLevel.HOST).name());

                String connections = widget.option("connections");
                int limit;
                try {
                    // A missing value defaults to 100. Unparsable text becomes -1, which is not in
                    // the list and gets the same error as a disallowed number such as 75; the
                    // limit is stored as an Integer.
                    limit = connections == null ? DEFAULT_TOPOLOGY_CONNECTIONS : Integer.parseInt(connections.trim());
                } catch (NumberFormatException e) {
                    limit = -1;
                }
                if (!TOPOLOGY_CONNECTIONS.contains(limit)) {
                    throw new IllegalArgumentException("The connections of a topology widget must be one of " + TOPOLOGY_CONNECTIONS + ".");
                }
                options.put("connections", limit);

                // The filters are only checked for being valid here.
                String filters = widget.option("filters");
                if (filters != null && !filters.trim().isEmpty()) {
                    if (filters.trim().length() > MAXIMUM_FILTERS_LENGTH) {
                        throw new IllegalArgumentException("The filters of a topology widget are too long.");
                    }
                    try {
                        // Any IllegalArgumentException from parsing, or from generating SQL
                        // against TopologyFilters, is reported as invalid filters; on success the
                        // trimmed text is stored.
                        FilterSql.generate(FilterParser.parseFiltersQueryParameter(filters.trim()), new TopologyFilters());
                    } catch (IllegalArgumentException e) {
                        throw new IllegalArgumentException("The filters of a topology widget are not valid.");
                    }
                    options.put("filters", storable(filters.trim()));
                }
            }

            // The type is stored by its enum name, so widgetType() can parse it later.
            result.add(new DashboardWidget(
                    widget.id(),
                    type.name(),
                    widget.x(),
                    widget.y(),
                    widget.w(),
                    widget.h(),
                    options
            ));
        }

        return result;
    }

}
