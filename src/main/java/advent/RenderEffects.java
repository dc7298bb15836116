/*
 * Builds runtime-shader effects: a self-contained ring glow, and an exposure pass plus a light-ray
 * pass over existing content that come back as a Compose RenderEffect. Each nested class compiles
 * its AGSL once, on construction, and later calls only overwrite uniforms on that same shader
 * object. ToneAndRaysEffect drops a pass whose strength is near zero and chains the two when both
 * are active.
 */
package advent;

import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.os.Build;

import androidx.compose.ui.graphics.AndroidRenderEffect_androidKt;

public final class RenderEffects {
    public static final RenderEffects instance = new RenderEffects();

    private RenderEffects() {
    }

    // RuntimeShader needs Android 13 (API 33)
    public final boolean isSupported() {
        // Both nested classes create a RuntimeShader as soon as they are constructed, so this
        // check applies to constructing either one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static final class RingGlowShader {
        /**
         * Sums 48 rays whose angle flips sign each step, folds the running total into 0 to 3, and
         * thresholds it into fine and broad streaks. Streaks fade as (1 − t)^2.4 from innerRadius
         * to outerRadius. A bloom, exp(−0.9·(r/innerRadius)²), is about 0.41 at r = innerRadius;
         * it adds a bright core and shifts the hue from tint toward core. The output is
         * premultiplied by alpha = light × intensity, clamped to 0–1.
         */
        private final RuntimeShader shader = RuntimeShaders.createShader("\n        uniform float2 center;\n        uniform float innerRadius;\n        uniform float outerRadius;\n        uniform float time;\n        uniform float intensity;\n        layout(color) uniform half4 tint;\n        layout(color) uniform half4 core;\n\n        half4 main(float2 position) {\n            const float tau = 6.2831853;\n            float2 offset = position - center;\n            float radius = max(length(offset), 0.0001);\n            float2 direction = offset / radius;\n            float spin = time * tau * 0.02;\n            float folded = 0.0;\n            float phase = spin;\n            float turn = 1.0;\n            for (int index = 0; index < 48; index++) {\n                float rayIndex = float(index);\n                float angle = (phase + (sin(rayIndex + spin) - 1.0) * 0.05) * turn;\n                float alignment = max(0.99, dot(direction, float2(cos(angle), sin(angle))));\n                folded += pow(alignment, 20.0);\n                folded = abs(mod(folded + 3.0, 6.0) - 3.0);\n                turn = -turn;\n                phase += mod(rayIndex, tau);\n            }\n            float fine = clamp((folded - 2.66) / 0.32, 0.0, 1.0);\n            float broad = clamp((folded - 2.4) / 0.6, 0.0, 1.0);\n            float streaks = fine * 0.7 + broad * 0.3;\n            float radial = clamp((radius - innerRadius) / max(outerRadius - innerRadius, 1.0), 0.0, 1.0);\n            float falloff = pow(1.0 - radial, 2.4);\n            float bloom = exp(-pow(radius / max(innerRadius, 1.0), 2.0) * 0.9);\n            float light = streaks * falloff + bloom * 0.55;\n            float alpha = clamp(light * intensity, 0.0, 1.0);\n            half3 hue = mix(tint.rgb, core.rgb, half(clamp(bloom * 1.2, 0.0, 1.0)));\n            return half4(hue * half(alpha), half(alpha));\n        }\n    ");

        public final RuntimeShader getShader() {
            return this.shader;
        }

        public final void setUniforms(long center, float innerRadius, float outerRadius, float time, float intensity, long tint, long core) {
            // center packs two float bit patterns, with x in the high 32 bits and y in the low 32,
            // the same layout Compose uses for Offset. tint and core are turned into ARGB ints
            // below.
            this.shader.setFloatUniform("center", Float.intBitsToFloat((int) (center >> 32)), Float.intBitsToFloat((int) (center & 4294967295L)));
            this.shader.setFloatUniform("innerRadius", innerRadius);
            this.shader.setFloatUniform("outerRadius", outerRadius);
            this.shader.setFloatUniform("time", time);
            this.shader.setFloatUniform("intensity", intensity);
            this.shader.setColorUniform("tint", android.graphics.Color.toArgb(tint));
            this.shader.setColorUniform("core", android.graphics.Color.toArgb(core));
        }
    }

    public static final class ToneAndRaysEffect {
        /**
         * Un-premultiplies the color, linearizes it with gamma 2.2, scales it by 2^exposure, tints
         * it toward warm by up to 70%, and applies a filmic curve. The graded color is mixed in by
         * clamp(exposure/0.6) × (1 − protect), where protect rises over luma 0.3–0.85. So at
         * exposure 0.3 a dark pixel takes half of it, and highlights change less. Fully
         * transparent pixels pass through unchanged.
         */
        private final RuntimeShader exposureShader = RuntimeShaders.createShader("\n        uniform shader content;\n        uniform float exposure;\n        layout(color) uniform half4 warm;\n\n        half4 main(float2 position) {\n            half4 color = content.eval(position);\n            if (color.a <= 0.0) { return color; }\n            float3 encoded = float3(color.rgb / color.a);\n            float3 linear = pow(max(encoded, float3(0.0)), float3(2.2));\n            float warmth = clamp(exposure / 2.0, 0.0, 1.0) * 0.7;\n            float3 balance = mix(float3(1.0), pow(float3(warm.rgb), float3(2.2)), warmth);\n            float3 lit = linear * exp2(exposure) * balance;\n            float3 mapped = clamp((lit * (2.51 * lit + 0.03)) / (lit * (2.43 * lit + 0.59) + 0.14), 0.0, 1.0);\n            float luma = dot(encoded, float3(0.2126, 0.7152, 0.0722));\n            float protect = smoothstep(0.3, 0.85, luma);\n            float3 graded = mix(encoded, pow(mapped, float3(1.0 / 2.2)), clamp(exposure / 0.6, 0.0, 1.0) * (1.0 - protect));\n            return half4(half3(graded) * color.a, color.a);\n        }\n    ");
        /**
         * From each pixel it takes 28 samples toward light, spanning density times the distance
         * and starting at a per-pixel pseudo-random offset. A sample counts only its luminance
         * above threshold, and only within sourceRadius of the light, weighted by decay raised to
         * its index. The average is scaled by intensity and tint, compressed by 1 − exp(−x), and
         * blended toward the pixel's alpha, which stays unchanged.
         */
        private final RuntimeShader raysShader = RuntimeShaders.createShader("\n        uniform shader content;\n        uniform float2 light;\n        uniform float intensity;\n        uniform float density;\n        uniform float decay;\n        uniform float threshold;\n        uniform float sourceRadius;\n        layout(color) uniform half4 tint;\n\n        half4 main(float2 position) {\n            const int samples = 28;\n            half4 base = content.eval(position);\n            float2 stepToLight = (light - position) * density / float(samples);\n            float jitter = fract(sin(dot(position, float2(12.9898, 78.233))) * 43758.5453);\n            float2 samplePoint = position + stepToLight * (jitter - 1.0);\n            float weight = 1.0;\n            half3 sum = half3(0.0);\n            for (int index = 0; index < samples; index++) {\n                samplePoint += stepToLight;\n                half3 color = content.eval(samplePoint).rgb;\n                half luminance = dot(color, half3(0.299, 0.587, 0.114));\n                half bright = clamp((luminance - half(threshold)) / half(1.0 - threshold), 0.0, 1.0);\n                half source = half(1.0 - smoothstep(sourceRadius * 0.5, sourceRadius, distance(samplePoint, light)));\n                sum += color * bright * source * half(weight);\n                weight *= decay;\n            }\n            half3 rays = sum / half(samples) * half(intensity) * tint.rgb;\n            half3 glow = half3(1.0) - exp(-rays);\n            half3 lit = base.rgb + glow * (half3(base.a) - base.rgb);\n            return half4(lit, base.a);\n        }\n    ");

        /**
         * Returns null when neither pass is active. Both thresholds are strict, so an exposure of
         * exactly 0.01 counts as off.
         */
        public final androidx.compose.ui.graphics.RenderEffect createEffect(float exposure, long warmColor, long lightPosition, float rayIntensity, float sourceRadius, long tint) {
            RenderEffect exposureEffect = null;
            if (exposure > 0.01f) {
                this.exposureShader.setFloatUniform("exposure", exposure);
                this.exposureShader.setColorUniform("warm", android.graphics.Color.toArgb(warmColor));
                exposureEffect = RenderEffect.createRuntimeShaderEffect(this.exposureShader, "content");
            }
            RenderEffect raysEffect = null;
            if (rayIntensity > 0.001f) {
                this.raysShader.setFloatUniform("light", Float.intBitsToFloat((int) (lightPosition >> 32)), Float.intBitsToFloat((int) (lightPosition & 4294967295L)));
                this.raysShader.setFloatUniform("intensity", rayIntensity);
                // With these values the samples reach 62% of the way to the light, and the last
                // one weighs 0.965^27 ≈ 0.38. Luminance 0.71 gives brightness (0.71 − 0.42)/0.58 =
                // 0.5.
                this.raysShader.setFloatUniform("density", 0.62f);
                this.raysShader.setFloatUniform("decay", 0.965f);
                this.raysShader.setFloatUniform("threshold", 0.42f);
                this.raysShader.setFloatUniform("sourceRadius", sourceRadius);
                this.raysShader.setColorUniform("tint", android.graphics.Color.toArgb(tint));
                raysEffect = RenderEffect.createRuntimeShaderEffect(this.raysShader, "content");
            }
            RenderEffect effect = null;
            if (exposureEffect != null && raysEffect != null) {
                // createChainEffect runs its second argument first, so rays are traced over the
                // already exposed content.
                effect = RenderEffect.createChainEffect(raysEffect, exposureEffect);
            } else if (exposureEffect != null) {
                effect = exposureEffect;
            } else {
                effect = raysEffect;
            }
            if (effect != null) {
                return AndroidRenderEffect_androidKt.asComposeRenderEffect(effect);
            }
            return null;
        }
    }
}
