/*
 * Builds a RuntimeShader from AGSL source, which is compiled on construction and throws if it is
 * invalid.
 */
package advent;

import android.graphics.RuntimeShader;

public abstract class RuntimeShaders {
    public static RuntimeShader createShader(String source) {
        return new RuntimeShader(source);
    }
}
