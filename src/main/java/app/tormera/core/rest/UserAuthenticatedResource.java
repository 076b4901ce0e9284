package app.tormera.core.rest;

import app.tormera.core.rest.authentication.AuthenticatedUser;

import jakarta.annotation.Nullable;
import jakarta.ws.rs.core.SecurityContext;

import java.util.UUID;

/**
 * Base of the resources behind the authentication filter. It answers who the caller is and which
 * tenant data the caller may reach.
 */
public abstract class UserAuthenticatedResource {

    protected AuthenticatedUser getAuthenticatedUser(SecurityContext sc) {
        return (AuthenticatedUser) sc.getUserPrincipal();
    }

    /**
     * Super administrators reach every tenant, organization administrators every tenant of their
     * organization, and other users only their own tenant. A missing organization or tenant is
     * never accessible.
     */
    protected boolean passedTenantDataAccessible(SecurityContext sc, @Nullable UUID organizationId, @Nullable UUID tenantId) {
        if (organizationId == null || tenantId == null) {
            return false;
        }

        AuthenticatedUser user = getAuthenticatedUser(sc);
        if (user.isSuperAdministrator()) {
            return true;
        }
        if (!organizationId.equals(user.getOrganizationId())) {
            return false;
        }

        return user.isOrganizationAdministrator() || tenantId.equals(user.getTenantId());
    }

    /**
     * Administrators hold every feature permission. Other users hold the ones given to them.
     */
    protected boolean userHasPermission(AuthenticatedUser user, String featurePermission) {
        return user.isSuperAdministrator()
                || user.isOrganizationAdministrator()
                || user.getFeaturePermissions().contains(featurePermission);
    }

}
