/*
 * Declares the registry key that switches the Dashboards feature per organization and tenant,
 * constrained to boolean values with "true" as default, which Dashboards.isEnabled reads and
 * parses.
 */
package app.tormera.core.dashboards;

import app.tormera.plugin.RegistryKey;
import app.tormera.plugin.rest.configuration.ConfigurationEntryConstraint;

import com.google.common.collect.ImmutableList;

import java.util.Optional;

public class DashboardsRegistryKeys {

    public static final RegistryKey DASHBOARDS_ENABLED = RegistryKey.create(
            "dashboards_enabled",
            Optional.of(
                    new ImmutableList.Builder<ConfigurationEntryConstraint>()
                            .add(ConfigurationEntryConstraint.createSimpleBooleanConstraint())
                            .build()
            ),
            Optional.of("true"),
            false
    );

}
