package com.app.game;

public final class R {

    public static final class dimen {

        public static final int a = 2131099731;
        public static final int b = 2131099732;
        public static final int c = 2131099733;
        public static final int d = 2131099735;
        public static final int e = 2131099736;
        public static final int f = 2131099754;
        public static final int g = 2131099755;
        public static final int h = 2131099756;
        public static final int i = 2131099757;
        public static final int j = 2131099758;
        public static final int k = 2131099759;
        public static final int l = 2131099760;
        public static final int m = 2131099761;
        public static final int n = 2131099762;
        public static final int o = 2131099763;
        public static final int p = 2131099764;
        public static final int q = 2131099765;
        public static final int r = 2131099766;
        public static final int s = 2131099767;
        public static final int t = 2131099768;
        public static final int u = 2131099769;
        public static final int v = 2131099770;
        public static final int w = 2131099771;
        public static final int x = 2131099772;
        public static final int y = 2131099773;
        public static final int z = 2131099774;
        public static final int A = 2131099775;
        public static final int B = 2131099776;
        public static final int C = 2131099777;
        public static final int D = 2131099778;
        public static final int E = 2131099779;
        public static final int F = 2131099780;
        public static final int G = 2131099781;
        public static final int H = 2131099782;
        public static final int I = 2131099783;
        public static final int J = 2131099784;
        public static final int K = 2131099785;
        public static final int L = 2131099786;
        public static final int M = 2131099787;
        public static final int N = 2131099788;
        public static final int O = 2131099789;
        public static final int P = 2131099790;
        public static final int Q = 2131099792;
        public static final int R = 2131099793;
        public static final int S = 2131099794;
        public static final int T = 2131099795;
        public static final int U = 2131099797;
        public static final int V = 2131099798;
        public static final int W = 2131099799;
        public static final int X = 2131099801;
        public static final int Y = 2131099802;
        public static final int Z = 2131099803;
        public static final int a0 = 2131099804;
        public static final int b0 = 2131099805;
        public static final int c0 = 2131099806;
        public static final int d0 = 2131099807;
        public static final int e0 = 2131099808;
        public static final int f0 = 2131099809;
        public static final int g0 = 2131099810;
        public static final int h0 = 2131099811;
        public static final int i0 = 2131099812;
        public static final int j0 = 2131099813;
        public static final int k0 = 2131099814;
        public static final int l0 = 2131099815;
        public static final int m0 = 2131099816;
        public static final int n0 = 2131099817;
        public static final int o0 = 2131099818;
        public static final int p0 = 2131099819;
        public static final int q0 = 2131099820;
        public static final int r0 = 2131099821;
        public static final int s0 = 2131099822;
        public static final int t0 = 2131099823;
        public static final int u0 = 2131099824;
        public static final int v0 = 2131099825;
        public static final int w0 = 2131099826;
        public static final int x0 = 2131099827;
        public static final int y0 = 2131099828;
        public static final int z0 = 2131099829;
        public static final int A0 = 2131099830;
        public static final int B0 = 2131099831;
        public static final int C0 = 2131099832;
        public static final int D0 = 2131099833;
        public static final int E0 = 2131099834;
        public static final int F0 = 2131099836;
        public static final int G0 = 2131099837;
        public static final int H0 = 2131099838;
        public static final int I0 = 2131099839;
        public static final int J0 = 2131099840;
        public static final int K0 = 2131099841;
        public static final int L0 = 2131099842;
    }

    public static final class style {

        public static final int a = 2131755020;
    }
}
