/*
 * Declares the colour slots of a theme as methods that return Compose colours packed into a long.
 * Slots tone001 to tone178 carry defaults and tone179 to tone267 are abstract, so every
 * implementing palette must supply those 89 and may override any default. Each default does one of
 * three things: it builds a fixed colour, returns the unspecified sentinel, or forwards to another
 * slot. Through forwarding, tone122 walks tone070 and tone026 before reaching the implementor's
 * tone193. Nothing is cached or stored, so each call recomputes its value, and overriding one slot
 * also changes every slot that forwards to it.
 */
package app.design;

import androidx.compose.ui.graphics.ColorKt;

import androidx.compose.ui.graphics.colorspace.ColorSpaces;

// Colour roles of a theme; the defaults return packed colour values.
public interface ColorPalette {
    /**
     * Opaque black from an ARGB literal; tone101 forwards here, so overriding this also recolours
     * tone101 unless that one is overridden too.
     */
    default long tone001() {
        return ColorKt.Color(0xFF000000L);
    }

    /**
     * Returns the unspecified sentinel instead of a real colour, so callers that test for it can
     * fall back to a colour of their own; an override here removes that fallback.
     */
    default long tone002() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone003() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone004() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Decimal ARGB literals such as this one go through the same Color(long) conversion as the hex
     * literals; only the notation differs.
     */
    default long tone005() {
        return ColorKt.Color(4282598211L);
    }

    /**
     * Forwards to the abstract tone262, which tone010, tone092 and tone138 also return, so all
     * four match unless one of them is overridden.
     */
    default long tone006() {
        return tone262();
    }

    default long tone007() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Resolves to tone098, the opaque-black default; tone084 and tone176 forward there as well,
     * and tone108 reaches it through tone176.
     */
    default long tone008() {
        return tone098();
    }

    default long tone009() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone010() {
        return tone262();
    }

    default long tone011() {
        return ColorKt.Color(4294201659L);
    }

    /**
     * Forwards to tone172, whose default is unspecified, so this slot is unspecified too until
     * either method is overridden.
     */
    default long tone012() {
        return tone172();
    }

    default long tone013() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Forwards to tone143, which defaults to unspecified; tone096 shares the same target.
     */
    default long tone014() {
        return tone143();
    }

    default long tone015() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone016() {
        return tone181();
    }

    default long tone017() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone018() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone019() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone020() {
        return tone250();
    }

    default long tone021() {
        return tone076();
    }

    default long tone022() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone023() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone024() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Forwards to tone065, opaque black by default; tone073 uses the same target.
     */
    default long tone025() {
        return tone065();
    }

    /**
     * Forwards to the abstract tone193 and is itself the target of tone045 and tone070, with
     * tone122 reaching it through tone070, so overriding this method changes all four slots.
     */
    default long tone026() {
        return tone193();
    }

    default long tone027() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone028() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone029() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone030() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone031() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone032() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Built from float channels in sRGB as black at half alpha. tone086 repeats the same arguments
     * in a separate call rather than forwarding here, so overriding one does not move the other.
     */
    default long tone033() {
        return ColorKt.Color(0.0f, 0.0f, 0.0f, 0.5f, ColorSpaces.INSTANCE.getSrgb());
    }

    /**
     * Black at 0.18 alpha in sRGB, a lighter veil than the half-alpha black of tone033.
     */
    default long tone034() {
        return ColorKt.Color(0.0f, 0.0f, 0.0f, 0.18f, ColorSpaces.INSTANCE.getSrgb());
    }

    default long tone035() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone036() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone037() {
        return ColorKt.Color(4291287504L);
    }

    default long tone038() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone039() {
        return ColorKt.Color(0xFFFFFFFFL);
    }

    /**
     * Forwards to tone047, which returns unspecified, so by default both slots carry the sentinel.
     */
    default long tone040() {
        return tone047();
    }

    default long tone041() {
        return ColorKt.Color(0xFF000000L);
    }

    /**
     * Takes two hops before reaching an implementor: this calls tone044, which calls tone071,
     * which returns the abstract tone218.
     */
    default long tone042() {
        return tone044();
    }

    default long tone043() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Middle link of the chain to tone218; tone042 depends on it, while tone093 skips it by
     * calling tone071 directly.
     */
    default long tone044() {
        return tone071();
    }

    default long tone045() {
        return tone026();
    }

    default long tone046() {
        return ColorKt.Color(4279573284L);
    }

    default long tone047() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone048() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone049() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone050() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone051() {
        return tone055();
    }

    default long tone052() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone053() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * White at 0.38 alpha in sRGB, the only white default with that alpha.
     */
    default long tone054() {
        return ColorKt.Color(1.0f, 1.0f, 1.0f, 0.38f, ColorSpaces.INSTANCE.getSrgb());
    }

    default long tone055() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone056() {
        return ColorKt.Color(0xFF000000L);
    }

    /**
     * Forwards to tone161, which forwards to the abstract tone216; tone177 calls tone216 directly,
     * so overriding tone161 changes this slot but not tone177.
     */
    default long tone057() {
        return tone161();
    }

    default long tone058() {
        return tone254();
    }

    default long tone059() {
        return tone180();
    }

    default long tone060() {
        return ColorKt.Color(0xFFFFFFFFL);
    }

    default long tone061() {
        return ColorKt.Color(0xFF000000L);
    }

    /**
     * Forwards to tone076 and then to the abstract tone240; tone156 calls this method, while
     * tone021 goes to tone076 directly.
     */
    default long tone062() {
        return tone076();
    }

    default long tone063() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone064() {
        return ColorKt.Color(4294177779L);
    }

    default long tone065() {
        return ColorKt.Color(0xFF000000L);
    }

    /**
     * White at half alpha in sRGB; tone123 and tone147 build the same colour in separate calls, so
     * overriding this one leaves those two unchanged.
     */
    default long tone066() {
        return ColorKt.Color(1.0f, 1.0f, 1.0f, 0.5f, ColorSpaces.INSTANCE.getSrgb());
    }

    default long tone067() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone068() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone069() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone070() {
        return tone026();
    }

    /**
     * Forwards to the abstract tone218 and is the shared target of tone044 and tone093.
     */
    default long tone071() {
        return tone218();
    }

    default long tone072() {
        return ColorKt.Color(0xFFFFFFFFL);
    }

    default long tone073() {
        return tone065();
    }

    default long tone074() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone075() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Forwards to the abstract tone240; tone021 and tone062 call it, and tone156 reaches it
     * through tone062.
     */
    default long tone076() {
        return tone240();
    }

    default long tone077() {
        return tone159();
    }

    default long tone078() {
        return tone253();
    }

    default long tone079() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * One of seven slots that resolve to the abstract tone223: tone080, tone081, tone082, tone127,
     * tone128 and tone170 call it directly, and tone174 goes through tone170.
     */
    default long tone080() {
        return tone223();
    }

    default long tone081() {
        return tone223();
    }

    default long tone082() {
        return tone223();
    }

    default long tone083() {
        return ColorKt.Color(4288913561L);
    }

    default long tone084() {
        return tone098();
    }

    default long tone085() {
        return ColorKt.Color(4282400832L);
    }

    default long tone086() {
        return ColorKt.Color(0.0f, 0.0f, 0.0f, 0.5f, ColorSpaces.INSTANCE.getSrgb());
    }

    default long tone087() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone088() {
        return tone226();
    }

    default long tone089() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone090() {
        return ColorKt.Color(0xFFFFFFFFL);
    }

    default long tone091() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone092() {
        return tone262();
    }

    default long tone093() {
        return tone071();
    }

    default long tone094() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone095() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone096() {
        return tone143();
    }

    default long tone097() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone098() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone099() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone100() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone101() {
        return tone001();
    }

    default long tone102() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone103() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone104() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone105() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone106() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone107() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone108() {
        return tone176();
    }

    default long tone109() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone110() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone111() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone112() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone113() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone114() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone115() {
        return ColorKt.Color(4293890432L);
    }

    default long tone116() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone117() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone118() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone119() {
        return ColorKt.Color(0xFF000000L);
    }

    /**
     * Forwards to tone059, which in turn forwards to the abstract tone180.
     */
    default long tone120() {
        return tone059();
    }

    default long tone121() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Three calls deep, through tone070, then tone026, then the abstract tone193, so an override
     * at any of those levels changes this result.
     */
    default long tone122() {
        return tone070();
    }

    default long tone123() {
        return ColorKt.Color(1.0f, 1.0f, 1.0f, 0.5f, ColorSpaces.INSTANCE.getSrgb());
    }

    default long tone124() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone125() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone126() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone127() {
        return tone223();
    }

    default long tone128() {
        return tone223();
    }

    default long tone129() {
        return ColorKt.Color(4293440844L);
    }

    /**
     * White at 0.7 alpha in sRGB, the most opaque of the translucent whites here.
     */
    default long tone130() {
        return ColorKt.Color(1.0f, 1.0f, 1.0f, 0.7f, ColorSpaces.INSTANCE.getSrgb());
    }

    default long tone131() {
        return ColorKt.Color(1.0f, 1.0f, 1.0f, 0.45f, ColorSpaces.INSTANCE.getSrgb());
    }

    default long tone132() {
        return tone041();
    }

    /**
     * Black at 0.1 alpha in sRGB, the faintest of the translucent blacks here.
     */
    default long tone133() {
        return ColorKt.Color(0.0f, 0.0f, 0.0f, 0.1f, ColorSpaces.INSTANCE.getSrgb());
    }

    default long tone134() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone135() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone136() {
        return ColorKt.Color(4285886826L);
    }

    default long tone137() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone138() {
        return tone262();
    }

    default long tone139() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone140() {
        return ColorKt.Color(4280191205L);
    }

    default long tone141() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone142() {
        return ColorKt.Color(0xFFFFFFFFL);
    }

    default long tone143() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone144() {
        return ColorKt.Color(4282660404L);
    }

    default long tone145() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone146() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone147() {
        return ColorKt.Color(1.0f, 1.0f, 1.0f, 0.5f, ColorSpaces.INSTANCE.getSrgb());
    }

    default long tone148() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone149() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone150() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone151() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone152() {
        return ColorKt.Color(4293321176L);
    }

    default long tone153() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone154() {
        return ColorKt.Color(0xFFFFFFFFL);
    }

    default long tone155() {
        return tone196();
    }

    default long tone156() {
        return tone062();
    }

    default long tone157() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone158() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Forwards to the abstract tone253, as tone078 does; tone077 reaches the same target through
     * this method.
     */
    default long tone159() {
        return tone253();
    }

    default long tone160() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone161() {
        return tone216();
    }

    default long tone162() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * White at 0.2 alpha in sRGB, the faintest of the translucent whites.
     */
    default long tone163() {
        return ColorKt.Color(1.0f, 1.0f, 1.0f, 0.2f, ColorSpaces.INSTANCE.getSrgb());
    }

    /**
     * Forwards to tone168, which defaults to unspecified, so overriding tone168 alone also fills
     * this slot.
     */
    default long tone164() {
        return tone168();
    }

    default long tone165() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone166() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone167() {
        return ColorKt.Color(0xFF000000L);
    }

    default long tone168() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone169() {
        return ColorKt.Color(4280495419L);
    }

    default long tone170() {
        return tone223();
    }

    default long tone171() {
        return ColorKt.Color(4285498273L);
    }

    default long tone172() {
        return ColorKt.UnspecifiedColor;
    }

    default long tone173() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Goes through tone170 to tone223, so it follows tone170 if that slot is overridden, while the
     * other tone223 slots do not.
     */
    default long tone174() {
        return tone170();
    }

    default long tone175() {
        return ColorKt.Color(4282863970L);
    }

    default long tone176() {
        return tone098();
    }

    default long tone177() {
        return tone216();
    }

    default long tone178() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * From here to tone267 every slot is abstract. Several defaults above forward into this range,
     * so a palette that returns the unspecified sentinel here passes it on to those slots as well.
     */
    long tone179();

    long tone180();

    long tone181();

    long tone182();

    long tone183();

    long tone184();

    long tone185();

    long tone186();

    long tone187();

    long tone188();

    long tone189();

    long tone190();

    long tone191();

    long tone192();

    long tone193();

    long tone194();

    long tone195();

    long tone196();

    long tone197();

    long tone198();

    long tone199();

    long tone200();

    long tone201();

    long tone202();

    long tone203();

    long tone204();

    long tone205();

    long tone206();

    long tone207();

    long tone208();

    long tone209();

    long tone210();

    long tone211();

    long tone212();

    long tone213();

    long tone214();

    long tone215();

    long tone216();

    long tone217();

    long tone218();

    long tone219();

    long tone220();

    long tone221();

    long tone222();

    long tone223();

    long tone224();

    long tone225();

    long tone226();

    long tone227();

    long tone228();

    long tone229();

    long tone230();

    long tone231();

    long tone232();

    long tone233();

    long tone234();

    long tone235();

    long tone236();

    long tone237();

    long tone238();

    long tone239();

    long tone240();

    long tone241();

    long tone242();

    long tone243();

    long tone244();

    long tone245();

    long tone246();

    long tone247();

    long tone248();

    long tone249();

    long tone250();

    long tone251();

    long tone252();

    long tone253();

    long tone254();

    long tone255();

    long tone256();

    long tone257();

    long tone258();

    long tone259();

    long tone260();

    long tone261();

    long tone262();

    long tone263();

    long tone264();

    long tone265();

    long tone266();

    long tone267();
}
