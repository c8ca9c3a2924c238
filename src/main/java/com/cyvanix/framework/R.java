package com.cyvanix.framework;

/** The framework's resources, mapped onto the app's. */
public final class R {
    public static final class anim {
        public static final int fw_list_anim = com.weltalia.together.R.anim.fw_list_anim;
    }

    public static final class id {
        public static final int tj_bt_continue = com.weltalia.together.R.id.tj_bt_continue;
        public static final int tj_bt_cancel = com.weltalia.together.R.id.tj_bt_cancel;
        public static final int o = com.weltalia.together.R.id.o;
    }
}
