/*
 * Decodes a sealed container held in one byte array. The fixed 60-byte header is parsed and
 * validated, then the rest is decrypted with AES-256-GCM using the header bytes as associated
 * data, and the result is decompressed with LZMA or raw deflate into the caller's stream.
 * deriveKey turns a passphrase into the 32-byte key that decrypt requires. The steps must run in
 * this order, because decryption needs the parsed nonce and raw header, and decompression needs
 * the algorithm, declared length and SHA-256 from the header. Header, authentication,
 * decompression and verification failures all surface as ContainerException.
 */
package app.container

import org.tukaani.xz.LZMAInputStream
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.DigestOutputStream
import java.security.MessageDigest
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object ContainerDecoder {

    /**
     * Fixed info string for the expand step, so the derived key depends on this label as well as
     * the passphrase.
     */
    private val keyLabel = "mtc1-container-key".toByteArray()

    // HKDF-SHA256 with an all-zero salt and a single expand block.
    fun deriveKey(passphrase: String): ByteArray {
        val passphraseBytes = passphrase.toByteArray(Charsets.UTF_8)

        // Extract step: an HMAC keyed with the salt over the passphrase bytes gives a 32-byte
        // pseudorandom key.
        val saltExtractor = Mac.getInstance("HmacSHA256")
        saltExtractor.init(SecretKeySpec(ByteArray(32), "HmacSHA256"))
        val prk = saltExtractor.doFinal(passphraseBytes)

        val keyExpander = Mac.getInstance("HmacSHA256")
        keyExpander.init(SecretKeySpec(prk, "HmacSHA256"))
        keyExpander.update(keyLabel)
        // Counter byte 0x01 ends the first and only expand block; one HMAC-SHA256 output is
        // exactly 32 bytes, the key size decrypt requires.
        keyExpander.update(1)

        return keyExpander.doFinal()
    }

    fun decodeStream(input: InputStream, key: ByteArray, output: OutputStream): Long {
        // The whole stream is read into memory, because decodeContainer works on a single complete
        // array.
        return decodeContainer(input.readBytes(), key, output)
    }

    fun decodeContainer(container: ByteArray, key: ByteArray, output: OutputStream): Long {
        val header = parseHeader(container)
        val compressed = decrypt(container = container, header = header, key = key)
        return decompressTo(header = header, compressed = compressed, output = output)
    }

    fun parseHeader(container: ByteArray): ContainerHeader {
        if (container.size < HeaderSize) {
            throw ContainerException(ErrorReason.HEADER, "Container too small: ${container.size} bytes")
        }

        // Big-endian layout: 4-byte magic, version, algorithm, two skipped bytes, 8-byte length,
        // 32-byte SHA-256 and 12-byte nonce; 4+1+1+2+8+32+12 = 60 = HeaderSize.
        val buffer = ByteBuffer.wrap(container, 0, HeaderSize).order(ByteOrder.BIG_ENDIAN)
        val magic = ByteArray(4)
        buffer.get(magic)

        if (magic.toString(Charsets.UTF_8) != "MTC1") {
            throw ContainerException(ErrorReason.HEADER, "Invalid MTC1 header")
        }

        // Masking with 0xff reads the byte as unsigned, so 0x81 gives 129, not -127.
        val version = buffer.get().toInt() and 0xff
        if (version != 1) {
            throw ContainerException(ErrorReason.HEADER, "Unsupported container version $version")
        }

        val algorithmValue = buffer.get().toInt() and 0xff
        val algorithm = CompressionAlgorithm.fromValue(algorithmValue)
            ?: throw ContainerException(ErrorReason.HEADER, "Unknown compression algorithm $algorithmValue")

        // These two bytes are read only to move the buffer to the length field; they are still
        // authenticated as part of raw.
        buffer.short
        val plaintextLength = buffer.long

        // A length with its top bit set reads as a negative signed long and is rejected here.
        if (plaintextLength < 0) {
            throw ContainerException(ErrorReason.HEADER, "Invalid plaintext length $plaintextLength")
        }

        val sha256 = ByteArray(32)
        buffer.get(sha256)

        val nonce = ByteArray(12)
        buffer.get(nonce)

        // raw keeps the exact first 60 bytes so decrypt can authenticate them.
        return ContainerHeader(
            version = version,
            algorithm = algorithm,
            plaintextLength = plaintextLength,
            sha256 = sha256,
            nonce = nonce,
            raw = container.copyOf(HeaderSize)
        )
    }

    private fun decrypt(container: ByteArray, header: ContainerHeader, key: ByteArray): ByteArray {
        // A wrong key size fails here with IllegalArgumentException, not ContainerException.
        require(key.size == 32) { "AES-256-GCM needs a 32-byte key" }

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(key, "AES"),
            GCMParameterSpec(AesTagBits, header.nonce)
        )
        // Because the header is authenticated, any change to the version, algorithm, length, hash
        // or nonce makes doFinal fail, even though the header is not encrypted.
        cipher.updateAAD(header.raw)

        return try {
            // The body is the ciphertext with the 16-byte tag at its end. A wrong key, altered
            // bytes or a body shorter than the tag all throw here and are reported as
            // AUTHENTICATION.
            cipher.doFinal(container, HeaderSize, container.size - HeaderSize)
        } catch (exception: Exception) {
            throw ContainerException(ErrorReason.AUTHENTICATION, "Container authentication failed", exception)
        }
    }

    private fun decompressTo(
        header: ContainerHeader,
        compressed: ByteArray,
        output: OutputStream
    ): Long {
        val digest = MessageDigest.getInstance("SHA-256")
        // Every byte written to output also feeds the digest, so the hash covers exactly what the
        // caller received.
        val hashingOutput = DigestOutputStream(output, digest)

        var total = 0L

        val decompressing = inputFor(header, compressed)
        try {
            decompressing.use { input ->
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    hashingOutput.write(buffer, 0, read)
                    total += read

                    // Checked after each chunk so an oversized stream stops early: with 100 bytes
                    // declared, the throw comes after the first read of up to 64 KiB.
                    if (total > header.plaintextLength) {
                        throw ContainerException(
                            ErrorReason.LENGTH_MISMATCH,
                            "Plaintext longer than declared (${header.plaintextLength})"
                        )
                    }
                }
            }
        } catch (exception: ContainerException) {
            // ContainerException extends IOException, so without this rethrow a length error would
            // be rewrapped as DECOMPRESSION.
            throw exception
        } catch (exception: IOException) {
            throw ContainerException(ErrorReason.DECOMPRESSION, "Decompression failed", exception)
        }

        hashingOutput.flush()

        // Catches short output, such as 90 bytes produced against 100 declared, which the check
        // inside the loop cannot see.
        if (total != header.plaintextLength) {
            throw ContainerException(
                ErrorReason.LENGTH_MISMATCH,
                "Plaintext length mismatch: $total vs ${header.plaintextLength}"
            )
        }

        if (!digest.digest().contentEquals(header.sha256)) {
            throw ContainerException(ErrorReason.HASH_MISMATCH, "SHA-256 mismatch after decode")
        }

        return total
    }

    private fun inputFor(header: ContainerHeader, compressed: ByteArray): InputStream {
        val raw = ByteArrayInputStream(compressed)

        return when (header.algorithm) {
            CompressionAlgorithm.LZMA -> LZMAInputStream(raw)
            CompressionAlgorithm.ZLIB -> {
                // nowrap mode expects raw deflate data with no zlib header or trailing checksum.
                val inflater = Inflater(true)
                object : InflaterInputStream(raw, inflater, 64 * 1024) {
                    // An InflaterInputStream built with its own Inflater does not end that
                    // Inflater on close, so this override frees it, and finally makes that happen
                    // even if super.close throws.
                    override fun close() {
                        try {
                            super.close()
                        } finally {
                            inflater.end()
                        }
                    }
                }
            }
        }
    }

    class ContainerHeader(
        private val version: Int,
        val algorithm: CompressionAlgorithm,
        val plaintextLength: Long,
        val sha256: ByteArray,
        val nonce: ByteArray,
        val raw: ByteArray
    )

    enum class CompressionAlgorithm(val value: Int) {
        LZMA(1),
        ZLIB(2);

        companion object {
            /**
             * An unknown byte gives null, which parseHeader turns into a HEADER error.
             */
            fun fromValue(value: Int): CompressionAlgorithm? = entries.firstOrNull { it.value == value }
        }
    }

    enum class ErrorReason(val label: String) {
        HEADER("header"),
        AUTHENTICATION("authentication"),
        DECOMPRESSION("decompression"),
        LENGTH_MISMATCH("length_mismatch"),
        HASH_MISMATCH("hash_mismatch")
    }

    /**
     * As an IOException, it reaches callers that already handle I/O failures, and reason tells
     * which stage failed.
     */
    class ContainerException(
        val reason: ErrorReason,
        message: String,
        cause: Throwable? = null
    ) : IOException(message, cause)

    private const val HeaderSize = 60
    /**
     * GCM tag length in bits, which is 16 bytes at the end of the body.
     */
    private const val AesTagBits = 128
}
