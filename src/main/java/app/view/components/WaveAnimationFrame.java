/*
 * Computes eighteen float animation parameters from one time value; all of them are fixed at
 * construction and only read back through getters. Several intermediate curves are shared: a cubic
 * ease-out settle, a fast oscillation that decays after time 0.9, a slow breathing sine and a
 * one-shot burst. Each output mixes some of these, so changing one intermediate shifts many
 * outputs at once. Looping fields use time modulo a period, and the others depend on rangeProgress
 * over fixed time windows.
 */
package app.view.components;

final class WaveAnimationFrame {
    private final float progress;
    private final float alpha;
    private final float scale;
    private final float squash;
    private final float speed;
    private final float phase;
    private final float ripple;
    private final float wobble;
    private final float sway;
    private final float baseY;
    private final float yOffset;
    private final float cycle;
    private final float glow;
    private final float angle;
    private final float arc;
    private final float pulse;
    private final float shimmerA;
    private final float shimmerB;

    public WaveAnimationFrame(float time) {
        // Cubic ease-out of rangeProgress over the 0.1..1.05 window: for a progress value p,
        // settle = 1 - (1 - p)^3, so p = 0.5 gives 0.875.
        float settle = 1.0F - (float) Math.pow(1.0F - CodedAnimationsKt.rangeProgress(time, 0.1F, 1.05F), 3);
        // Stays at 1 until time 0.9, then falls by a factor of e^-1.6 per time unit, so time 1.9
        // gives about 0.20.
        float decay = (float) Math.exp(Math.max(0.0F, time - 0.9F) * -1.6F);
        // Two slow sines scaled by settle plus a fast sine at 7.4 rad per unit scaled by decay, so
        // an early rapid shake fades into a gentle drift; sway uses this value as is and wobble
        // uses 35% of it.
        float swing = ((float) Math.sin(0.72F * time) * 3.0F + (float) Math.sin(1.31F * time) * 0.9F) * settle
                + (float) Math.sin(7.4F * time) * 9.0F * decay;
        float breathe = (float) Math.sin(time * 1.1F) * 0.5F + 0.5F;
        // Wraps every 3.7 time units; for example, time 5.55 gives 0.5.
        float cycleFraction = time / 3.7F % 1.0F;
        float burst = (float) Math.sin(CodedAnimationsKt.rangeProgress(time, 0.85F, 1.35F) * 3.1415927F);
        this.progress = CodedAnimationsKt.rangeProgress(time, 0.0F, 0.5F);
        // Breathing alone yields 0.42 to 0.64, and the burst adds up to 0.6 more; with breathe 1
        // and burst 1 the sum is 1.24 before min caps it at 1.
        this.alpha = Math.min(1.0F, 0.22F * breathe + 0.42F + burst * 0.6F);
        float arcFraction = time / 4.6F % 1.0F;
        this.scale = (float) Math.sin(time * 0.9F) * 0.05F + 1.0F;
        this.squash = (settle * 0.14F + 0.86F) * (breathe * 0.04F + 1.0F + 0.1F * burst);
        this.speed = 2.2F * time;
        this.phase = CodedAnimationsKt.rangeProgress(time, 0.3F, 1.2F) * (burst * 0.18F + 1.0F);
        this.ripple = CodedAnimationsKt.rangeProgress(time, 0.3F, 1.1F);
        this.wobble = 0.35F * swing;
        this.sway = swing;
        // drop shrinks from 26 toward 0 as settle reaches 1, so baseY moves from -2 up to 24 and
        // yOffset from -78 to -52.
        float drop = (1.0F - settle) * 26.0F;
        this.baseY = 24.0F - drop;
        this.yOffset = -52.0F - drop;
        this.cycle = cycleFraction;
        this.glow = Math.min(1.0F, 0.14F + this.cycle);
        this.angle = (float) Math.sin(this.cycle * 3.1415927F) * 0.75F;
        // arc sweeps linearly from -120 to just under 120 over each 4.6-unit period, while pulse
        // rises and falls once per period and peaks at 0.9 at the midpoint.
        this.arc = arcFraction * 240.0F + -120.0F;
        this.pulse = (float) Math.sin(arcFraction * 3.1415927F) * 0.9F;
        // Each shimmer is the larger of a periodic flash and a one-off flash early in the
        // timeline; shimmerA repeats every 5.3 units and shimmerB every 6.9 units, the latter with
        // its phase shifted by 0.4.
        this.shimmerA = Math.max((float) Math.sin(CodedAnimationsKt.rangeProgress(time / 5.3F % 1.0F, 0.6F, 0.76F) * 3.1415927F),
                (float) Math.sin(CodedAnimationsKt.rangeProgress(time, 1.0F, 1.3F) * 3.1415927F));
        this.shimmerB = Math.max((float) Math.sin(CodedAnimationsKt.rangeProgress((time / 6.9F + 0.4F) % 1.0F, 0.42F, 0.58F) * 3.1415927F),
                (float) Math.sin(CodedAnimationsKt.rangeProgress(time, 1.12F, 1.42F) * 3.1415927F));
    }

    public final float getScale() {
        return this.scale;
    }

    public final float getSquash() {
        return this.squash;
    }

    public final float getWobble() {
        return this.wobble;
    }

    public final float getYOffset() {
        return this.yOffset;
    }

    public final float getPulse() {
        return this.pulse;
    }

    public final float getArc() {
        return this.arc;
    }

    public final float getProgress() {
        return this.progress;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final float getPhase() {
        return this.phase;
    }

    public final float getSpeed() {
        return this.speed;
    }

    public final float getRipple() {
        return this.ripple;
    }

    public final float getCycle() {
        return this.cycle;
    }

    public final float getAngle() {
        return this.angle;
    }

    public final float getGlow() {
        return this.glow;
    }

    public final float getShimmerA() {
        return this.shimmerA;
    }

    public final float getShimmerB() {
        return this.shimmerB;
    }

    public final float getSway() {
        return this.sway;
    }

    public final float getBaseY() {
        return this.baseY;
    }
}
