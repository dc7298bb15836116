/*
 * Maps each affirmation topic to a lowercase slug string and to a line-art icon outline returned
 * as a Compose Path. A caller turns a slug into an entry with fromSlug, which falls back to
 * SPARKLE when nothing matches, then calls buildPath on that entry. buildPath creates a fresh
 * IconPathDrawer and hands it to the private drawIcon, whose when branch for the entry issues that
 * icon's sequence of drawer calls, then returns the drawer's pathValue. The hand-written
 * coordinates stay within about 1.8 to 22.2 on both axes, and many are tied to each other: shapes
 * mirrored about x = 12, and line ends placed on the edge of a circle or arc drawn just before.
 * weekdayIndex only feeds the weekday branch, where it picks which of seven dots is enlarged.
 */
package app.view.components

import androidx.compose.ui.graphics.Path

/**
 * fromSlug matches against these slug strings, not the constant names, so WOMEN_EMPOWERMENT is
 * reached only through "women-s-empowerment". Because the input is lowercased before an exact
 * comparison, a slug holding an uppercase letter could never match. If two entries shared a slug,
 * only the earlier declared one could be returned.
 */
enum class AffirmationTopic(val slug: String) {
    ABUNDANCE("abundance"),
    ACCEPT_YOURSELF("accept-yourself"),
    ACT_COURAGEOUSLY("act-courageously"),
    ADDICTION("addiction"),
    AFFIRMING_QUESTIONS("affirming-questions"),
    AGING_GRACEFULLY("aging-gracefully"),
    BE_AUTHENTIC("be-authentic"),
    BODY_POSITIVITY("body-positivity"),
    BOOST_SELF_WORTH("boost-self-worth"),
    BOOST_YOUR_SEXUAL_CONFIDENCE("boost-your-sexual-confidence"),
    BUSINESS("business"),
    CALM("calm"),
    CHASE_YOUR_DREAMS("chase-your-dreams"),
    CHERISH_LOVED_ONES("cherish-loved-ones"),
    CONFIDENCE("confidence"),
    COUPLES("couples"),
    DEALING_WITH_CHRONIC_PAIN("dealing-with-chronic-pain"),
    DEPRESSION("depression"),
    DISCOVER_YOUR_PURPOSE("discover-your-purpose"),
    EAT_HEALTHY("eat-healthy"),
    EMBRACE_NEURODIVERSITY("embrace-neurodiversity"),
    ENJOY_NATURE("enjoy-nature"),
    ENJOY_THE_MOMENT("enjoy-the-moment"),
    ESTABLISH_NEW_HABITS("establish-new-habits"),
    FAITH("faith"),
    FEEL_BLESSED("feel-blessed"),
    FEELING_SASSY("feeling-sassy"),
    FERTILITY("fertility"),
    FITNESS("fitness"),
    GRATITUDE("gratitude"),
    GRIEF("grief"),
    HANDLING_FAILURE("handling-failure"),
    HANDLING_PANIC_ATTACKS("handling-panic-attacks"),
    HAPPINESS_LIFE("happiness-life"),
    HARD_TIMES("hard-times"),
    HEAL("heal"),
    HEAL_YOUR_INNER_CHILD("heal-your-inner-child"),
    HEALTH_WELLBEING("health-wellbeing"),
    HEARTBROKEN("heartbroken"),
    HUSTLING("hustling"),
    IGNITE_CREATIVITY("ignite-creativity"),
    IMPROVE_SELF_TALK("improve-self-talk"),
    INCREASE_SELF_ESTEEM("increase-self-esteem"),
    KIDS("kids"),
    LAW_OF_ATTRACTION("law-of-attraction"),
    LET_GO("let-go"),
    LGBTQI("lgbtqi"),
    LOSE_WEIGHT("lose-weight"),
    LOVE_RELATIONSHIPS("love-relationships"),
    LOVING_KINDNESS_MEDITATION("loving-kindness-meditation"),
    MEN("men"),
    MENTAL_HEALTH("mental-heatlh"),
    MORNING("morning"),
    MOTIVATION("motivation"),
    MOTIVATION_QUOTES("motivation-quotes"),
    NEW_BEGINNINGS("new-beginnings"),
    NIGHT_SLEEP("night-sleep"),
    OCTOBER_AFFIRMATIONS("october-affirmations"),
    OVERCOME_ABUSE("overcome-abuse"),
    OVERCOME_TOXIC_RELATIONSHIPS("overcome-toxic-relationships"),
    OVERTHINKING("overthinking"),
    PARENTING("parenting"),
    PEACE("peace"),
    PERSONAL_GROWTH("personal-growth"),
    POSITIVE_THINKING("positive-thinking"),
    POSTPARTUM("postpartum"),
    PRACTICE_CHRISTIANITY("practice-christianity"),
    PRACTICE_FORGIVENESS("practice-forgiveness"),
    PREGNANCY("pregnancy"),
    QUOTES("quotes"),
    RELATIONSHIPS("relationships"),
    ROMANCE("romance"),
    SCHOOL("school"),
    SELF_CARE("self-care"),
    SELF_LOVE("self-love"),
    SETTING_BOUNDARIES("setting-boundaries"),
    SETTING_GOALS("setting-goals"),
    SHORT_AFFIRMATIONS("short-affirmations"),
    SPIRITUAL("spiritual"),
    STOP_SMOKING("stop-smoking"),
    STRESS_ANXIETY("stress-anxiety"),
    TRAUMA("trauma"),
    WEALTH("wealth"),
    WOMEN("women"),
    WOMEN_EMPOWERMENT("women-s-empowerment"),
    WORK_CAREER("work-career"),
    YOU_ARE("you-are"),
    /**
     * Entries from here on are not alphabetical, and OCTOBER_AFFIRMATIONS sits earlier in the
     * list. Declaration order changes ordinal values and the order in which fromSlug scans, but
     * not which entry a slug resolves to, since each slug here is distinct.
     */
    JANUARY_AFFIRMATIONS("january-affirmations"),
    FEBRUARY_AFFIRMATIONS("february-affirmations"),
    MARCH_AFFIRMATIONS("march-affirmations"),
    APRIL_AFFIRMATIONS("april-affirmations"),
    MAY_AFFIRMATIONS("may-affirmations"),
    JUNE_AFFIRMATIONS("june-affirmations"),
    JULY_AFFIRMATIONS("july-affirmations"),
    AUGUST_AFFIRMATIONS("august-affirmations"),
    SEPTEMBER_AFFIRMATIONS("september-affirmations"),
    NOVEMBER_AFFIRMATIONS("november-affirmations"),
    DECEMBER_AFFIRMATIONS("december-affirmations"),
    /**
     * weekdayIndex builds its own Monday-to-Sunday list, so reordering these seven entries leaves
     * the dot each weekday icon enlarges unchanged.
     */
    MONDAY_AFFIRMATIONS("monday-affirmations"),
    TUESDAY_AFFIRMATIONS("tuesday-affirmations"),
    WEDNESDAY_AFFIRMATIONS("wednesday-affirmations"),
    THURSDAY_AFFIRMATIONS("thursday-affirmations"),
    FRIDAY_AFFIRMATIONS("friday-affirmations"),
    SATURDAY_AFFIRMATIONS("saturday-affirmations"),
    SUNDAY_AFFIRMATIONS("sunday-affirmations"),
    CHRISTMAS_AFFIRMATIONS("christmas-affirmations"),
    IMPROVE_AND_GROW("improve-and-grow"),
    NEW_MONTH("new-month"),
    SPEAK_CONFIDENTLY("speak-confidently"),
    VISUALIZE_NEXT_YEAR("visualize-next-year"),
    WITH_YOUR_NAME("with-your-name"),

    // Fallback for unknown slugs.
    SPARKLE("sparkle"),
    /**
     * The semicolon ends the entry list; Kotlin needs it before the members that follow.
     */
    ;

    /** Draws the icon outline. */
    private fun drawIcon(drawer: IconPathDrawer) {
        when (this) {
            // The three circles of radius 2.3 never touch: the lower pair are 7 apart, and the top
            // one is about 4.88 from each (√(3.5² + 3.4²)), just over the 4.6 where they would
            // meet. The cubic beneath starts and ends on the y = 13 line.
            ABUNDANCE -> {
                drawer.moveTo(4f, 13f); drawer.lineTo(20f, 13f)
                drawer.moveTo(4f, 13f); drawer.addCubicTo(20f, 13f, 4.5f, 20.5f, 19.5f, 20.5f)
                drawer.moveTo(10f, 20.6f); drawer.lineTo(14f, 20.6f)
                drawer.addCircle(8.5f, 10f, 2.3f)
                drawer.addCircle(15.5f, 10f, 2.3f)
                drawer.addCircle(12f, 6.6f, 2.3f)
            }
            // The oval is centred at y 10 and has a vertical extent of 7, so its bottom is at 17,
            // where the stem on the next line starts. This shows that the last two arguments act
            // as half-extents.
            ACCEPT_YOURSELF -> {
                drawer.drawRotatedOval(12f, 10f, 5.5f, 7f)
                drawer.moveTo(12f, 17f); drawer.lineTo(12f, 21f)
                drawer.moveTo(9f, 21f); drawer.lineTo(15f, 21f)
                drawer.moveTo(9.4f, 9f); drawer.quadraticTo(11f, 5.6f, 9.4f, 6.4f)
            }
            ACT_COURAGEOUSLY -> {
                // Brave flag
                drawer.moveTo(6f, 21f); drawer.lineTo(6f, 3.6f)
                // The pennant leaves the pole at (6, 4.5), curves out to (18, 4.5), drops straight
                // to (18, 11), and the second cubic returns to the pole at (6, 11). The pole line
                // ends at 3.6, a little above where the flag starts.
                drawer.moveTo(6f, 4.5f); drawer.addCubicTo(18f, 4.5f, 10f, 2.5f, 14f, 6.5f)
                drawer.lineTo(18f, 11f)
                drawer.addCubicTo(6f, 11f, 14f, 13f, 10f, 9f)
                drawer.moveTo(3.5f, 21f); drawer.lineTo(10f, 21f)
            }
            ADDICTION -> {
                // Broken chain links
                drawer.drawRotatedRoundRect(2.5f, 9f, 7.5f, 6f, 3f)
                drawer.drawRotatedRoundRect(14f, 9f, 7.5f, 6f, 3f)
                drawer.moveTo(12f, 4.5f); drawer.lineTo(12f, 6.8f)
                drawer.moveTo(9.2f, 5.6f); drawer.lineTo(10.4f, 7.4f)
                drawer.moveTo(14.8f, 5.6f); drawer.lineTo(13.6f, 7.4f)
                drawer.moveTo(12f, 17.2f); drawer.lineTo(12f, 19.5f)
                drawer.moveTo(9.2f, 18.4f); drawer.lineTo(10.4f, 16.6f)
                drawer.moveTo(14.8f, 18.4f); drawer.lineTo(13.6f, 16.6f)
            }
            AFFIRMING_QUESTIONS -> {
                // Question bubble
                drawer.drawRotatedRoundRect(3f, 3.5f, 18f, 13.5f, 4f)
                // The tail points sit at 7.5, 6.5 and 11. IMPROVE_SELF_TALK reuses the same bubble
                // with its tail at 16.5, 17.5 and 13, the mirror image about x = 12.
                drawer.moveTo(7.5f, 17f); drawer.lineTo(6.5f, 20.5f); drawer.lineTo(11f, 17f)
                // The arc runs 205 degrees, from 195 to 400. The quadratic then continues from its
                // end down to (12, 10.6), and the dot below at y 14.4 completes the question mark.
                drawer.drawArc(12f, 8.4f, 2.2f, 195f, 400f)
                drawer.quadraticTo(12f, 12.2f, 12f, 10.6f)
                drawer.addCircle(12f, 14.4f, 0.35f)
            }
            AGING_GRACEFULLY -> {
                // Hourglass
                drawer.moveTo(6f, 3f); drawer.lineTo(18f, 3f)
                drawer.moveTo(6f, 21f); drawer.lineTo(18f, 21f)
                // The two sides mirror about x = 12 (7.5↔16.5, 10.5↔13.5), and each pair of cubics
                // pinches in to the neck at y 12.
                drawer.moveTo(7.5f, 3f); drawer.addCubicTo(12f, 12f, 7.5f, 8.5f, 10.5f, 10f)
                drawer.addCubicTo(7.5f, 21f, 10.5f, 14f, 7.5f, 15.5f)
                drawer.moveTo(16.5f, 3f); drawer.addCubicTo(12f, 12f, 16.5f, 8.5f, 13.5f, 10f)
                drawer.addCubicTo(16.5f, 21f, 13.5f, 14f, 16.5f, 15.5f)
                drawer.moveTo(8.6f, 20.4f); drawer.quadraticTo(15.4f, 20.4f, 12f, 17f)
                drawer.addCircle(12f, 14.6f, 0.3f)
            }
            BE_AUTHENTIC -> {
                // Fingerprint
                drawer.drawArc(12f, 13f, 8.5f, 205f, 335f)
                drawer.drawArc(12f, 13f, 6f, 185f, 360f)
                drawer.lineTo(18f, 17.5f)
                drawer.moveTo(6f, 13.5f); drawer.lineTo(6f, 16.5f)
                drawer.drawArc(12f, 13f, 3.5f, 170f, 370f)
                drawer.lineTo(15.3f, 19.5f)
                drawer.moveTo(8.5f, 13.6f); drawer.lineTo(8.8f, 19f)
                drawer.moveTo(12f, 12.5f); drawer.lineTo(12f, 20.5f)
            }
            BODY_POSITIVITY -> {
                // Head and shoulders
                drawer.addCircle(12f, 6.5f, 3f)
                drawer.moveTo(4.5f, 20.5f); drawer.addCubicTo(19.5f, 20.5f, 4.5f, 12.5f, 19.5f, 12.5f)
                // This is the same drawDropIcon helper the heart icons use, drawn here as a small
                // 4.4 by 4 shape on the chest.
                drawer.drawDropIcon(9.8f, 15.6f, 4.4f, 4f)
            }
            BOOST_SELF_WORTH -> {
                // Diamond
                drawer.drawPolyline(7f to 4.5f, 17f to 4.5f, 21f to 9.5f, 12f to 21f, 3f to 9.5f)
                drawer.moveTo(3f, 9.5f); drawer.lineTo(21f, 9.5f)
                drawer.moveTo(7f, 4.5f); drawer.lineTo(9.5f, 9.5f)
                drawer.lineTo(12f, 4.5f); drawer.lineTo(14.5f, 9.5f); drawer.lineTo(17f, 4.5f)
                drawer.moveTo(9.5f, 9.5f); drawer.lineTo(12f, 21f); drawer.lineTo(14.5f, 9.5f)
            }
            BOOST_YOUR_SEXUAL_CONFIDENCE -> {
                // Lips
                drawer.moveTo(3f, 12f)
                drawer.addCubicTo(9f, 7.2f, 5.2f, 9.4f, 7f, 7.2f)
                drawer.addCubicTo(12f, 8.6f, 10.4f, 7.2f, 11.2f, 7.8f)
                drawer.addCubicTo(15f, 7.2f, 12.8f, 7.8f, 13.6f, 7.2f)
                drawer.addCubicTo(21f, 12f, 17f, 7.2f, 18.8f, 9.4f)
                drawer.addCubicTo(3f, 12f, 17.5f, 18f, 6.5f, 18f)
                drawer.moveTo(3f, 12f); drawer.addCubicTo(21f, 12f, 8f, 13.6f, 16f, 13.6f)
            }
            BUSINESS -> {
                // Bar chart with rising arrow
                drawer.drawRotatedRoundRect(4f, 15f, 3f, 5f, 0.8f)
                drawer.drawRotatedRoundRect(10.5f, 12f, 3f, 8f, 0.8f)
                drawer.drawRotatedRoundRect(17f, 9f, 3f, 11f, 0.8f)
                drawer.moveTo(4f, 10.5f); drawer.lineTo(9f, 6.5f)
                drawer.lineTo(12.5f, 8.8f); drawer.lineTo(19.5f, 3.5f)
                drawer.moveTo(16f, 3.5f); drawer.lineTo(19.5f, 3.5f); drawer.lineTo(19.5f, 7f)
            }
            CALM -> {
                // Lotus flower (petals + base)
                drawer.moveTo(12f, 6f)
                drawer.addCubicTo(12f, 17f, 15.5f, 9.5f, 15.5f, 14f)
                drawer.addCubicTo(12f, 6f, 8.5f, 14f, 8.5f, 9.5f)
                drawer.moveTo(12f, 17f)
                drawer.addCubicTo(3.5f, 10f, 6.5f, 17f, 3.5f, 14f)
                drawer.addCubicTo(9.6f, 12f, 6.5f, 10f, 8.5f, 10.8f)
                drawer.moveTo(12f, 17f)
                drawer.addCubicTo(20.5f, 10f, 17.5f, 17f, 20.5f, 14f)
                drawer.addCubicTo(14.4f, 12f, 17.5f, 10f, 15.5f, 10.8f)
                drawer.moveTo(5f, 20f); drawer.lineTo(19f, 20f)
            }
            CHASE_YOUR_DREAMS -> {
                // Shooting star with trail
                drawer.drawStarShape(15f, 9f, 5.5f, 2.4f)
                drawer.moveTo(3.5f, 20.5f); drawer.lineTo(9.2f, 14.8f)
                drawer.moveTo(3f, 15.5f); drawer.lineTo(6.5f, 12.3f)
                drawer.moveTo(8f, 21f); drawer.lineTo(11.2f, 17.8f)
            }
            CHERISH_LOVED_ONES -> {
                // Heart carried by hands
                drawer.drawDropIcon(7f, 3.5f, 10f, 9f)
                drawer.moveTo(4f, 13f); drawer.addCubicTo(20f, 13f, 4f, 21f, 20f, 21f)
                drawer.moveTo(4f, 13f); drawer.lineTo(2.8f, 11.6f)
                drawer.moveTo(20f, 13f); drawer.lineTo(21.2f, 11.6f)
            }
            CONFIDENCE -> {
                // Medal with star ribbon
                drawer.addCircle(12f, 15f, 5.5f)
                drawer.drawStarShape(12f, 15f, 2.8f, 1.2f)
                // The two ribbons mirror about x = 12 (9↔15, 6.5↔17.5, 10.5↔13.5, 12.4↔11.6) and
                // stop short of the medal circle, which tops out at y 9.5.
                drawer.drawPolyline(9f to 10.6f, 6.5f to 3f, 10.5f to 3f, 12.4f to 9.5f)
                drawer.drawPolyline(15f to 10.6f, 17.5f to 3f, 13.5f to 3f, 11.6f to 9.5f)
            }
            COUPLES -> {
                // Two interwoven circles
                drawer.addCircle(9f, 14f, 5f)
                drawer.addCircle(15f, 14f, 5f)
                drawer.drawPolyline(13.4f to 7f, 15f to 5.2f, 16.6f to 7f, 15f to 9f)
            }
            DEALING_WITH_CHRONIC_PAIN -> {
                // Bandage with dots
                drawer.drawRotatedRoundRect(2.5f, 8.5f, 19f, 7f, 3.5f, -45f)
                drawer.drawRotatedRoundRect(9f, 9f, 6f, 6f, 1f, -45f)
                drawer.addCircle(12f, 10.7f, 0.35f)
                drawer.addCircle(12f, 13.3f, 0.35f)
                drawer.addCircle(10.7f, 12f, 0.35f)
                drawer.addCircle(13.3f, 12f, 0.35f)
            }
            DEPRESSION -> {
                // The small circle and its four rays share the centre (17.5, 7), with rays running
                // from 3.9 to 5.2 out, beyond the 2.6 radius. drawBowl is shared with
                // POSITIVE_THINKING (-3.5) and APRIL_AFFIRMATIONS (-4); only its argument differs.
                drawer.addCircle(17.5f, 7f, 2.6f)
                drawer.drawSegmentPair(17.5f, 7f, 270f, 3.9f, 5.2f)
                drawer.drawSegmentPair(17.5f, 7f, 225f, 3.9f, 5.2f)
                drawer.drawSegmentPair(17.5f, 7f, 315f, 3.9f, 5.2f)
                drawer.drawSegmentPair(17.5f, 7f, 0f, 3.9f, 5.2f)
                drawer.drawBowl(0f)
            }
            DISCOVER_YOUR_PURPOSE -> {
                // Compass
                drawer.addCircle(12f, 12f, 9f)
                // The needle reaches 6.5 above and below the centre (5.5 and 18.5), inside the
                // radius-9 rim, and 2.2 to each side.
                drawer.drawPolyline(
                    12f to 5.5f,
                    14.2f to 12f,
                    12f to 18.5f,
                    9.8f to 12f
                )
                drawer.moveTo(9.8f, 12f); drawer.lineTo(14.2f, 12f)
            }
            EAT_HEALTHY -> {
                // Apple with leaf
                drawer.moveTo(12f, 8.2f)
                // The body mirrors about x = 12: the first cubic and the last share their ends
                // (4↔20) with the control order reversed. It closes back at (12, 8.2), where the
                // stem starts.
                drawer.addCubicTo(4f, 10f, 9f, 6.2f, 4f, 6.8f)
                drawer.addCubicTo(9f, 20.5f, 4f, 14f, 6f, 20.5f)
                drawer.addCubicTo(12f, 19.5f, 10.5f, 20.5f, 11f, 19.5f)
                drawer.addCubicTo(15f, 20.5f, 13f, 19.5f, 13.5f, 20.5f)
                drawer.addCubicTo(20f, 10f, 18f, 20.5f, 20f, 14f)
                drawer.addCubicTo(12f, 8.2f, 20f, 6.8f, 15f, 6.2f)
                drawer.moveTo(12f, 8.2f); drawer.quadraticTo(12.8f, 3.5f, 12f, 5.5f)
                drawer.drawRotatedChevron(12.8f, 5f, 330f, 5f, 1.6f)
            }
            EMBRACE_NEURODIVERSITY -> {
                // Infinity symbol
                drawer.moveTo(12f, 12f); drawer.addCubicTo(7f, 8f, 10.5f, 10f, 9f, 8f)
                drawer.addCubicTo(3f, 12f, 4.8f, 8f, 3f, 9.8f)
                drawer.addCubicTo(7f, 16f, 3f, 14.2f, 4.8f, 16f)
                drawer.addCubicTo(12f, 12f, 9f, 16f, 10.5f, 14f)
                drawer.addCubicTo(17f, 8f, 13.5f, 10f, 15f, 8f)
                drawer.addCubicTo(21f, 12f, 19.2f, 8f, 21f, 9.8f)
                drawer.addCubicTo(17f, 16f, 21f, 14.2f, 19.2f, 16f)
                drawer.addCubicTo(12f, 12f, 15f, 16f, 13.5f, 14f)
            }
            ENJOY_NATURE -> {
                // Tree
                drawer.addCircle(12f, 9f, 6f)
                drawer.moveTo(12f, 21f); drawer.lineTo(12f, 11f)
                drawer.moveTo(12f, 13.5f); drawer.lineTo(9.6f, 11.1f)
                drawer.moveTo(12f, 15f); drawer.lineTo(14.4f, 12.6f)
                drawer.moveTo(7f, 21f); drawer.lineTo(17f, 21f)
            }
            ENJOY_THE_MOMENT -> {
                // Coffee / tea cup with steam
                drawer.moveTo(5f, 10f); drawer.lineTo(5.8f, 17f)
                // This call shows the argument order: the stroke is at (5.8, 17), curves to (8,
                // 20) with the control point (6, 20), and the lineTo after it continues along the
                // base from there.
                drawer.quadraticTo(8f, 20f, 6f, 20f)
                drawer.lineTo(14f, 20f)
                drawer.quadraticTo(16.2f, 17f, 16f, 20f)
                drawer.lineTo(17f, 10f)
                // closePath joins (17, 10) back to the starting point (5, 10), which draws the
                // rim. The handle and the two steam curves are separate strokes after it.
                drawer.closePath()
                drawer.moveTo(16.8f, 12f); drawer.addCubicTo(16.3f, 16.6f, 20.8f, 11.8f, 20.8f, 16.7f)
                drawer.moveTo(9f, 8f); drawer.addCubicTo(9f, 3f, 7.5f, 6.5f, 10.5f, 4.5f)
                drawer.moveTo(13f, 8f); drawer.addCubicTo(13f, 3f, 11.5f, 6.5f, 14.5f, 4.5f)
            }
            ESTABLISH_NEW_HABITS -> {
                // drawCrossIcon is the shared base for this icon, the weekday icons and NEW_MONTH;
                // each branch only adds its own mark. Here the mark is a check from (8.5, 14.6)
                // through (11, 17) to (15.5, 12.5).
                drawer.drawCrossIcon()
                drawer.moveTo(8.5f, 14.6f); drawer.lineTo(11f, 17f); drawer.lineTo(15.5f, 12.5f)
            }
            FAITH -> {
                // Prayer candle with flame
                drawer.drawRotatedRoundRect(9f, 11.5f, 6f, 9.5f, 1f)
                drawer.moveTo(12f, 3.2f); drawer.addCubicTo(12f, 9.2f, 15.5f, 6.3f, 14.8f, 9.2f)
                drawer.addCubicTo(12f, 3.2f, 9.2f, 9.2f, 8.5f, 6.3f)
                drawer.moveTo(12f, 9.2f); drawer.lineTo(12f, 11.5f)
            }
            FEEL_BLESSED -> {
                // The bowl runs from (3.5, 13) through (12, 20) to (20.5, 13). The three rays
                // above fan out from the middle one, which runs from 8.8 up to 4.
                drawer.moveTo(3.5f, 13f); drawer.addCubicTo(12f, 20f, 3.5f, 17.5f, 7.5f, 20f)
                drawer.addCubicTo(20.5f, 13f, 16.5f, 20f, 20.5f, 17.5f)
                drawer.moveTo(12f, 20f); drawer.lineTo(12f, 16f)
                drawer.moveTo(12f, 8.8f); drawer.lineTo(12f, 4f)
                drawer.moveTo(7.5f, 9.8f); drawer.lineTo(5.6f, 6.6f)
                drawer.moveTo(16.5f, 9.8f); drawer.lineTo(18.4f, 6.6f)
            }
            FEELING_SASSY -> {
                drawer.moveTo(5f, 8.5f)
                drawer.addCubicTo(19.5f, 20.5f, 4.5f, 16f, 11f, 21.5f)
                drawer.addCubicTo(9.8f, 7.4f, 14.5f, 16.5f, 11f, 12.5f)
                drawer.moveTo(3.8f, 9f); drawer.quadraticTo(11.2f, 7.2f, 7f, 5.2f)
                drawer.moveTo(7.4f, 6.4f); drawer.addCubicTo(9f, 2.5f, 7.2f, 4.5f, 7.8f, 3f)
            }
            FERTILITY -> {
                // The two leaves are drawn at 215 and 325 degrees, mirror images either side of
                // the stem, which runs from 17 up to 12.5.
                drawer.addEggShape(12f, 4f, 6f, 16.5f)
                drawer.moveTo(12f, 17f); drawer.lineTo(12f, 12.5f)
                drawer.drawRotatedChevron(12f, 13.8f, 215f, 3.6f, 1.3f)
                drawer.drawRotatedChevron(12f, 12.6f, 325f, 3.6f, 1.3f)
            }
            FITNESS -> {
                // Dumbbell with weights
                drawer.moveTo(7f, 12f); drawer.lineTo(17f, 12f)
                drawer.drawRotatedRoundRect(4.5f, 7.5f, 2.5f, 9f, 1f)
                drawer.drawRotatedRoundRect(17f, 7.5f, 2.5f, 9f, 1f)
                drawer.drawRotatedRoundRect(2.5f, 9.5f, 2f, 5f, 0.8f)
                drawer.drawRotatedRoundRect(19.5f, 9.5f, 2f, 5f, 0.8f)
            }
            GRATITUDE -> {
                // Flower
                repeat(6) { i ->
                    val a = i * 60f - 90f
                    // The point is computed once per petal and used both as its position and,
                    // together with a, as its rotation, so each petal lines up with its own angle.
                    val c = IconPathDrawer.pointOnCircle(12f, 9f, 4f, a)
                    drawer.drawRotatedRect(
                        c.x, c.y,
                        2.2f, 1.4f, a,
                    )
                }
                drawer.moveTo(12f, 15.4f); drawer.lineTo(12f, 21f)
                drawer.drawRotatedChevron(12f, 18.6f, 320f, 4f, 1.4f)
                drawer.addCircle(12f, 9f, 1.2f)
            }
            GRIEF -> {
                // Teardrop
                drawer.addTeardrop(12f, 3.5f, 6f, 17f, true)
                // The highlight stroke sits inside the drop on its left side.
                drawer.moveTo(9f, 14.5f); drawer.quadraticTo(10.6f, 17.6f, 9f, 16.6f)
            }
            HANDLING_FAILURE -> {
                // Arrow bouncing back up
                drawer.moveTo(3f, 7f)
                drawer.addCubicTo(10f, 17f, 5f, 12f, 7.5f, 17f)
                drawer.addCubicTo(20f, 5f, 13f, 17f, 16.5f, 10f)
                drawer.moveTo(16.2f, 5.3f); drawer.lineTo(20f, 5f); drawer.lineTo(20.4f, 8.8f)
            }
            HANDLING_PANIC_ATTACKS -> {
                // The square spans 4 to 20 with corner rounding 4. The small arrowhead at the top
                // marks a direction along its edge near x 12.
                drawer.drawRotatedRoundRect(4f, 4f, 16f, 16f, 4f)
                drawer.moveTo(11f, 2.7f); drawer.lineTo(12.4f, 4f); drawer.lineTo(11f, 5.3f)
            }
            HAPPINESS_LIFE -> {
                // Smiling face
                drawer.addCircle(12f, 12f, 9f)
                // With y growing downward, arcs from 200 to 340 lie above their centres, so the
                // eyes arch up, and 25 to 155 lies below, so the mouth curves as a smile.
                drawer.drawArc(9f, 10.5f, 1.4f, 200f, 340f)
                drawer.drawArc(15f, 10.5f, 1.4f, 200f, 340f)
                drawer.drawArc(12f, 12.5f, 4.5f, 25f, 155f)
            }
            HARD_TIMES -> {
                // Umbrella in the rain
                drawer.drawArc(12f, 12f, 9f, 180f, 360f)
                drawer.quadraticTo(15f, 12f, 18f, 10f)
                drawer.quadraticTo(9f, 12f, 12f, 10f)
                drawer.quadraticTo(3f, 12f, 6f, 10f)
                // The handle line ends at (12, 19). The hook arc has centre 10.5 and radius 1.5,
                // so its 0-degree start, 10.5 + 1.5 = 12, is that same point.
                drawer.moveTo(12f, 11f); drawer.lineTo(12f, 19f); drawer.drawArc(10.5f, 19f, 1.5f, 0f, 180f, true)
                drawer.moveTo(5.5f, 15.5f); drawer.lineTo(4.8f, 17.5f)
                drawer.moveTo(19f, 15.5f); drawer.lineTo(18.3f, 17.5f)
                drawer.moveTo(16.5f, 18.5f); drawer.lineTo(15.8f, 20.5f)
            }
            HEAL -> {
                // HEAL, HEARTBROKEN and SELF_LOVE share this 18 by 16 heart as their base and
                // differ only in the overlay. Here the overlay is a plus with arms 3 long on each
                // side of (12, 12.5).
                drawer.drawDropIcon(3f, 4f, 18f, 16f)
                drawer.moveTo(12f, 9.5f); drawer.lineTo(12f, 15.5f)
                drawer.moveTo(9f, 12.5f); drawer.lineTo(15f, 12.5f)
            }
            HEAL_YOUR_INNER_CHILD -> {
                // Teddy bear face
                drawer.addCircle(6.6f, 7f, 2.3f)
                drawer.addCircle(17.4f, 7f, 2.3f)
                drawer.addCircle(12f, 13f, 7f)
                drawer.drawRotatedOval(12f, 15.6f, 3f, 2.2f)
                drawer.addCircle(9.3f, 11.4f, 0.4f)
                drawer.addCircle(14.7f, 11.4f, 0.4f)
                drawer.addCircle(12f, 14.8f, 0.6f)
            }
            HEALTH_WELLBEING -> {
                // Pulse heart rate line
                drawer.moveTo(2.5f, 12.5f); drawer.lineTo(7f, 12.5f); drawer.lineTo(9f, 8.5f)
                drawer.lineTo(12f, 17f); drawer.lineTo(14.5f, 6f); drawer.lineTo(16.5f, 12.5f)
                drawer.lineTo(21.5f, 12.5f)
            }
            HEARTBROKEN -> {
                // Broken heart
                drawer.drawDropIcon(3f, 4f, 18f, 16f)
                // The crack zigzags from the heart's top notch at y 8.3 down to 19.
                drawer.moveTo(12f, 8.3f); drawer.lineTo(10.4f, 11.2f); drawer.lineTo(13.4f, 13.6f)
                drawer.lineTo(11.4f, 16.6f); drawer.lineTo(12f, 19f)
            }
            HUSTLING -> {
                // Lightning bolt
                drawer.drawPolyline(13.5f to 2.5f, 5.5f to 13.5f, 11.5f to 13.5f, 10.5f to 21.5f, 18.5f to 10.5f, 12.5f to 10.5f)
            }
            IGNITE_CREATIVITY -> {
                // Lightbulb
                drawer.drawArc(12f, 9.5f, 6f, 135f, 405f)
                drawer.lineTo(15f, 17f)
                drawer.moveTo(7.76f, 13.74f); drawer.lineTo(9f, 17f)
                drawer.moveTo(9f, 17f); drawer.lineTo(15f, 17f)
                drawer.moveTo(9.6f, 19.2f); drawer.lineTo(14.4f, 19.2f)
                drawer.moveTo(10.6f, 21.2f); drawer.lineTo(13.4f, 21.2f)
            }
            IMPROVE_SELF_TALK -> {
                // Speech bubble with heart
                drawer.drawRotatedRoundRect(3f, 3.5f, 18f, 13.5f, 4f)
                drawer.moveTo(16.5f, 17f); drawer.lineTo(17.5f, 20.5f); drawer.lineTo(13f, 17f)
                // The heart spans x 8.5 to 15.5, centred on 12, and y 6.8 to 13.8, inside the
                // bubble's 3.5 to 17.
                drawer.drawDropIcon(8.5f, 6.8f, 7f, 7f)
            }
            INCREASE_SELF_ESTEEM -> {
                // Star
                drawer.drawStarShape(12f, 12.5f, 9.5f, 4.2f)
            }
            KIDS -> {
                // Balloon
                drawer.drawRotatedOval(12f, 9f, 5.5f, 6.5f)
                drawer.drawPolyline(11f to 16.8f, 12f to 15.5f, 13f to 16.8f)
                drawer.moveTo(12f, 16.8f); drawer.addCubicTo(12f, 22f, 10f, 18.5f, 14f, 20f)
            }
            LAW_OF_ATTRACTION -> {
                // Magnet
                drawer.moveTo(5f, 6f); drawer.lineTo(5f, 12f)
                drawer.addCubicTo(19f, 12f, 5f, 21.3f, 19f, 21.3f)
                drawer.lineTo(19f, 6f); drawer.lineTo(15f, 6f); drawer.lineTo(15f, 12f)
                drawer.addCubicTo(9f, 12f, 15f, 16f, 9f, 16f)
                drawer.lineTo(9f, 6f); drawer.closePath()
                drawer.moveTo(5f, 9f); drawer.lineTo(9f, 9f)
                drawer.moveTo(15f, 9f); drawer.lineTo(19f, 9f)
            }
            LET_GO -> {
                // Dandelion
                drawer.moveTo(10.5f, 21f); drawer.quadraticTo(12f, 11.5f, 12.4f, 16f)
                // For i = 0 to 6 the angles are -225, -180, -135, -90, -45, 0 and 45: seven seeds
                // spread over 270 degrees, leaving the gap at the bottom where the stem rises.
                repeat(7) { i ->
                    val a = i * 45f - 225f
                    // Each seed stroke runs from radius 1.2 to 4 around (12, 8), and its tip dot
                    // sits just beyond it at radius 4.6 on the same angle.
                    drawer.drawSegmentPair(12f, 8f, a, 1.2f, 4f)
                    val c = IconPathDrawer.pointOnCircle(12f, 8f, 4.6f, a)
                    drawer.addCircle(
                        c.x, c.y,
                        0.55f
                    )
                }
                // This lone stroke at the upper right is a seed drifting away from the head.
                drawer.moveTo(19.5f, 4.5f); drawer.lineTo(17.4f, 6.4f)
            }
            LGBTQI -> {
                // Rainbow
                drawer.drawArc(12f, 18f, 9f, 180f, 360f)
                drawer.drawArc(12f, 18f, 6.5f, 180f, 360f)
                drawer.drawArc(12f, 18f, 4f, 180f, 360f)
                drawer.moveTo(2f, 18f); drawer.lineTo(22f, 18f)
            }
            LOSE_WEIGHT -> {
                // Bathroom scale
                drawer.drawRotatedRoundRect(3.5f, 4f, 17f, 17f, 4f)
                drawer.drawArc(12f, 11.5f, 4.5f, 200f, 340f)
                // The needle runs from the dial centre to (13.8, 8.2), about √(1.8² + 3.3²) ≈ 3.76
                // long, so it stays inside the dial's radius of 4.5.
                drawer.moveTo(12f, 11.5f); drawer.lineTo(13.8f, 8.2f)
            }
            LOVE_RELATIONSHIPS -> {
                // Heart pierced by an arrow
                drawer.drawDropIcon(5f, 5f, 14f, 13f)
                drawer.moveTo(3f, 19.5f); drawer.lineTo(8.6f, 14.8f)
                drawer.moveTo(18.2f, 6.6f); drawer.lineTo(21f, 4.3f)
                drawer.moveTo(21f, 4.3f); drawer.lineTo(17.7f, 4.7f)
                drawer.moveTo(21f, 4.3f); drawer.lineTo(20.6f, 7.6f)
                drawer.moveTo(3f, 19.5f); drawer.lineTo(3.2f, 17f)
                drawer.moveTo(3f, 19.5f); drawer.lineTo(5.5f, 19.3f)
            }
            LOVING_KINDNESS_MEDITATION -> {
                // Heart with rays
                drawer.drawDropIcon(7.5f, 8f, 9f, 8.5f)
                // The five rays run from 180 through 270 to 0 in 45-degree steps, fanning over the
                // heart's upper half between radii 7.5 and 9.8.
                listOf(180f, 225f, 270f, 315f, 0f).forEach { a ->
                    drawer.drawSegmentPair(12f, 12.5f, a, 7.5f, 9.8f)
                }
            }
            MEN -> {
                // Male symbol
                drawer.addCircle(10f, 14f, 6f)
                drawer.moveTo(14.3f, 9.7f); drawer.lineTo(20f, 4f)
                drawer.moveTo(15f, 4f); drawer.lineTo(20f, 4f); drawer.lineTo(20f, 9f)
            }
            MENTAL_HEALTH -> {
                // Brain
                drawer.moveTo(12f, 4f); drawer.addCubicTo(5.5f, 6.5f, 9.5f, 3f, 6.5f, 4f)
                drawer.addCubicTo(4f, 12f, 4f, 7.5f, 3.5f, 10f)
                drawer.addCubicTo(6f, 18.5f, 4.5f, 15f, 4.5f, 17.5f)
                drawer.addCubicTo(12f, 20f, 8f, 20f, 11f, 20.5f)
                drawer.moveTo(12f, 4f); drawer.addCubicTo(18.5f, 6.5f, 14.5f, 3f, 17.5f, 4f)
                drawer.addCubicTo(20f, 12f, 20f, 7.5f, 20.5f, 10f)
                drawer.addCubicTo(18f, 18.5f, 19.5f, 15f, 19.5f, 17.5f)
                drawer.addCubicTo(12f, 20f, 16f, 20f, 13f, 20.5f)
                drawer.moveTo(12f, 4f); drawer.lineTo(12f, 20f)
                drawer.moveTo(7f, 9f); drawer.quadraticTo(10f, 10.5f, 8.5f, 8f)
                drawer.moveTo(6.5f, 14f); drawer.quadraticTo(9.5f, 14.5f, 8f, 12.5f)
                drawer.moveTo(17f, 9f); drawer.quadraticTo(14f, 10.5f, 15.5f, 8f)
                drawer.moveTo(17.5f, 14f); drawer.quadraticTo(14.5f, 14.5f, 16f, 12.5f)
            }
            MORNING -> {
                // Sunrise over horizon
                drawer.moveTo(3f, 17f); drawer.lineTo(21f, 17f)
                drawer.drawArc(12f, 17f, 5f, 180f, 360f)
                listOf(205f, 240f, 270f, 300f, 335f)
                    .forEach { a -> drawer.drawSegmentPair(12f, 17f, a, 6.8f, 8.8f) }
                drawer.moveTo(7f, 20.5f); drawer.lineTo(17f, 20.5f)
            }
            MOTIVATION -> {
                // Rocket with flame
                drawer.moveTo(12f, 2.5f)
                // The body runs from the nose (12, 2.5) down the right side, across the base at y
                // 14.5 and back up. The fins mirror about x = 12 (8.6↔15.4, 5.5↔18.5), and the
                // flame is two cubics below the base.
                drawer.addCubicTo(15.5f, 14.5f, 15.5f, 5.5f, 16f, 10f)
                drawer.lineTo(8.5f, 14.5f)
                drawer.addCubicTo(12f, 2.5f, 8f, 10f, 8.5f, 5.5f)
                drawer.drawPolyline(8.6f to 11.5f, 5.5f to 15f, 5.5f to 17.5f, 8.5f to 14.5f)
                drawer.drawPolyline(15.4f to 11.5f, 18.5f to 15f, 18.5f to 17.5f, 15.5f to 14.5f)
                drawer.addCircle(12f, 8.5f, 1.6f)
                drawer.moveTo(10f, 16.2f); drawer.addCubicTo(12f, 21.5f, 10f, 18.5f, 11.5f, 20f)
                drawer.addCubicTo(14f, 16.2f, 12.5f, 20f, 14f, 18.5f)
            }
            MOTIVATION_QUOTES -> {
                // Two quotation marks
                listOf(0f, 9f).forEach { ox ->
                    drawer.drawRotatedRoundRect(3.5f + ox, 6f, 6f, 5.5f, 1.6f)
                    drawer.moveTo(9.5f + ox, 9f); drawer.quadraticTo(5f + ox, 18f, 9.5f + ox, 15f)
                }
            }
            NEW_BEGINNINGS -> {
                // Open door
                drawer.moveTo(5f, 21f); drawer.lineTo(5f, 3f); drawer.lineTo(17f, 3f); drawer.lineTo(17f, 21f)
                drawer.drawPolyline(5f to 3f, 11.5f to 5f, 11.5f to 19.5f, 5f to 21f)
                drawer.moveTo(3f, 21f); drawer.lineTo(21f, 21f)
                drawer.addCircle(10f, 12.5f, 0.35f)
            }
            NIGHT_SLEEP -> {
                // Crescent moon with a star
                drawer.drawArc(11f, 13f, 7.5f, 70f, 290f)
                drawer.addCubicTo(13.57f, 20.05f, 8f, 9f, 8f, 17f)
                drawer.drawStarShape(18.5f, 6f, 2.4f, 1.0f)
            }
            OCTOBER_AFFIRMATIONS -> {
                // Pumpkin with stem
                drawer.drawRotatedOval(12f, 14f, 9f, 6.5f)
                drawer.drawRotatedOval(12f, 14f, 3.5f, 6.5f)
                drawer.moveTo(12f, 7.5f); drawer.addCubicTo(13.5f, 3.5f, 12f, 5f, 12.5f, 3.8f)
            }
            OVERCOME_ABUSE -> {
                // The upper stroke mirrors about x = 12, with ends 2.5 and 21.5 on y 11. The two
                // quadratics below form a separate stroke.
                drawer.moveTo(2.5f, 11f); drawer.addCubicTo(12f, 12.5f, 6f, 6f, 10f, 6.5f)
                drawer.addCubicTo(21.5f, 11f, 14f, 6.5f, 18f, 6f)
                drawer.moveTo(10f, 18f); drawer.quadraticTo(13.5f, 18.5f, 11.6f, 15.6f)
                drawer.quadraticTo(17f, 18f, 15.4f, 15.6f)
            }
            OVERCOME_TOXIC_RELATIONSHIPS -> {
                // Broken circle with arrow
                drawer.drawArc(10f, 12f, 7.5f, 40f, 320f)
                drawer.moveTo(8.5f, 12f); drawer.lineTo(21f, 12f)
                drawer.moveTo(17.5f, 8.5f); drawer.lineTo(21f, 12f); drawer.lineTo(17.5f, 15.5f)
            }
            OVERTHINKING -> {
                // Tangled line
                drawer.moveTo(2.5f, 16f); drawer.addCubicTo(7f, 6f, 2.5f, 10f, 4f, 6f)
                drawer.addCubicTo(9f, 15.5f, 10f, 6f, 11.5f, 14f)
                drawer.addCubicTo(6f, 11f, 6.5f, 17f, 4.5f, 12.5f)
                drawer.addCubicTo(13f, 9f, 7.5f, 9.5f, 10.5f, 8f)
                drawer.addCubicTo(13.5f, 15f, 15.5f, 10f, 15.5f, 14f)
                drawer.addCubicTo(12.5f, 12f, 11.5f, 16f, 10.5f, 13f)
                drawer.addCubicTo(17f, 12f, 14f, 11f, 15.5f, 12f)
                drawer.lineTo(19.5f, 12f)
            }
            PARENTING -> {
                // Adult and child
                drawer.addCircle(9f, 6.5f, 3f)
                drawer.moveTo(3f, 20f); drawer.addCubicTo(15f, 20f, 3f, 12f, 15f, 12f)
                drawer.addCircle(16.5f, 11.5f, 2.2f)
                drawer.moveTo(13f, 20f); drawer.addCubicTo(20.5f, 20f, 13f, 15f, 20.5f, 15f)
            }
            PEACE -> {
                // Circle with peace lines
                drawer.addCircle(12f, 12f, 9f)
                drawer.moveTo(12f, 3f); drawer.lineTo(12f, 21f)
                drawer.moveTo(12f, 12f); drawer.lineTo(5.6f, 18.4f)
                drawer.moveTo(12f, 12f); drawer.lineTo(18.4f, 18.4f)
            }
            PERSONAL_GROWTH -> {
                // Sprouting plant
                drawer.moveTo(12f, 21f); drawer.lineTo(12f, 10f)
                // The two leaves at 210 and 320 degrees sprout from opposite sides of the stem at
                // different heights (14 and 10.5).
                drawer.drawRotatedChevron(12f, 14f, 210f, 7.5f, 2.4f)
                drawer.drawRotatedChevron(12f, 10.5f, 320f, 7.5f, 2.4f)
                drawer.moveTo(7f, 21f); drawer.lineTo(17f, 21f)
            }
            POSITIVE_THINKING -> {
                // Thought bubble with a plus
                drawer.drawBowl(-3.5f)
                drawer.addCircle(6.5f, 18.2f, 1f)
                drawer.addCircle(4.4f, 20.6f, 0.6f)
                drawer.moveTo(12f, 9.2f); drawer.lineTo(12f, 13.8f)
                drawer.moveTo(9.7f, 11.5f); drawer.lineTo(14.3f, 11.5f)
            }
            POSTPARTUM -> {
                // Baby stroller
                drawer.moveTo(11f, 11f); drawer.lineTo(11f, 4f)
                drawer.drawArc(11f, 11f, 7f, 270f, 360f, true)
                drawer.moveTo(4f, 11f); drawer.lineTo(18f, 11f)
                // The basket curves from (18, 11) down to (11, 17) and back up to (4, 11). The
                // handle and the two radius-1.7 wheels are separate strokes.
                drawer.addCubicTo(11f, 17f, 18f, 14.5f, 15f, 17f)
                drawer.addCubicTo(4f, 11f, 7f, 17f, 4f, 14.5f)
                drawer.moveTo(4f, 11f); drawer.lineTo(2.5f, 8.5f)
                drawer.addCircle(7.5f, 19.6f, 1.7f)
                drawer.addCircle(14.5f, 19.6f, 1.7f)
            }
            PRACTICE_CHRISTIANITY -> {
                // Cross
                drawer.drawPolyline(
                    10.5f to 3f, 13.5f to 3f, 13.5f to 7f, 17.5f to 7f, 17.5f to 10f,
                    13.5f to 10f, 13.5f to 21f, 10.5f to 21f, 10.5f to 10f,
                    6.5f to 10f, 6.5f to 7f, 10.5f to 7f
                )
            }
            PRACTICE_FORGIVENESS -> {
                // Olive branch
                drawer.moveTo(4.5f, 20.5f); drawer.addCubicTo(19.5f, 4f, 9f, 14f, 13f, 8f)
                // The leaves alternate sides along the stem, their angles switching between about
                // 220 and 25 to 30. The last, smaller leaf at 300 degrees tips the branch at its
                // end (19.5, 4).
                drawer.drawRotatedChevron(7.6f, 17f, 225f, 4.2f, 1.5f)
                drawer.drawRotatedChevron(10.2f, 13.8f, 30f, 4.2f, 1.5f)
                drawer.drawRotatedChevron(12.6f, 10.8f, 220f, 4.2f, 1.5f)
                drawer.drawRotatedChevron(15.6f, 7.6f, 25f, 4.2f, 1.5f)
                drawer.drawRotatedChevron(19.5f, 4f, 300f, 3.4f, 1.3f)
            }
            PREGNANCY -> {
                // Pregnant silhouette
                drawer.addCircle(10.2f, 4.4f, 2.4f)
                // The back curve and the belly curve both start just below the head at y 7.6. The
                // belly bulges out to x 19.5 before the lineTo closes it near the feet at (12.2,
                // 21.5).
                drawer.moveTo(8.8f, 7.6f); drawer.addCubicTo(9.2f, 21.5f, 6.8f, 12f, 7f, 17f)
                drawer.moveTo(11.6f, 7.6f); drawer.addCubicTo(12.2f, 11f, 11.8f, 9f, 12.6f, 10f)
                drawer.addCubicTo(12f, 19f, 19.5f, 11.5f, 19.5f, 19f)
                drawer.lineTo(12.2f, 21.5f)
            }
            QUOTES -> {
                // Open book
                drawer.moveTo(12f, 6f); drawer.addCubicTo(3f, 5f, 9f, 4f, 5f, 4f); drawer.lineTo(3f, 18f)
                drawer.addCubicTo(12f, 19.5f, 6f, 17.5f, 10f, 18f)
                drawer.moveTo(12f, 6f); drawer.addCubicTo(21f, 5f, 15f, 4f, 19f, 4f)
                drawer.lineTo(21f, 18f); drawer.addCubicTo(12f, 19.5f, 18f, 17.5f, 14f, 18f)
                drawer.moveTo(12f, 6f); drawer.lineTo(12f, 19.5f)
            }
            RELATIONSHIPS -> {
                // Two overlapping circles
                drawer.addCircle(8.5f, 12f, 6.5f)
                drawer.addCircle(15.5f, 12f, 6.5f)
            }
            ROMANCE -> {
                // Two hearts
                drawer.drawDropIcon(2.5f, 8f, 11.5f, 10.5f)
                drawer.drawDropIcon(11f, 4f, 10.5f, 9.5f)
            }
            SCHOOL -> {
                // Mortar board cap
                drawer.drawPolyline(12f to 4f, 22f to 9f, 12f to 14f, 2f to 9f)
                drawer.moveTo(6f, 11f); drawer.lineTo(6f, 16f)
                drawer.addCubicTo(18f, 16f, 9f, 19f, 15f, 19f)
                drawer.lineTo(18f, 11f)
                drawer.moveTo(19f, 10.5f); drawer.lineTo(19f, 15.6f)
            }
            SELF_CARE -> {
                // Bathtub with bubbles
                drawer.moveTo(3f, 12f); drawer.lineTo(21f, 12f)
                drawer.moveTo(4f, 12f); drawer.lineTo(5f, 17f)
                drawer.quadraticTo(8f, 19.5f, 5.5f, 19.5f)
                drawer.lineTo(16f, 19.5f)
                drawer.quadraticTo(19f, 17f, 18.5f, 19.5f)
                drawer.lineTo(20f, 12f)
                drawer.moveTo(7f, 19.5f); drawer.lineTo(6.5f, 21f)
                drawer.moveTo(17f, 19.5f); drawer.lineTo(17.5f, 21f)
                drawer.moveTo(5f, 12f); drawer.lineTo(5f, 6f)
                drawer.addCubicTo(9f, 5.5f, 5f, 3.5f, 8f, 3.5f)
                drawer.addCircle(11f, 9f, 1.4f)
                drawer.addCircle(16.5f, 9.6f, 1f)
            }
            SELF_LOVE -> {
                // Heart within a heart
                drawer.drawDropIcon(3f, 4f, 18f, 16f)
                drawer.drawDropIcon(8.5f, 9f, 7f, 6.5f)
            }
            SETTING_BOUNDARIES -> {
                // Shield with checkmark
                drawer.moveTo(12f, 3f); drawer.lineTo(20f, 6f)
                drawer.addCubicTo(12f, 21f, 20f, 13f, 17f, 18.5f)
                drawer.addCubicTo(4f, 6f, 7f, 18.5f, 4f, 13f)
                drawer.closePath()
                drawer.moveTo(8.5f, 12f); drawer.lineTo(11f, 14.5f); drawer.lineTo(15.5f, 10f)
            }
            SETTING_GOALS -> {
                // Target with arrow
                drawer.addCircle(11f, 13f, 8f)
                drawer.addCircle(11f, 13f, 4.5f)
                drawer.moveTo(11f, 13f); drawer.lineTo(19.5f, 4.5f)
                drawer.moveTo(19.5f, 4.5f); drawer.lineTo(19.5f, 1.8f)
                drawer.moveTo(19.5f, 4.5f); drawer.lineTo(22.2f, 4.5f)
                drawer.addCircle(11f, 13f, 0.8f)
            }
            SHORT_AFFIRMATIONS -> {
                // Note with folded corner
                drawer.drawPolyline(4f to 4f, 20f to 4f, 20f to 15f, 15f to 20f, 4f to 20f)
                drawer.moveTo(20f, 15f); drawer.lineTo(15f, 15f); drawer.lineTo(15f, 20f)
                drawer.moveTo(7.5f, 9f); drawer.lineTo(16.5f, 9f)
                drawer.moveTo(7.5f, 12.5f); drawer.lineTo(13f, 12.5f)
            }
            SPIRITUAL -> {
                // Planet with ring and sparkle
                drawer.addCircle(12f, 13f, 5.5f)
                drawer.drawRotatedRect(12f, 13f, 10f, 3f, -20f)
                drawer.drawPlusShape(5f, 5f, 1.8f)
            }
            STOP_SMOKING -> {
                // No-smoking prohibition
                drawer.addCircle(12f, 12f, 9f)
                drawer.drawRotatedRoundRect(5f, 10.3f, 14f, 3.4f, 0.8f)
                drawer.moveTo(15f, 10.3f); drawer.lineTo(15f, 13.7f)
                drawer.moveTo(5.6f, 5.6f); drawer.lineTo(18.4f, 18.4f)
            }
            STRESS_ANXIETY -> {
                // Wind lines
                drawer.moveTo(3f, 9f); drawer.lineTo(15f, 9f); drawer.drawArc(15f, 6.5f, 2.5f, 90f, 360f, true)
                drawer.moveTo(3f, 13.5f); drawer.lineTo(18f, 13.5f)
                // In the same way, (18, 13.5) is the 270-degree point of the arc around (18, 16).
                // This curl sweeps 270 degrees, to 540.
                drawer.drawArc(18f, 16f, 2.5f, 270f, 540f, true)
                drawer.moveTo(6f, 18f); drawer.lineTo(11f, 18f)
            }
            TRAUMA -> {
                // Cracked bowl
                drawer.moveTo(3f, 9f); drawer.lineTo(21f, 9f)
                drawer.addCubicTo(12f, 19f, 21f, 15f, 17f, 19f)
                drawer.addCubicTo(3f, 9f, 7f, 19f, 3f, 15f)
                drawer.moveTo(9f, 21f); drawer.lineTo(15f, 21f)
                drawer.moveTo(11f, 9f); drawer.lineTo(12.6f, 12f); drawer.lineTo(10.6f, 14.6f); drawer.lineTo(12f, 18.9f)
            }
            WEALTH -> {
                // Stacked coins
                drawer.drawRotatedOval(12f, 6.5f, 7f, 2.5f)
                drawer.moveTo(5f, 6.5f); drawer.lineTo(5f, 17.5f)
                drawer.moveTo(19f, 6.5f); drawer.lineTo(19f, 17.5f)
                // Each curve sags 3.33 below its y. For example, at y 10.2 the control points sit
                // at 13.53. The last curve starts at 17.5, the bottom of the side lines.
                listOf(10.2f, 13.9f, 17.5f).forEach { y ->
                    drawer.moveTo(5f, y); drawer.addCubicTo(19f, y, 5f, y + 3.33f, 19f, y + 3.33f)
                }
            }
            WOMEN -> {
                // Female symbol
                drawer.addCircle(12f, 8.5f, 5.5f)
                drawer.moveTo(12f, 14f); drawer.lineTo(12f, 21f)
                drawer.moveTo(8.8f, 17.8f); drawer.lineTo(15.2f, 17.8f)
            }
            WOMEN_EMPOWERMENT -> {
                // Raised fist
                repeat(4) { finger -> drawer.drawRotatedRoundRect(5f + finger * 3.5f, 4f, 3.5f, 6.5f, 1.75f) }
                drawer.moveTo(5f, 9f); drawer.lineTo(5f, 13f)
                drawer.addCubicTo(9f, 18f, 5f, 16f, 6.8f, 18f)
                drawer.lineTo(15f, 18f)
                drawer.addCubicTo(19f, 13f, 17.2f, 18f, 19f, 16f)
                drawer.lineTo(19f, 9f)
                // The thumb runs across the fingers from x 5 to 11, curves down to y 13.8 and
                // returns to 6.5. The wrist lines hang from the hand's base at 18.
                drawer.moveTo(5f, 10.8f); drawer.lineTo(11f, 10.8f); drawer.addCubicTo(11f, 13.8f, 12.9f, 10.8f, 12.9f, 13.8f)
                drawer.lineTo(6.5f, 13.8f)
                drawer.moveTo(8f, 18f); drawer.lineTo(8f, 21.5f)
                drawer.moveTo(16f, 18f); drawer.lineTo(16f, 21.5f)
            }
            WORK_CAREER -> {
                // Briefcase
                drawer.drawRotatedRoundRect(3f, 7.5f, 18f, 12.5f, 2.5f)
                drawer.moveTo(9f, 7.5f); drawer.lineTo(9f, 5.5f)
                drawer.quadraticTo(10f, 4.5f, 9f, 4.5f); drawer.lineTo(14f, 4.5f)
                drawer.quadraticTo(15f, 5.5f, 15f, 4.5f); drawer.lineTo(15f, 7.5f)
                // The seam is split at 10.5 and 13.5, exactly where the 3-wide clasp drawn next
                // sits, so it does not cross the clasp.
                drawer.moveTo(3f, 12.5f); drawer.lineTo(10.5f, 12.5f)
                drawer.moveTo(13.5f, 12.5f); drawer.lineTo(21f, 12.5f)
                drawer.drawRotatedRoundRect(10.5f, 11f, 3f, 3f, 0.8f)
            }
            YOU_ARE -> {
                // Person with star
                drawer.addCircle(11f, 8f, 3.5f)
                drawer.moveTo(4f, 20.5f); drawer.addCubicTo(18f, 20.5f, 4f, 13.5f, 18f, 13.5f)
                drawer.drawPlusShape(19f, 5.5f, 2.5f)
            }
            JANUARY_AFFIRMATIONS -> {
                // For i = 0 to 5 the arms lie at -90, -30, 30, 90, 150 and 210 degrees, each
                // running from the centre out to 8.5.
                repeat(6) { i ->
                    val a = i * 60f - 90f
                    drawer.drawSegmentPair(12f, 12f, a, 0f, 8.5f)
                    val inner = IconPathDrawer.pointOnCircle(12f, 12f, 5f, a)
                    // Each arm gets two side branches, from radius 5 on the arm to radius 7.4 at
                    // 28 degrees on either side. The arm at -90 has branch tips at -118 and -62.
                    listOf(-28f, 28f).forEach { da ->
                        val tip = IconPathDrawer.pointOnCircle(12f, 12f, 7.4f, a + da)
                        drawer.moveTo(inner.x, inner.y)
                        drawer.lineTo(tip.x, tip.y)
                    }
                }
            }
            FEBRUARY_AFFIRMATIONS -> {
                // The envelope spans x 3 to 21. The flap lines run from 3.6 to 20.4, just inside
                // that, and meet at (12, 15). The small heart is centred at 9.4 + 5.2/2 = 12,
                // above the envelope's top at 8.
                drawer.drawRotatedRoundRect(3f, 8f, 18f, 12.5f, 2f)
                drawer.moveTo(3.6f, 9f); drawer.lineTo(12f, 15f); drawer.lineTo(20.4f, 9f)
                drawer.drawDropIcon(9.4f, 1.8f, 5.2f, 4.8f)
            }
            MARCH_AFFIRMATIONS -> {
                // The top circle is about √(4² + 5²) ≈ 6.4 from each lower one, twice the 3.2
                // radius, so they just touch. The lower pair are 8 apart and do not. The stem
                // curves down from 13.5.
                drawer.addCircle(12f, 7.6f, 3.2f)
                drawer.addCircle(8f, 12.6f, 3.2f)
                drawer.addCircle(16f, 12.6f, 3.2f)
                drawer.moveTo(12f, 13.5f); drawer.quadraticTo(13.5f, 21.5f, 12f, 18f)
            }
            APRIL_AFFIRMATIONS -> {
                // The rain strokes all slant the same way, each 1 left over 3 down, and they start
                // at x 8, 12 and 16 below the shape drawBowl makes.
                drawer.drawBowl(-4f)
                drawer.moveTo(8f, 17.5f); drawer.lineTo(7f, 20.5f)
                drawer.moveTo(12f, 17.5f); drawer.lineTo(11f, 20.5f)
                drawer.moveTo(16f, 17.5f); drawer.lineTo(15f, 20.5f)
            }
            MAY_AFFIRMATIONS -> {
                // The crown-like top runs from 7 to 17 with peaks at 5.5, 4.5 and 5.5. Two cubics
                // close the cup down to (12, 14.5), and the stem and a leaf hang below it.
                drawer.moveTo(7f, 5.5f); drawer.lineTo(9.5f, 8.5f); drawer.lineTo(12f, 4.5f)
                drawer.lineTo(14.5f, 8.5f); drawer.lineTo(17f, 5.5f)
                drawer.addCubicTo(12f, 14.5f, 17.5f, 11.5f, 15f, 14.5f)
                drawer.addCubicTo(7f, 5.5f, 9f, 14.5f, 6.5f, 11.5f)
                drawer.moveTo(12f, 14.5f); drawer.lineTo(12f, 21f)
                drawer.drawRotatedChevron(12f, 19f, 315f, 5f, 1.6f)
            }
            JUNE_AFFIRMATIONS -> {
                drawer.addCircle(12f, 12f, 4.5f)
                // For i = 0 to 7 the eight rays sit 45 degrees apart and run from 6.6 to 8.8,
                // outside the circle's radius of 4.5.
                repeat(8) { i -> drawer.drawSegmentPair(12f, 12f, i * 45f, 6.6f, 8.8f) }
            }
            JULY_AFFIRMATIONS -> {
                // The arc sweeps 210 degrees, from 165 to 375. Both its ends are at about y 11.29
                // (10 + 5·sin 15), which is why the cone lines below start at y 11.3.
                drawer.drawArc(12f, 10f, 5f, 165f, 375f)
                drawer.closePath()
                drawer.moveTo(7.6f, 11.3f); drawer.lineTo(12f, 21.5f)
                drawer.lineTo(16.4f, 11.3f)
                drawer.moveTo(9.2f, 14.2f); drawer.lineTo(14.8f, 14.2f)
            }
            AUGUST_AFFIRMATIONS -> {
                // For each y, the four quadratics step 4.5 across from 3 to 21, with their control
                // points alternating 2.6 above and below. At y 10 they sit at 7.4 and 12.6. The
                // rows are 4.5 apart.
                listOf(10f, 14.5f, 19f).forEach { y ->
                    drawer.moveTo(3f, y); drawer.quadraticTo(7.5f, y, 5.25f, y - 2.6f)
                    drawer.quadraticTo(12f, y, 9.75f, y + 2.6f)
                    drawer.quadraticTo(16.5f, y, 14.25f, y - 2.6f)
                    drawer.quadraticTo(21f, y, 18.75f, y + 2.6f)
                }
            }
            SEPTEMBER_AFFIRMATIONS -> {
                // The long chevron at 315 degrees shares its base (5, 19) with the midrib line.
                // The two short veins branch off that line, and the last stroke runs out to (3,
                // 21).
                drawer.drawRotatedChevron(5f, 19f, 315f, 17f, 5.5f)
                drawer.moveTo(5f, 19f); drawer.lineTo(15.2f, 8.8f)
                drawer.moveTo(9f, 15f); drawer.lineTo(8.6f, 11.8f)
                drawer.moveTo(11.6f, 12.4f); drawer.lineTo(14.8f, 12.8f)
                drawer.moveTo(5f, 19f); drawer.lineTo(3f, 21f)
            }
            NOVEMBER_AFFIRMATIONS -> {
                // closePath draws the straight edge back to (5, 10) under the rounded top. The
                // body below mirrors about x = 12 from 6.5 to 17.5, and a short stem tops it.
                drawer.moveTo(5f, 10f); drawer.addCubicTo(19f, 10f, 5.5f, 4.5f, 18.5f, 4.5f)
                drawer.closePath()
                drawer.moveTo(6.5f, 10f); drawer.addCubicTo(12f, 21f, 6.5f, 16f, 9f, 19.5f)
                drawer.addCubicTo(17.5f, 10f, 15f, 19.5f, 17.5f, 16f)
                drawer.moveTo(12f, 5.6f); drawer.lineTo(12.8f, 2.8f)
            }
            DECEMBER_AFFIRMATIONS -> {
                // The head's bottom is at 7 + 3.5 = 10.5 and the body's top at 15.5 − 5.5 = 10, so
                // the circles overlap by 0.5. The arms start at x 6.8 and 17.2, 5.2 from the
                // centre, just inside the body's edge.
                drawer.addCircle(12f, 7f, 3.5f)
                drawer.addCircle(12f, 15.5f, 5.5f)
                drawer.addCircle(12f, 14f, 0.4f)
                drawer.addCircle(12f, 17f, 0.4f)
                drawer.moveTo(6.8f, 14f); drawer.lineTo(3.5f, 11.5f)
                drawer.moveTo(17.2f, 14f); drawer.lineTo(20.5f, 11.5f)
            }
            CHRISTMAS_AFFIRMATIONS -> {
                // The tree outline mirrors about x = 12 (17↔7, 15↔9, 19↔5, 16.5↔7.5, 20.5↔3.5).
                // Its base at y 19 is where the trunk strokes drawn next start.
                drawer.drawPolyline(
                    12f to 3f, 17f to 9f, 15f to 9f, 19f to 14.5f, 16.5f to 14.5f,
                    20.5f to 19f, 3.5f to 19f, 7.5f to 14.5f, 5f to 14.5f,
                    9f to 9f, 7f to 9f
                )
                drawer.moveTo(10.5f, 19f); drawer.lineTo(10.5f, 21.5f)
                drawer.lineTo(13.5f, 21.5f); drawer.lineTo(13.5f, 19f)
            }
            // The seven weekday entries share one branch, so they draw the same picture except for
            // which dot is enlarged.
            MONDAY_AFFIRMATIONS, TUESDAY_AFFIRMATIONS, WEDNESDAY_AFFIRMATIONS,
            THURSDAY_AFFIRMATIONS, FRIDAY_AFFIRMATIONS, SATURDAY_AFFIRMATIONS,
            SUNDAY_AFFIRMATIONS -> {
                drawer.drawCrossIcon()
                repeat(7) { i ->
                    val c = IconPathDrawer.starVertex(i)
                    // weekdayIndex is never null inside this branch, and it gives the topic's own
                    // position, not the current date. For WEDNESDAY_AFFIRMATIONS it returns 2, so
                    // the dot for i = 2 gets radius 1.1 and the other six get 0.3.
                    val today = weekdayIndex() == i
                    drawer.addCircle(
                        c.x, c.y,
                        if (today) 1.1f else 0.3f,
                    )
                }
            }
            NEW_MONTH -> {
                // The same base as ESTABLISH_NEW_HABITS, with a plus shape of size 3 at (12, 15)
                // as the mark.
                drawer.drawCrossIcon()
                drawer.drawPlusShape(12f, 15f, 3f)
            }
            VISUALIZE_NEXT_YEAR -> {
                // The eight rays sit 45 degrees apart around (12, 9.5) and run from 2.6 to 6.6,
                // leaving an empty centre. The curve below rises from (12, 21.5) toward them.
                repeat(8) { i -> drawer.drawSegmentPair(12f, 9.5f, i * 45f, 2.6f, 6.6f) }
                drawer.moveTo(12f, 21.5f); drawer.quadraticTo(11.2f, 15f, 10.6f, 18.5f)
            }
            IMPROVE_AND_GROW -> {
                // The steps climb 4 units at each riser (20, 16, 12, 8) while stepping 5 right,
                // then 8 on the top step. The arrow above points up and to the right, with its
                // head at (10, 5).
                drawer.drawPolyline(
                    3f to 20f, 3f to 16f, 8f to 16f, 8f to 12f, 13f to 12f,
                    13f to 8f, 21f to 8f, 21f to 20f
                )
                drawer.moveTo(4f, 11f); drawer.lineTo(10f, 5f)
                drawer.moveTo(6.5f, 5f); drawer.lineTo(10f, 5f); drawer.lineTo(10f, 8.5f)
            }
            SPEAK_CONFIDENTLY -> {
                // The rounding of 3 is half the 6 width, so the microphone head is a capsule
                // spanning y 3 to 13.5. The holder curve, stand and base sit below it.
                drawer.drawRotatedRoundRect(9f, 3f, 6f, 10.5f, 3f)
                drawer.moveTo(6f, 10.5f); drawer.addCubicTo(18f, 10.5f, 6f, 18f, 18f, 18f)
                drawer.moveTo(12f, 16.2f); drawer.lineTo(12f, 20.5f)
                drawer.moveTo(8.5f, 20.5f); drawer.lineTo(15.5f, 20.5f)
            }
            WITH_YOUR_NAME -> {
                // The card spans x 2.5 to 21.5. The avatar circle sits at the left, and the two
                // text lines to its right are 7 and 4.5 long.
                drawer.drawRotatedRoundRect(2.5f, 6f, 19f, 13f, 3f)
                drawer.addCircle(7.6f, 12.5f, 2.2f)
                drawer.moveTo(11.5f, 11f); drawer.lineTo(18.5f, 11f)
                drawer.moveTo(11.5f, 14.2f); drawer.lineTo(16f, 14.2f)
            }

            SPARKLE -> {
                // The large plus shape of size 8 sits at the centre and a small one of size 2 at
                // the upper right.
                drawer.drawPlusShape(12f, 12f, 8f)
                drawer.drawPlusShape(19f, 5f, 2f)
            }
        }
    }

    // Position of this topic among the weekday topics, or null for any other topic.
    private fun weekdayIndex(): Int? =
        listOf(
            MONDAY_AFFIRMATIONS, TUESDAY_AFFIRMATIONS, WEDNESDAY_AFFIRMATIONS,
            THURSDAY_AFFIRMATIONS, FRIDAY_AFFIRMATIONS, SATURDAY_AFFIRMATIONS, SUNDAY_AFFIRMATIONS,
        ).indexOf(this).takeIf { it >= 0 }

    /**
     * The bound reference runs drawIcon for this entry with the new drawer as its argument, and
     * pathValue is read only after every call for the icon has run. Each call builds its own
     * drawer, so repeated builds do not add to a shared path.
     */
    fun buildPath(): Path = IconPathDrawer().apply(::drawIcon).pathValue

    companion object {
        /**
         * Only the input is lowercased, using Kotlin's locale-independent lowercase(), so
         * "Abundance" finds ABUNDANCE. Surrounding spaces are not trimmed, so " abundance" falls
         * back to SPARKLE. The scan follows declaration order and returns the first entry whose
         * slug matches exactly.
         */
        fun fromSlug(slug: String): AffirmationTopic =
            entries.firstOrNull { it.slug == slug.lowercase() } ?: SPARKLE
    }
}
