/*
 * Works out how many days data of one DataCategory is kept for a given organization and tenant.
 * Each category is mapped to its own registry key and that key's declared default. The registry is
 * then asked for a value stored for that organization and tenant. The stored string, or else the
 * default, is parsed into an int.
 */
package app.tormera.core.database;

import app.tormera.core.TormeraNode;
import app.tormera.core.dot11.Dot11RegistryKeys;
import app.tormera.core.ethernet.EthernetRegistryKeys;
import app.tormera.core.rest.responses.bluetooth.BluetoothRegistryKeys;
import app.tormera.core.timelines.TimelinesRegistryKeys;
import app.tormera.core.uav.UavRegistryKeys;

import jakarta.validation.constraints.NotNull;

import java.util.UUID;

public class DatabaseTools {

    /**
     * Every result comes from parsing a string, so both stored values and defaults must be decimal
     * integers. The method has no numeric fallback of its own.
     */
    public static int getDataCategoryRetentionTimeDays(TormeraNode tormera, DataCategory category,
                                                       @NotNull UUID organizationId, @NotNull UUID tenantId) {
        // Both start null and exactly one case sets them. The switch has no default branch, so any
        // new DataCategory constant needs its own case here.
        String key = null;
        String defaultValue = null;

        switch (category) {
            case DOT11 -> {
                key = Dot11RegistryKeys.DOT11_RETENTION_TIME_DAYS.key();
                // If the key declares no default, the text MISSING is used instead. The parse at
                // the end then throws NumberFormatException whenever the registry also holds no
                // value.
                defaultValue = (String) Dot11RegistryKeys.DOT11_RETENTION_TIME_DAYS.defaultValue()
                        .orElse("MISSING");
            }
            case BLUETOOTH -> {
                key = BluetoothRegistryKeys.BLUETOOTH_RETENTION_TIME_DAYS.key();
                defaultValue = (String) BluetoothRegistryKeys.BLUETOOTH_RETENTION_TIME_DAYS.defaultValue()
                        .orElse("MISSING");
            }
            case ETHERNET_L4 -> {
                key = EthernetRegistryKeys.L4_RETENTION_TIME_DAYS.key();
                defaultValue = (String) EthernetRegistryKeys.L4_RETENTION_TIME_DAYS.defaultValue()
                        .orElse("MISSING");
            }
            case ETHERNET_DNS -> {
                key = EthernetRegistryKeys.DNS_RETENTION_TIME_DAYS.key();
                defaultValue = (String) EthernetRegistryKeys.DNS_RETENTION_TIME_DAYS.defaultValue()
                        .orElse("MISSING");
            }
            case PORTAL_INTEGRITY -> {
                key = EthernetRegistryKeys.PORTAL_INTEGRITY_RETENTION_TIME_DAYS.key();
                defaultValue = (String) EthernetRegistryKeys.PORTAL_INTEGRITY_RETENTION_TIME_DAYS.defaultValue()
                        .orElse("MISSING");
            }
            case TLS_CERTIFICATES -> {
                key = EthernetRegistryKeys.TLS_CERTIFICATES_RETENTION_TIME_DAYS.key();
                defaultValue = (String) EthernetRegistryKeys.TLS_CERTIFICATES_RETENTION_TIME_DAYS.defaultValue()
                        .orElse("MISSING");
            }
            case UAV -> {
                key = UavRegistryKeys.UAV_RETENTION_TIME_DAYS.key();
                defaultValue = (String) UavRegistryKeys.UAV_RETENTION_TIME_DAYS.defaultValue()
                        .orElse("MISSING");
            }
            case TIMELINE_EVENTS_DOT11 -> {
                key = TimelinesRegistryKeys.DOT11_EVENTS_RETENTION_TIME_DAYS.key();
                defaultValue = (String) TimelinesRegistryKeys.DOT11_EVENTS_RETENTION_TIME_DAYS.defaultValue()
                        .orElse("MISSING");
            }
        }

        // A value stored for this organization and tenant wins over the default. For example, a
        // stored "30" yields 30. With nothing stored and a default of "7", the result is 7. A
        // non-numeric string throws NumberFormatException.
        return Integer.parseInt(tormera.getDatabaseCoreRegistry().getValue(key, organizationId, tenantId)
                .orElse(defaultValue)
        );
    }


}
