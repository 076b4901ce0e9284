package app.tormera.plugin.rest.security;

import jakarta.ws.rs.NameBinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a resource class or method to the authentication filter. The filter answers 401 without a
 * valid session and 403 when the user is below the level or lacks one of the feature permissions.
 */
@NameBinding
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RESTSecured {

    PermissionLevel value();

    String[] featurePermissions() default {};

}
