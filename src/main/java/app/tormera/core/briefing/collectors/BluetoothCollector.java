/*
 * Gathers Bluetooth data for one briefing window and builds the briefing's monitor check, device
 * tiles and activity histogram from it. load() must run first: in one database handle it counts
 * Bluetooth monitors, then counts devices for the current and previous windows, then loads
 * first-sighting data. checks(), devicesGroup() and inUse() only read the fields load() filled.
 * activity() runs its own histogram query over the combined window and does not depend on load().
 */
package app.tormera.core.briefing.collectors;

import app.tormera.core.briefing.BriefingContext;
import app.tormera.core.briefing.BriefingItems;
import app.tormera.core.briefing.BriefingLinks;
import app.tormera.core.rest.responses.briefing.BriefingChangeGroupResponse;
import app.tormera.core.rest.responses.briefing.BriefingChangeTileResponse;
import app.tormera.core.rest.responses.briefing.BriefingCheckResponse;
import app.tormera.core.rest.responses.briefing.BriefingHistogramBucketResponse;
import app.tormera.core.rest.responses.briefing.BriefingLinkResponse;
import app.tormera.core.rest.responses.briefing.BriefingSampleResponse;
import app.tormera.core.shared.db.GenericIntegerHistogramEntry;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.Filters;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Gathers the Bluetooth information of a briefing window: monitor configuration, devices seen, devices
 * that were seen for the first time inside the window, and the device count histogram over time.
 */
public class BluetoothCollector {

    /**
     * Maximum number of example devices shown on the "seen for the first time" tile, passed to the
     * sample query's LIMIT.
     */
    private static final int MAX_SAMPLES = 6;

    private final BriefingContext ctx;

    private long monitorsTotal;
    private long monitorsEnabled;
    private long devicesCurrent;
    private long devicesPrevious;
    private long devicesNew;
    /**
     * Filled by loadNewDevices, which always sets a list, even when there are no taps, so the tile
     * never receives null.
     */
    private List<BriefingSampleResponse> newDeviceSamples;

    public BluetoothCollector(final BriefingContext ctx) {
        this.ctx = ctx;
    }

    public BluetoothCollector load() {
        // Both monitor counts are scoped to the organization and tenant only, not to the
        // briefing's taps.
        ctx.tormera().getDatabase().useHandle(handle -> {
            this.monitorsTotal = handle.createQuery(
                            "SELECT COUNT(*) FROM monitors " +
                                    "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                                    "AND type LIKE 'BLUETOOTH_%'")
                    .bind("organization_id", ctx.organizationId())
                    .bind("tenant_id", ctx.tenantId())
                    .mapTo(Long.class)
                    .one();
            this.monitorsEnabled = handle.createQuery(
                            "SELECT COUNT(*) FROM monitors " +
                                    "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                                    "AND type LIKE 'BLUETOOTH_%' AND enabled = true")
                    .bind("organization_id", ctx.organizationId())
                    .bind("tenant_id", ctx.tenantId())
                    .mapTo(Long.class)
                    .one();
        });

        // An empty filter set, so the device counts are limited only by window and taps.
        final Filters none = Filters.create(Maps.newHashMap());
        this.devicesCurrent = ctx.tormera().getBluetooth().countAllDevices(ctx.window().current(), none, ctx.taps());
        this.devicesPrevious = ctx.tormera().getBluetooth().countAllDevices(ctx.window().previous(), none, ctx.taps());

        loadNewDevices();

        return this;
    }

    /**
     * A device counts as new if its first sighting by any of the briefing's taps fell into the current
     * briefing window. Devices that have been seen before the retention window of tormera's database are
     * unknown and therefore count as new as well.
     */
    private void loadNewDevices() {
        // Resets both values before the tap check, so without taps the tile shows zero new devices
        // and no samples instead of keeping values from an earlier call.
        devicesNew = 0;
        newDeviceSamples = Lists.newArrayList();

        if (ctx.taps().isEmpty()) {
            return;
        }

        // A device's first sighting is the minimum last_seen over all its rows from the briefing's
        // taps. For example, rows at 09:10 and 11:00 with a 10:00–12:00 window give a minimum of
        // 09:10, so the device is not new. The count and the sample query share the same HAVING
        // test, so the samples are always among the counted devices.
        ctx.tormera().getDatabase().useHandle(handle -> {
            this.devicesNew = handle.createQuery(
                            "SELECT COUNT(*) FROM (" +
                                    "SELECT mac FROM bluetooth_devices " +
                                    "WHERE tap_uuid IN (<taps>) " +
                                    "GROUP BY mac " +
                                    "HAVING MIN(last_seen) >= :from AND MIN(last_seen) <= :to" +
                                    ") AS new_devices")
                    .bindList("taps", ctx.taps())
                    .bind("from", ctx.window().from())
                    .bind("to", ctx.window().to())
                    .mapTo(Long.class)
                    .one();

            // MAX(name) and MAX(manufacturer_name) pick one value per MAC across its rows. Results
            // are newest first-sighting first, limited to MAX_SAMPLES.
            handle.createQuery(
                            "SELECT mac, MIN(last_seen) AS first_seen, MAX(name) AS name, " +
                                    "MAX(manufacturer_name) AS manufacturer " +
                                    "FROM bluetooth_devices " +
                                    "WHERE tap_uuid IN (<taps>) " +
                                    "GROUP BY mac " +
                                    "HAVING MIN(last_seen) >= :from AND MIN(last_seen) <= :to " +
                                    "ORDER BY first_seen DESC LIMIT :limit")
                    .bindList("taps", ctx.taps())
                    .bind("from", ctx.window().from())
                    .bind("to", ctx.window().to())
                    .bind("limit", MAX_SAMPLES)
                    .map((rs, c) -> {
                        final String mac = rs.getString("mac");
                        final String name = rs.getString("name");
                        final String manufacturer = rs.getString("manufacturer");
                        // Falls back to the manufacturer when the name is null or blank; the
                        // manufacturer may itself be null.
                        final String detail = (name != null && !name.isBlank()) ? name : manufacturer;

                        return BriefingItems.sample(mac, detail, new DateTime(rs.getTimestamp("first_seen")),
                                null, BriefingLinks.to("BLUETOOTH_DEVICE", "mac", mac));
                    })
                    .forEach(newDeviceSamples::add);
        });
    }

    /**
     * Section is in use if taps capture Bluetooth or Bluetooth devices were seen in the current or
     * previous window.
     */
    public boolean inUse(final TapsCollector taps) {
        // For example, a setup with no Bluetooth-capturing taps but 3 devices in the previous
        // window still counts as in use.
        return taps.capturesType("Bluetooth") || (devicesCurrent + devicesPrevious) > 0;
    }

    public List<BriefingCheckResponse> checks() {
        final List<BriefingCheckResponse> checks = Lists.newArrayList();

        // The monitors link is attached only when the user may manage Bluetooth monitoring;
        // otherwise the check carries no link.
        final BriefingLinkResponse monitors = ctx.canManageBluetoothMonitoring()
                ? BriefingLinks.to("BLUETOOTH_MONITORS") : null;

        // With no monitors, an info item is shown. Otherwise the status is OK only when every
        // monitor is enabled, for example "2 of 3" gives INFO.
        if (monitorsTotal == 0) {
            checks.add(BriefingItems.info("bluetooth_monitors",
                    "No Bluetooth monitors configured",
                    "Monitors alert on custom conditions, for example a device showing up or leaving.",
                    monitors));
        } else {
            checks.add(BriefingItems.check("bluetooth_monitors",
                    monitorsEnabled == monitorsTotal ? "OK" : "INFO",
                    monitorsEnabled + " of " + monitorsTotal + " Bluetooth " + BriefingItems.plural(monitorsTotal, "monitor", "monitors") + " enabled",
                    null, monitors));
        }

        return checks;
    }

    public BriefingChangeGroupResponse devicesGroup() {
        final BriefingLinkResponse devices = BriefingLinks.to("BLUETOOTH_DEVICES");
        final List<BriefingChangeTileResponse> tiles = Lists.newArrayList();

        tiles.add(BriefingItems.tile("bluetooth_devices_seen", "Devices seen", devicesCurrent,
                devicesPrevious, null, null, devices, List.of()));
        // The previous-window value is null because first sightings are counted only for the
        // current window.
        tiles.add(BriefingItems.tile("bluetooth_devices_new", "Devices seen for the first time", devicesNew,
                null, null, null, devices, newDeviceSamples));

        return BriefingItems.group("bluetooth_devices", "Devices", "BLUETOOTH", devices, tiles,
                "Distinct Bluetooth devices your taps saw, compared to the window before, and devices that " +
                        "showed up for the first time. Devices seen earlier than the data retention period count " +
                        "as new again.");
    }

    public Map<String, Object> activity() {
        final Map<String, Object> activity = Maps.newHashMap();

        // The histogram spans the previous and current windows together, and the bucket size is
        // derived from that combined range.
        final TimeRange combined = ctx.window().combined();
        final Bucketing.BucketingConfiguration bucketing = Bucketing.getConfig(combined);

        final List<BriefingHistogramBucketResponse> devices = Lists.newArrayList();
        for (GenericIntegerHistogramEntry e : ctx.tormera().getBluetooth()
                .getDeviceCountHistogram(combined, bucketing, Filters.create(Maps.newHashMap()), ctx.taps())) {
            devices.add(BriefingHistogramBucketResponse.create(e.bucket(), e.value()));
        }
        activity.put("devices", devices);

        return activity;
    }

}
