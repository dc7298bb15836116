/*
 * Computes a spring's step response, scaled by initialVelocity, which is zero up to time 0. For
 * damping between 0 and 1 the value settles toward initialVelocity with decaying oscillation. At
 * damping 0 or below it uses the non-oscillating form instead.
 */
package advent;

public final class DampedOscillator {
    private final double dampingTerm;
    private final double omega;

    public DampedOscillator(double durationSeconds, double damping) {
        // omega is one full cycle per duration, so 0.3 s gives about 20.9 rad/s.
        this.omega = 6.283185307179586d / durationSeconds;
        this.dampingTerm = 1 - damping;
    }

    public final double response(double initialVelocity, double time) {
        double wd;
        if (time <= 0.0d) {
            return 0.0d;
        }
        if (this.dampingTerm >= 1.0d) {
            return (1 - (Math.exp(-this.omega * time) * ((this.omega * time) + 1))) * initialVelocity;
        }
        wd = this.omega * Math.sqrt(1 - (this.dampingTerm * this.dampingTerm));
        return initialVelocity * (1 - (Math.exp((-this.dampingTerm) * this.omega * time) * (Math.cos(wd * time) + (((this.dampingTerm * this.omega) / wd) * Math.sin(wd * time)))));
    }
}
