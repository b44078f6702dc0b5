/*
 * A single-event callback for account changes that the game did not request.
 */
package com.evdelix.union.dl_base.interfaces;

/**
 * Account events the channel raises on its own, such as a logout from its own UI.
 */
public interface IAccountActionListener {
    void onAccountLogout();
}
