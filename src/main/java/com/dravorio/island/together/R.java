package com.dravorio.island.together;

/**
 * The short resource names of this package, each mapped onto the resource that aapt generates in
 * com.weltalia.together.R.
 */
public final class R {
    public static final class layout {
        public static final int A = com.weltalia.together.R.layout.land_view_other_game_plugins;
        public static final int B = com.weltalia.together.R.layout.land_view_other_game_plugins_item;
        public static final int c = com.weltalia.together.R.layout.land_dialog_ad_head;
        public static final int d = com.weltalia.together.R.layout.land_dialog_complete;
        public static final int f = com.weltalia.together.R.layout.land_dialog_download;
        public static final int g = com.weltalia.together.R.layout.land_dialog_revive;
        public static final int h = com.weltalia.together.R.layout.land_dialog_game_layer;
        public static final int i = com.weltalia.together.R.layout.land_layer_item;
        public static final int j = com.weltalia.together.R.layout.land_layer_add_item;
        public static final int k = com.weltalia.together.R.layout.land_dialog_watch_ad;
        public static final int l = com.weltalia.together.R.layout.land_dialog_noads;
        public static final int m = com.weltalia.together.R.layout.land_dialog_reset;
        public static final int n = com.weltalia.together.R.layout.land_dialog_setting;
        public static final int p = com.weltalia.together.R.layout.land_dialog_close;
        public static final int q = com.weltalia.together.R.layout.land_game_page_activity;
        public static final int r = com.weltalia.together.R.layout.land_game_scale_tip;
        public static final int s = com.weltalia.together.R.layout.land_hp_progress_layout;
        public static final int t = com.weltalia.together.R.layout.land_index_page_activity;
        public static final int u = com.weltalia.together.R.layout.land_levels_page_activity;
        public static final int v = com.weltalia.together.R.layout.land_levels_page_item_layout;
        public static final int w = com.weltalia.together.R.layout.land_levels_test_fragment_layout;
        public static final int x = com.weltalia.together.R.layout.land_levels_test_page_activity;
        public static final int y = com.weltalia.together.R.layout.land_main_activity_layout;
        public static final int z = com.weltalia.together.R.layout.land_tutorial_page_layout;
        public static final int activity_together = com.weltalia.together.R.layout.land_main_activity_layout;
        public static final int challenge_page_activity = com.weltalia.together.R.layout.land_challenge_page_activity;
        public static final int land_index_page_activity = com.weltalia.together.R.layout.land_index_page_activity;
        public static final int land_tutorial_page_layout = com.weltalia.together.R.layout.land_tutorial_page_layout;
    }

    public static final class id {
        public static final int B0 = com.weltalia.together.R.id.B0;
        public static final int C0 = com.weltalia.together.R.id.C0;
        public static final int D = com.weltalia.together.R.id.D;
        public static final int D0 = com.weltalia.together.R.id.D0;
        public static final int E = com.weltalia.together.R.id.E;
        public static final int E0 = com.weltalia.together.R.id.E0;
        public static final int F = com.weltalia.together.R.id.F;
        public static final int F0 = com.weltalia.together.R.id.F0;
        public static final int G = com.weltalia.together.R.id.G;
        public static final int H = com.weltalia.together.R.id.H;
        public static final int H0 = com.weltalia.together.R.id.H0;
        public static final int I = com.weltalia.together.R.id.I;
        public static final int J = com.weltalia.together.R.id.J;
        public static final int K = com.weltalia.together.R.id.K;
        public static final int L = com.weltalia.together.R.id.L;
        public static final int L0 = com.weltalia.together.R.id.L0;
        public static final int M = com.weltalia.together.R.id.M;
        public static final int M0 = com.weltalia.together.R.id.M0;
        public static final int N = com.weltalia.together.R.id.N;
        public static final int N0 = com.weltalia.together.R.id.N0;
        public static final int O = com.weltalia.together.R.id.O;
        public static final int O0 = com.weltalia.together.R.id.O0;
        public static final int P = com.weltalia.together.R.id.P;
        public static final int Q = com.weltalia.together.R.id.Q;
        public static final int R = com.weltalia.together.R.id.R;
        public static final int R0 = com.weltalia.together.R.id.R0;
        public static final int S = com.weltalia.together.R.id.S;
        public static final int S0 = com.weltalia.together.R.id.S0;
        public static final int T = com.weltalia.together.R.id.T;
        public static final int T0 = com.weltalia.together.R.id.T0;
        public static final int U = com.weltalia.together.R.id.U;
        public static final int V = com.weltalia.together.R.id.V;
        public static final int W = com.weltalia.together.R.id.W;
        public static final int W0 = com.weltalia.together.R.id.W0;
        public static final int X0 = com.weltalia.together.R.id.X0;
        public static final int Y = com.weltalia.together.R.id.Y;
        public static final int Z = com.weltalia.together.R.id.Z;
        public static final int a0 = com.weltalia.together.R.id.a0;
        public static final int b = com.weltalia.together.R.id.b;
        public static final int b0 = com.weltalia.together.R.id.b0;
        public static final int b1 = com.weltalia.together.R.id.b1;
        public static final int c = com.weltalia.together.R.id.c;
        public static final int c0 = com.weltalia.together.R.id.c0;
        public static final int c1 = com.weltalia.together.R.id.c1;
        public static final int d = com.weltalia.together.R.id.d;
        public static final int d0 = com.weltalia.together.R.id.d0;
        public static final int d1 = com.weltalia.together.R.id.d1;
        public static final int e = com.weltalia.together.R.id.e;
        public static final int e1 = com.weltalia.together.R.id.e1;
        public static final int f0 = com.weltalia.together.R.id.f0;
        public static final int g = com.weltalia.together.R.id.g;
        public static final int g0 = com.weltalia.together.R.id.g0;
        public static final int h = com.weltalia.together.R.id.h;
        public static final int h0 = com.weltalia.together.R.id.h0;
        public static final int i = com.weltalia.together.R.id.i;
        public static final int i0 = com.weltalia.together.R.id.i0;
        public static final int j = com.weltalia.together.R.id.j;
        public static final int j0 = com.weltalia.together.R.id.j0;
        public static final int k = com.weltalia.together.R.id.k;
        public static final int k0 = com.weltalia.together.R.id.k0;
        public static final int l = com.weltalia.together.R.id.l;
        public static final int l0 = com.weltalia.together.R.id.l0;
        public static final int m = com.weltalia.together.R.id.m;
        public static final int m0 = com.weltalia.together.R.id.m0;
        public static final int n0 = com.weltalia.together.R.id.n0;
        public static final int o0 = com.weltalia.together.R.id.o0;
        public static final int p = com.weltalia.together.R.id.p;
        public static final int p0 = com.weltalia.together.R.id.p0;
        public static final int q = com.weltalia.together.R.id.q;
        public static final int q0 = com.weltalia.together.R.id.q0;
        public static final int s = com.weltalia.together.R.id.s;
        public static final int s0 = com.weltalia.together.R.id.s0;
        public static final int t = com.weltalia.together.R.id.t;
        public static final int t0 = com.weltalia.together.R.id.t0;
        public static final int u = com.weltalia.together.R.id.u;
        public static final int u0 = com.weltalia.together.R.id.u0;
        public static final int v = com.weltalia.together.R.id.v;
        public static final int v0 = com.weltalia.together.R.id.v0;
        public static final int w = com.weltalia.together.R.id.w;
        public static final int w0 = com.weltalia.together.R.id.w0;
        public static final int y = com.weltalia.together.R.id.y;
        public static final int y0 = com.weltalia.together.R.id.y0;
        public static final int land_red_dot = com.weltalia.together.R.id.land_red_dot;
        public static final int land_iv_head = com.weltalia.together.R.id.land_iv_head;
        public static final int land_iv_sync = com.weltalia.together.R.id.land_iv_sync;
        public static final int land_tv_name = com.weltalia.together.R.id.land_tv_name;
        public static final int land_tv_sync = com.weltalia.together.R.id.land_tv_sync;
        public static final int land_tv_uid = com.weltalia.together.R.id.land_tv_uid;
        public static final int vIndex = com.weltalia.together.R.id.C0;
        public static final int vChallenge = com.weltalia.together.R.id.D0;
        public static final int vIndexBg = com.weltalia.together.R.id.g;
        public static final int vPageContainer = com.weltalia.together.R.id.s;
    }

    public static final class drawable {
        public static final int H = com.weltalia.together.R.drawable.land_level_lock;
        public static final int Z = com.weltalia.together.R.drawable.land_earth;
        public static final int e0 = com.weltalia.together.R.drawable.land_header_light;
        public static final int f0 = com.weltalia.together.R.drawable.land_header_dark;
        public static final int h0 = com.weltalia.together.R.drawable.land_footer_light;
        public static final int i0 = com.weltalia.together.R.drawable.land_footer_dark;
        public static final int j0 = com.weltalia.together.R.drawable.land_level_done;
        public static final int g = com.weltalia.together.R.drawable.land_button_off;
        public static final int i = com.weltalia.together.R.drawable.land_button_on;
        public static final int l = com.weltalia.together.R.drawable.land_layer_selected;
        public static final int m = com.weltalia.together.R.drawable.land_layer_empty;
        public static final int n = com.weltalia.together.R.drawable.land_layer_saved;
    }

    public static final class color {
        public static final int e = com.weltalia.together.R.color.land_switch_on;
        public static final int h = com.weltalia.together.R.color.land_layer_title;
        public static final int i = com.weltalia.together.R.color.land_rank_percent;
    }

    public static final class string {
        public static final int c = com.weltalia.together.R.string.land_noads_desc;
        public static final int g = com.weltalia.together.R.string.land_noads_title;
        public static final int l = com.weltalia.together.R.string.land_no_ad;
        public static final int m = com.weltalia.together.R.string.land_rank_tip;
        public static final int d = com.weltalia.together.R.string.land_tutorial_done;
        public static final int tutorial_title_1 = com.weltalia.together.R.string.tutorial_title_1;
        public static final int tutorial_desc_1 = com.weltalia.together.R.string.tutorial_desc_1;
        public static final int tutorial_title_2 = com.weltalia.together.R.string.tutorial_title_2;
        public static final int tutorial_desc_2 = com.weltalia.together.R.string.tutorial_desc_2;
        public static final int tutorial_title_3 = com.weltalia.together.R.string.tutorial_title_3;
        public static final int tutorial_desc_3 = com.weltalia.together.R.string.tutorial_desc_3;
        public static final int tutorial_title_4 = com.weltalia.together.R.string.tutorial_title_4;
        public static final int tutorial_desc_4 = com.weltalia.together.R.string.tutorial_desc_4;
        public static final int tutorial_title_5 = com.weltalia.together.R.string.tutorial_title_5;
        public static final int tutorial_desc_5 = com.weltalia.together.R.string.tutorial_desc_5;
        public static final int tutorial_next = com.weltalia.together.R.string.tutorial_next;
        public static final int tutorial_complete = com.weltalia.together.R.string.tutorial_complete;
    }

    public static final class raw {
        public static final int bg_music = com.weltalia.together.R.raw.land_bg_music;
    }

    public static final class styleable {
        public static final int[] LandToolsButton = com.weltalia.together.R.styleable.LandToolsButton;
        public static final int LandToolsButton_text = com.weltalia.together.R.styleable.LandToolsButton_land_text;
    }
}
