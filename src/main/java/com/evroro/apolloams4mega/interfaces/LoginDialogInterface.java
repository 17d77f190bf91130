/*
 * Callbacks for a login dialog: one submits credentials, the other reports a logged-in or
 * registered User.
 */
package com.evroro.apolloams4mega.interfaces;

import com.evroro.apolloams4mega.entities.User;

public interface LoginDialogInterface {
    void successfulLoginOrRegistration(User user);

    void login(String username, String password);
}
