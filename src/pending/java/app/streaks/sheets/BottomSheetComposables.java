package app.streaks.sheets;

import androidx.compose.foundation.layout.t_2;

import app.resources.StringIds;
import app.theme.AppTheme;

import i1.d_2;

import i3.h_2;

import java.util.ArrayList;
import java.util.Date;

import jv.n0_2;

import kotlin.jvm.functions.Function0;

import streaks.Streak;
import streaks.StreakStatus;

import x0.r0_2;

import yv.o_2;

public final class BottomSheetComposables {
    public static final BottomSheetComposables instance = new BottomSheetComposables();
    private static o_2 closeButtonLambda;
    private static o_2 closeIconLambda;
    private static o_2 sampleSheetLambda;

    /**
     * Draws the close icon. The number passed to R must stay equal to this lambda's key in the
     * static block.
     */
    public static final n0_2 closeButtonLambda$lambda$0(a1.l_2 composer, int changed) {
        // Trace calls run only when J() is true, and each R call is closed by Q().
        if (composer.p((changed & 3) != 2, changed & 1)) {
            if (a1.o_2.J()) {
                a1.o_2.R(1939865438, changed, -1,
                        "com.example.streaks.components.ComposableSingletons$BottomSheetsKt.lambda$1939865438.<anonymous> (BottomSheets.kt:111)");
            }
            z1.d_2 painter = r2.d_2.c(StringIds.closeIcon, composer, 0);
            long tint = AppTheme.instance.getColors(composer, 6).getIconTint();
            r0_2.b(painter, "close", t_2.r(androidx.compose.ui.d_2.a_5, h_2.m(28)), tint, composer, 432, 0);
            if (a1.o_2.J()) {
                a1.o_2.Q();
            }
        } else {
            composer.N();
        }
        return n0_2.a;
    }

    /**
     * Same as the close button lambda but uses closeIconAlt.
     */
    public static final n0_2 closeIconLambda$lambda$1(a1.l_2 composer, int changed) {
        if (composer.p((changed & 3) != 2, changed & 1)) {
            if (a1.o_2.J()) {
                a1.o_2.R(-1417532560, changed, -1,
                        "com.example.streaks.components.ComposableSingletons$BottomSheetsKt.lambda$-1417532560.<anonymous> (BottomSheets.kt:124)");
            }
            z1.d_2 painter = r2.d_2.c(StringIds.closeIconAlt, composer, 0);
            long tint = AppTheme.instance.getColors(composer, 6).getIconTint();
            r0_2.b(painter, "close", t_2.r(androidx.compose.ui.d_2.a_5, h_2.m(28)), tint, composer, 432, 0);
            if (a1.o_2.J()) {
                a1.o_2.Q();
            }
        } else {
            composer.N();
        }
        return n0_2.a;
    }

    public static final n0_2 sampleSheetLambda$lambda$10$lambda$9() {
        return n0_2.a;
    }

    public static final n0_2 sampleSheetLambda$lambda$7$lambda$6() {
        return n0_2.a;
    }

    public static final n0_2 sampleSheetLambda$lambda$8(a1.l_2 composer, int changed) {
        if (composer.p((changed & 3) != 2, changed & 1)) {
            if (a1.o_2.J()) {
                a1.o_2.R(-2055248232, changed, -1,
                        "com.example.streaks.components.ComposableSingletons$BottomSheetsKt.lambda$-2055248232.<anonymous> (BottomSheets.kt:474)");
            }
            // The 21 Completed statuses match the 21 passed as the Streak's first argument.
            ArrayList statuses = new ArrayList<>(21);
            int day = 0;
            while (day < 21) {
                statuses.add(StreakStatus.Completed);
                day++;
            }
            Streak streak = new Streak(21, statuses, 0, 0, 0, new Date(), 0, 92, null);
            // A new callback is built and stored with u only when D returns the a() value;
            // otherwise the object D returned is passed on. The second callback follows the same
            // rule.
            Object firstCallback = composer.D();
            a1.l_2.a_2 composerCompanion = a1.l_2.a;
            if (firstCallback == composerCompanion.a()) {
                firstCallback = (Function0) () -> sampleSheetLambda$lambda$7$lambda$6();
                composer.u(firstCallback);
            }
            Function0 onFirst = (Function0) firstCallback;
            Object secondCallback = composer.D();
            if (secondCallback == composerCompanion.a()) {
                secondCallback = (Function0) () -> sampleSheetLambda$lambda$10$lambda$9();
                composer.u(secondCallback);
            }
            BottomSheets.streakRestoreGiftBottomSheet(streak, onFirst, (Function0) secondCallback, composer, 432);
            if (a1.o_2.J()) {
                a1.o_2.Q();
            }
        } else {
            composer.N();
        }
        return n0_2.a;
    }

    static {
        // Each key here equals the number in that lambda's R trace call, so change both together.
        closeButtonLambda = d_2.c(1939865438, false,
                (o_2) (composer, changed) -> closeButtonLambda$lambda$0((a1.l_2) composer, (Integer) changed));
        closeIconLambda = d_2.c(-1417532560, false,
                (o_2) (composer, changed) -> closeIconLambda$lambda$1((a1.l_2) composer, (Integer) changed));
        sampleSheetLambda = d_2.c(-2055248232, false,
                (o_2) (composer, changed) -> sampleSheetLambda$lambda$8((a1.l_2) composer, (Integer) changed));
    }

    public final o_2 getCloseButtonLambda() {
        return closeButtonLambda;
    }

    public final o_2 getCloseIconLambda() {
        return closeIconLambda;
    }
}
