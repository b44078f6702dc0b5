/*
 * An Application subclass that leaves all start-up work to its base class.
 */
package com.lz;

import com.evdelix.dl_assembly.BaseUnionApplication;

public class HyApplication extends BaseUnionApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
