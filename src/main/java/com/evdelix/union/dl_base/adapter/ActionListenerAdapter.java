/*
 * A no-op base, so callers can pass a listener without implementing every account event.
 */
package com.evdelix.union.dl_base.adapter;

import com.evdelix.union.dl_base.interfaces.IAccountActionListener;

/**
 * An IAccountActionListener that ignores every event; override the ones wanted.
 */
public class ActionListenerAdapter implements IAccountActionListener {
    @Override
    public void onAccountLogout() {
    }
}
