package com.evdelix.union.dl_base;

public final class R {
    private R() {}

    public static final class layout {
        public static final int dlhm_update_tips_dialog = 2130968580;

        private layout() {}
    }

    public static final class id {
        public static final int dlhm_update_cancel = 2130903056;
        public static final int dlhm_update_install = 2130903057;
        public static final int page = 2130903058;

        private id() {}
    }

    public static final class drawable {
        public static final int dlhm_update_button_blue_r6 = 2130837512;
        public static final int dlhmsdk_download_icon = 2130837513;

        private drawable() {}
    }

    public static final class xml {
        public static final int file_paths = 2131230720;

        private xml() {}
    }
}
