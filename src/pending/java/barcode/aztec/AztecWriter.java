package barcode.aztec;

import aj.g_2;

import cj.c_2;

import app.bitset.b_2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements g_2 {
    /**
     * Scales the symbol by the largest whole factor that fits and centers it. The output is never
     * smaller than the symbol, so the factor is at least 1.
     */
    private static b_2 encodeAztec(String contents, aj.a_2 format, int width, int height, Charset charset, int eccPercent, int layers) {
        if (format == aj.a_2.AZTEC) {
            cj.a_2 code = c_2.d(contents.getBytes(charset), eccPercent, layers);
            b_2 input = code.a();
            if (input != null) {
                int inputWidth = input.h();
                int inputHeight = input.g();
                int outputWidth = Math.max(width, inputWidth);
                int outputHeight = Math.max(height, inputHeight);
                // Example: a 23x23 symbol with a 100x80 request gives a 100x80 output. The factor
                // is min(4, 3) = 3, the left padding is (100 - 69) / 2 = 15 and the top padding is
                // 5.
                int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
                int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
                b_2 output = new b_2(outputWidth, outputHeight);
                int outputY = (outputHeight - (inputHeight * multiple)) / 2;
                for (int inputY = 0; inputY < inputHeight; inputY++) {
                    int outputX = leftPadding;
                    for (int inputX = 0; inputX < inputWidth; inputX++) {
                        if (input.f(inputX, inputY)) {
                            output.j(outputX, outputY, multiple, multiple);
                        }
                        outputX += multiple;
                    }
                    outputY += multiple;
                }
                return output;
            }
            // A null symbol matrix is treated as an encoder failure.
            throw new IllegalStateException();
        }
        throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(format)));
    }

    @Override
    public b_2 a(String contents, aj.a_2 format, int width, int height, Map hints) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int layers = 0;
        int eccPercent = 33;
        if (hints != null) {
            aj.c_2 charsetHint = aj.c_2.CHARACTER_SET;
            if (hints.containsKey(charsetHint)) {
                charset = Charset.forName(hints.get(charsetHint).toString());
            }
            aj.c_2 errorCorrectionHint = aj.c_2.ERROR_CORRECTION;
            if (hints.containsKey(errorCorrectionHint)) {
                eccPercent = Integer.parseInt(hints.get(errorCorrectionHint).toString());
            }
            aj.c_2 layersHint = aj.c_2.AZTEC_LAYERS;
            if (hints.containsKey(layersHint)) {
                layers = Integer.parseInt(hints.get(layersHint).toString());
            }
        }
        return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
    }
}
