/*
 * Holds the per-location counts used to rank the rows of the locations widget.
 */
package app.tormera.core.dashboards;

import app.tormera.core.floorplans.db.TenantLocationEntry;

record LocationRow(TenantLocationEntry location, int taps, int online, long alerts) {
}
