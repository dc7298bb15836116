/*
 * Encodes text as an Aztec barcode and scales it into a bit matrix at least the requested size.
 * encode reads optional charset, error-correction and layer hints, falling back to ISO-8859-1 and
 * the encoder's defaults. encodeAztec then encodes the bytes and copies each dark module as an
 * equal square block, centered with the leftover space as margin.
 */
package barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements Writer {
    private static BitMatrix encodeAztec(String contents, BarcodeFormat format, int width, int height, Charset charset, int eccPercent, int layers) {
        // Any other format is rejected before encoding starts.
        if (format == BarcodeFormat.AZTEC) {
            // getBytes replaces characters the charset cannot map rather than throwing.
            AztecCode code = Encoder.encode(contents.getBytes(charset), eccPercent, layers);
            BitMatrix input = code.getMatrix();
            if (input != null) {
                int inputWidth = input.getWidth();
                int inputHeight = input.getHeight();
                // The output is never smaller than the code. For a 23×23 code and a 100×80
                // request, multiple is min(4, 3) = 3, the left padding is (100 − 69)/2 = 15, and
                // the top padding is (80 − 69)/2 = 5.
                int outputWidth = Math.max(width, inputWidth);
                int outputHeight = Math.max(height, inputHeight);
                int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
                int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
                BitMatrix output = new BitMatrix(outputWidth, outputHeight);
                int outputY = (outputHeight - (inputHeight * multiple)) / 2;
                for (int inputY = 0; inputY < inputHeight; inputY++) {
                    int outputX = leftPadding;
                    for (int inputX = 0; inputX < inputWidth; inputX++) {
                        if (input.get(inputX, inputY)) {
                            // Each set input module becomes a multiple×multiple square, and unset
                            // modules leave the output blank.
                            output.setRegion(outputX, outputY, multiple, multiple);
                        }
                        outputX += multiple;
                    }
                    outputY += multiple;
                }
                return output;
            }
            throw new IllegalStateException();
        }
        throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(format)));
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int layers = Encoder.DEFAULT_AZTEC_LAYERS;
        int eccPercent = Encoder.DEFAULT_EC_PERCENT;
        if (hints != null) {
            EncodeHintType charsetHint = EncodeHintType.CHARACTER_SET;
            if (hints.containsKey(charsetHint)) {
                // Hint values are read through toString, so both numbers and strings work. An
                // unknown charset name or non-numeric text throws.
                charset = Charset.forName(hints.get(charsetHint).toString());
            }
            EncodeHintType errorCorrectionHint = EncodeHintType.ERROR_CORRECTION;
            if (hints.containsKey(errorCorrectionHint)) {
                eccPercent = Integer.parseInt(hints.get(errorCorrectionHint).toString());
            }
            EncodeHintType layersHint = EncodeHintType.AZTEC_LAYERS;
            if (hints.containsKey(layersHint)) {
                layers = Integer.parseInt(hints.get(layersHint).toString());
            }
        }
        return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
    }
}
