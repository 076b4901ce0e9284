package app.tormera.core.rest;

import app.tormera.core.TormeraNode;
import app.tormera.core.rest.authentication.AuthenticatedUser;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.TimeRangeFactory;

import jakarta.annotation.Nullable;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.ForbiddenException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Base of the resources that serve data recorded by taps: it parses the time range and tap
 * selection parameters.
 */
public abstract class TapDataHandlingResource extends UserAuthenticatedResource {

    /**
     * @throws BadRequestException (400) for a missing or malformed time range
     */
    protected TimeRange parseTimeRangeQueryParameter(@Nullable String timeRangeParameter) {
        try {
            return TimeRangeFactory.fromParameter(timeRangeParameter);
        } catch (IllegalArgumentException e) {
            throw new BadRequestException(e.getMessage());
        }
    }

    /**
     * "*" selects every tap the user can access, an empty value none, and otherwise a comma
     * separated list of tap UUIDs that the user must all be able to access.
     *
     * @throws BadRequestException (400) for a malformed UUID
     * @throws ForbiddenException (403) for a tap the user can't access
     */
    protected List<UUID> parseAndValidateTapIds(AuthenticatedUser user, TormeraNode tormera, @Nullable String tapIds) {
        List<UUID> accessible = tormera.getTapManager().allTapUUIDsAccessibleByUser(user);
        if (tapIds == null || tapIds.isBlank()) {
            return new ArrayList<>();
        }
        if (tapIds.trim().equals("*")) {
            return accessible;
        }

        List<UUID> result = new ArrayList<>();
        for (String id : tapIds.split(",")) {
            UUID uuid;
            try {
                uuid = UUID.fromString(id.trim());
            } catch (IllegalArgumentException e) {
                throw new BadRequestException("Invalid tap UUID [" + id.trim() + "].");
            }
            if (!accessible.contains(uuid)) {
                throw new ForbiddenException("Tap [" + uuid + "] is not accessible.");
            }
            result.add(uuid);
        }

        return result;
    }

}
