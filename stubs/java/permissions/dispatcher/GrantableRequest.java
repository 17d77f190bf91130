/*
 * Stand-in for PermissionsDispatcher's GrantableRequest (the library is not served by any registry
 * reached here). Only the members that the app's generated dispatchers call.
 */
package permissions.dispatcher;

public interface GrantableRequest {

    void proceed();

    void cancel();

    void grant();
}
