package com.lz;

import com.evdelix.dl_assembly.EvdelixUnionApplication;

public class HyApplication extends EvdelixUnionApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
