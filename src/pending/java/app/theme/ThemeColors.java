package app.theme;

import u1.Color;
import u1.ColorKt;

/**
 * Every slot returns a colour as a packed long. Slots without a body must be implemented. The rest
 * fall back to a constant, a fixed literal, an alpha-adjusted constant or another slot, so
 * overriding a slot also changes every default that reads it.
 */
public interface ThemeColors {
    default long A() {
        return Color.Companion.h();
    }

    long A0();

    long A1();

    long A2();

    default long B() {
        return Color.Companion.h();
    }

    long B0();

    default long B1() {
        return Color.Companion.h();
    }

    long B2();

    /**
     * Follows O(), as w2() does, so overriding O() moves both unless they are overridden too.
     */
    default long C() {
        return O();
    }

    /**
     * Falls back to d2(), which every implementation must supply; S0() also reaches d2() through
     * this slot.
     */
    default long C0() {
        return d2();
    }

    long C1();

    default long C2() {
        return Color.Companion.h();
    }

    default long D() {
        return Color.Companion.a();
    }

    long D0();

    /**
     * Fixed literal colour; it does not follow any other slot.
     */
    default long D1() {
        return ColorKt.d(4288913561L);
    }

    long D2();

    default long E() {
        return Color.Companion.h();
    }

    long E0();

    default long E1() {
        return Color.Companion.h();
    }

    default long E2() {
        return Color.Companion.h();
    }

    long F();

    long F0();

    long F1();

    default long F2() {
        return Color.Companion.h();
    }

    default long G() {
        return Color.Companion.i();
    }

    long G0();

    default long G1() {
        return Color.Companion.h();
    }

    default long G2() {
        return Color.Companion.h();
    }

    default long H() {
        return Color.Companion.h();
    }

    default long H0() {
        return Color.Companion.i();
    }

    long H1();

    long H2();

    default long I() {
        return ColorKt.d(4279573284L);
    }

    long I0();

    long I1();

    long I2();

    default long J() {
        return Color.Companion.h();
    }

    default long J0() {
        return Color.Companion.h();
    }

    default long J1() {
        return Color.Companion.h();
    }

    long J2();

    default long K() {
        return Color.Companion.h();
    }

    long K0();

    long K1();

    /**
     * Mask 14 is binary 1110: only the first float, 0.45, is applied, and the other three keep
     * their defaults.
     */
    default long K2() {
        return Color.o(Color.Companion.i(), 0.45F, 0.0F, 0.0F, 0.0F, 14, null);
    }

    long L();

    long L0();

    default long L1() {
        return Color.Companion.h();
    }

    default long L2() {
        return Color.Companion.h();
    }

    long M();

    long M0();

    long M1();

    default long M2() {
        return Color.Companion.h();
    }

    long N();

    default long N0() {
        return Color.Companion.h();
    }

    default long N1() {
        return Color.Companion.h();
    }

    long N2();

    default long O() {
        return Color.Companion.a();
    }

    default long O0() {
        return Color.Companion.h();
    }

    default long O1() {
        return ColorKt.d(4293440844L);
    }

    default long O2() {
        return Color.Companion.h();
    }

    long P();

    long P0();

    long P1();

    default long P2() {
        return Color.Companion.h();
    }

    default long Q() {
        return Color.Companion.h();
    }

    default long Q0() {
        return Color.Companion.a();
    }

    default long Q1() {
        return Color.o(Color.Companion.i(), 0.7F, 0.0F, 0.0F, 0.0F, 14, null);
    }

    default long Q2() {
        return Color.Companion.i();
    }

    /**
     * Same default value as o1(): both apply alpha 0.5 to Color.Companion.a().
     */
    default long R() {
        return Color.o(Color.Companion.a(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
    }

    default long R0() {
        return ColorKt.d(4293890432L);
    }

    default long R1() {
        return Color.Companion.h();
    }

    long R2();

    long S();

    /**
     * Two steps from d2() by way of C0(), so overriding C0() changes this slot too.
     */
    default long S0() {
        return C0();
    }

    long S1();

    long S2();

    default long T() {
        return Color.Companion.h();
    }

    default long T0() {
        return Color.Companion.h();
    }

    default long T1() {
        return Color.Companion.i();
    }

    /**
     * Follows x2(), and v() reads this slot, so both track x2() by default.
     */
    default long T2() {
        return x2();
    }

    default long U() {
        return Color.Companion.h();
    }

    long U0();

    default long U1() {
        return Color.Companion.h();
    }

    long U2();

    default long V() {
        return Color.Companion.a();
    }

    long V0();

    long V1();

    default long V2() {
        return Color.Companion.h();
    }

    default long W() {
        return Color.Companion.h();
    }

    default long W0() {
        return Color.o(Color.Companion.a(), 0.1F, 0.0F, 0.0F, 0.0F, 14, null);
    }

    default long W1() {
        return Color.Companion.a();
    }

    long W2();

    long X();

    /**
     * Follows R2(), which has no default.
     */
    default long X0() {
        return R2();
    }

    default long X1() {
        return Color.Companion.h();
    }

    default long X2() {
        return Color.Companion.a();
    }

    default long Y() {
        return Color.Companion.a();
    }

    default long Y0() {
        return Color.Companion.a();
    }

    default long Y1() {
        return Color.Companion.h();
    }

    long Y2();

    long Z();

    default long Z0() {
        return ColorKt.d(4282660404L);
    }

    default long Z1() {
        return Color.Companion.a();
    }

    default long Z2() {
        return Color.Companion.h();
    }

    long a();

    default long a0() {
        return Color.Companion.a();
    }

    long a1();

    default long a2() {
        return ColorKt.d(4280495419L);
    }

    long a3();

    default long b() {
        return Color.Companion.i();
    }

    /**
     * b0(), p() and u2() share this value by default but are separate slots, so each can be
     * overridden alone.
     */
    default long b0() {
        return Color.o(Color.Companion.i(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
    }

    default long b1() {
        return ColorKt.d(4293321176L);
    }

    default long b2() {
        return Color.Companion.h();
    }

    long b3();

    long c();

    long c0();

    default long c1() {
        return Color.Companion.h();
    }

    /**
     * Follows y1(), which has no default.
     */
    default long c2() {
        return y1();
    }

    default long c3() {
        return Color.Companion.h();
    }

    long d();

    long d0();

    long d1();

    long d2();

    default long d3() {
        return Color.Companion.h();
    }

    default long e() {
        return Color.Companion.h();
    }

    default long e0() {
        return Color.Companion.h();
    }

    /**
     * Follows f1(), which itself defaults to Color.Companion.h(), so both move together unless one
     * is overridden.
     */
    default long e1() {
        return f1();
    }

    long e2();

    long e3();

    default long f() {
        return Color.Companion.h();
    }

    long f0();

    default long f1() {
        return Color.Companion.h();
    }

    default long f2() {
        return Color.Companion.h();
    }

    long f3();

    long g();

    default long g0() {
        return Color.Companion.h();
    }

    default long g1() {
        return Color.Companion.h();
    }

    default long g2() {
        return Color.Companion.h();
    }

    default long g3() {
        return Color.Companion.h();
    }

    default long h() {
        return Color.Companion.h();
    }

    default long h0() {
        return Color.Companion.a();
    }

    default long h1() {
        return Color.Companion.h();
    }

    /**
     * Follows P1(), which has no default.
     */
    default long h2() {
        return P1();
    }

    default long h3() {
        return Color.Companion.h();
    }

    default long i() {
        return Color.Companion.h();
    }

    default long i0() {
        return Color.Companion.h();
    }

    default long i1() {
        return ColorKt.d(4282598211L);
    }

    long i2();

    long i3();

    long j();

    long j0();

    default long j1() {
        return Color.Companion.h();
    }

    default long j2() {
        return Color.Companion.h();
    }

    default long j3() {
        return ColorKt.d(4294177779L);
    }

    long k();

    default long k0() {
        return Color.o(Color.Companion.i(), 0.2F, 0.0F, 0.0F, 0.0F, 14, null);
    }

    long k1();

    default long k2() {
        return Color.Companion.h();
    }

    default long k3() {
        return Color.Companion.h();
    }

    long l();

    default long l0() {
        return Color.Companion.a();
    }

    long l1();

    default long l2() {
        return Color.o(Color.Companion.a(), 0.18F, 0.0F, 0.0F, 0.0F, 14, null);
    }

    long l3();

    default long m() {
        return ColorKt.d(4285886826L);
    }

    long m0();

    long m1();

    long m2();

    default long m3() {
        return ColorKt.d(4282400832L);
    }

    default long n() {
        return ColorKt.d(4280191205L);
    }

    default long n0() {
        return ColorKt.d(4282863970L);
    }

    long n1();

    default long n2() {
        return Color.Companion.a();
    }

    default long n3() {
        return Color.Companion.h();
    }

    long o();

    long o0();

    default long o1() {
        return Color.o(Color.Companion.a(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
    }

    default long o2() {
        return Color.Companion.h();
    }

    default long o3() {
        return Color.Companion.h();
    }

    default long p() {
        return Color.o(Color.Companion.i(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
    }

    default long p0() {
        return Color.Companion.h();
    }

    default long p1() {
        return ColorKt.d(4291287504L);
    }

    long p2();

    long p3();

    default long q() {
        return Color.Companion.h();
    }

    long q0();

    long q1();

    long q2();

    default long q3() {
        return Color.Companion.h();
    }

    /**
     * Follows q1(), which has no default.
     */
    default long r() {
        return q1();
    }

    long r0();

    long r1();

    default long r2() {
        return Color.Companion.a();
    }

    long r3();

    default long s() {
        return Color.Companion.h();
    }

    default long s0() {
        return Color.Companion.h();
    }

    default long s1() {
        return Color.Companion.a();
    }

    long s2();

    default long s3() {
        return Color.Companion.h();
    }

    default long t() {
        return Color.Companion.h();
    }

    default long t0() {
        return Color.Companion.a();
    }

    long t1();

    default long t2() {
        return Color.Companion.h();
    }

    default long u() {
        return ColorKt.d(4285498273L);
    }

    long u0();

    default long u1() {
        return Color.Companion.a();
    }

    default long u2() {
        return Color.o(Color.Companion.i(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
    }

    /**
     * Two steps from x2() through T2(), so overriding T2() changes this too.
     */
    default long v() {
        return T2();
    }

    default long v0() {
        return Color.Companion.h();
    }

    default long v1() {
        return Color.Companion.i();
    }

    default long v2() {
        return Color.Companion.h();
    }

    default long w() {
        return Color.Companion.a();
    }

    default long w0() {
        return Color.Companion.h();
    }

    long w1();

    /**
     * Same source as C(): both read O().
     */
    default long w2() {
        return O();
    }

    default long x() {
        return Color.Companion.a();
    }

    default long x0() {
        return Color.Companion.a();
    }

    long x1();

    long x2();

    default long y() {
        return Color.Companion.h();
    }

    long y0();

    long y1();

    /**
     * Follows S(), which has no default.
     */
    default long y2() {
        return S();
    }

    default long z() {
        return ColorKt.d(4294201659L);
    }

    default long z0() {
        return Color.Companion.h();
    }

    default long z1() {
        return Color.Companion.a();
    }

    default long z2() {
        return Color.Companion.h();
    }
}
