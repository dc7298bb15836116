package app.theme;

import w2.TextStyle;

/**
 * Eleven text styles with no defaults, so every implementation must supply all of them.
 */
public interface AppTypography {
    TextStyle a();

    TextStyle b();

    TextStyle c();

    TextStyle d();

    TextStyle e();

    TextStyle f();

    TextStyle g();

    TextStyle h();

    TextStyle i();

    TextStyle j();

    TextStyle k();
}
