/*
 * Stand-in for the sign-in service: there is no login route. Users, their sessions and their
 * session tokens are made with SQL (see the README), and this filter finds the session by the hash
 * of the bearer token.
 */
package app.tormera.core.rest.security;

import app.tormera.core.TormeraNode;
import app.tormera.core.rest.authentication.AuthenticatedUser;
import app.tormera.core.security.authentication.BearerTokens;
import app.tormera.plugin.rest.security.PermissionLevel;
import app.tormera.plugin.rest.security.RESTSecured;

import jakarta.annotation.Priority;
import jakarta.inject.Inject;
import jakarta.ws.rs.Priorities;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.ResourceInfo;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Authenticates requests to resources annotated with RESTSecured: 401 without a valid session, 403
 * when the user is below the required level or lacks a required feature permission.
 */
@RESTSecured(PermissionLevel.ANY)
@Priority(Priorities.AUTHENTICATION)
public class RESTSecuredFilter implements ContainerRequestFilter {

    /**
     * The prefix is matched case-sensitively and with its space, so a header such as "bearer abc"
     * or a bare "Bearer" gets 401; the token is the rest of the header, trimmed.
     */
    private static final String BEARER = "Bearer ";

    @Inject
    private TormeraNode tormera;

    @Context
    private ResourceInfo resourceInfo;

    @Override
    public void filter(ContainerRequestContext request) {
        String header = request.getHeaderString(HttpHeaders.AUTHORIZATION);
        if (header == null || !header.startsWith(BEARER)) {
            request.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
            return;
        }

        // Only the hash of the token is looked up, so a token with no matching session gives an
        // empty result and a 401.
        Optional<AuthenticatedUser> user = tormera.getAuthenticationService()
                .findUserOfSession(BearerTokens.hash(header.substring(BEARER.length()).trim()));
        if (user.isEmpty()) {
            request.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
            return;
        }

        // The class annotation and the method annotation both apply, class first, and the request
        // must pass each one, so a method annotation can add requirements to its class but never
        // lift them.
        List<RESTSecured> annotations = new ArrayList<>();
        Optional.ofNullable(resourceInfo.getResourceClass().getAnnotation(RESTSecured.class)).ifPresent(annotations::add);
        Optional.ofNullable(resourceInfo.getResourceMethod().getAnnotation(RESTSecured.class)).ifPresent(annotations::add);

        for (RESTSecured secured : annotations) {
            if (!meetsLevel(user.get(), secured.value())) {
                request.abortWith(Response.status(Response.Status.FORBIDDEN).build());
                return;
            }
            // Administrators of either kind pass every feature permission, as in userHasPermission
            // of the resources; any other user needs each listed permission, and the first one
            // missing gives 403.
            for (String permission : secured.featurePermissions()) {
                if (!user.get().isSuperAdministrator() && !user.get().isOrganizationAdministrator()
                        && !user.get().getFeaturePermissions().contains(permission)) {
                    request.abortWith(Response.status(Response.Status.FORBIDDEN).build());
                    return;
                }
            }
        }

        // Read before the context is replaced, so that the new context still reports whether the
        // original connection was secure.
        boolean secure = request.getSecurityContext().isSecure();
        // Resources get the caller through getUserPrincipal, which getAuthenticatedUser casts back
        // to AuthenticatedUser; roles are not used, so isUserInRole answers false for every role.
        request.setSecurityContext(new SecurityContext() {
            @Override
            public Principal getUserPrincipal() {
                return user.get();
            }

            @Override
            public boolean isUserInRole(String role) {
                return false;
            }

            @Override
            public boolean isSecure() {
                return secure;
            }

            @Override
            public String getAuthenticationScheme() {
                return "Bearer";
            }
        });
    }

    /**
     * Levels nest: a super administrator also meets ORGADMINISTRATOR, while an organization
     * administrator fails SUPERADMINISTRATOR. The switch names every level with no default, so a
     * new PermissionLevel needs a case here.
     */
    private static boolean meetsLevel(AuthenticatedUser user, PermissionLevel level) {
        return switch (level) {
            case ANY -> true;
            case ORGADMINISTRATOR -> user.isOrganizationAdministrator() || user.isSuperAdministrator();
            case SUPERADMINISTRATOR -> user.isSuperAdministrator();
        };
    }

}
