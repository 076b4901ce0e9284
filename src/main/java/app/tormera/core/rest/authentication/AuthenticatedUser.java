/*
 * Holds, in final fields, the signed-in user's identity, scope and permissions. Resources receive
 * it as the request's Principal, and UserAuthenticatedResource reads it for its tenant access and
 * feature permission checks.
 */
package app.tormera.core.rest.authentication;

import jakarta.annotation.Nullable;

import java.security.Principal;
import java.util.Set;
import java.util.UUID;

/**
 * The user of a request, as the authentication filter found it through the request's session token.
 */
public class AuthenticatedUser implements Principal {

    private final UUID userId;
    /**
     * Null for a user outside any organization. UserAuthenticatedResource then denies that user
     * every tenant check unless the user is a super administrator, since a requested organization
     * id never equals null.
     */
    @Nullable
    private final UUID organizationId;
    @Nullable
    private final UUID tenantId;
    private final String name;
    private final String email;
    /**
     * Once the requested organization and tenant are both present, this flag alone grants tenant
     * access. It also grants every feature permission.
     */
    private final boolean superAdministrator;
    private final boolean organizationAdministrator;
    private final boolean accessAllTenantTaps;
    /**
     * Matched by exact string in userHasPermission. Administrators skip this set.
     */
    private final Set<String> featurePermissions;

    public AuthenticatedUser(UUID userId, @Nullable UUID organizationId, @Nullable UUID tenantId, String name,
                             String email, boolean superAdministrator, boolean organizationAdministrator,
                             boolean accessAllTenantTaps, Set<String> featurePermissions) {
        this.userId = userId;
        this.organizationId = organizationId;
        this.tenantId = tenantId;
        this.name = name;
        this.email = email;
        this.superAdministrator = superAdministrator;
        this.organizationAdministrator = organizationAdministrator;
        this.accessAllTenantTaps = accessAllTenantTaps;
        this.featurePermissions = featurePermissions;
    }

    public UUID getUserId() {
        return userId;
    }

    @Nullable
    public UUID getOrganizationId() {
        return organizationId;
    }

    @Nullable
    public UUID getTenantId() {
        return tenantId;
    }

    /**
     * The Principal name here is the name field, not userId.
     */
    @Override
    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isSuperAdministrator() {
        return superAdministrator;
    }

    public boolean isOrganizationAdministrator() {
        return organizationAdministrator;
    }

    public boolean isAccessAllTenantTaps() {
        return accessAllTenantTaps;
    }

    public Set<String> getFeaturePermissions() {
        return featurePermissions;
    }

}
