package com.app.core;

public final class R {
    public static final class drawable {
        public static final int icon = 2131165307;
    }

    public static final class layout {
        public static final int content = 2131427377;
        public static final int a = com.weltalia.together.R.layout.ads_toast;
    }
}
