package app.identity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApiRequestFactory {
    private final kg.g_2 deps;

    public ApiRequestFactory(kg.g_2 dependencies) {
        this.deps = dependencies;
    }

    /**
     * Hashes only the first signing certificate. Returns null when the package is unknown, has no
     * signatures, or the first entry is null.
     */
    public static String getSigningCertHash(PackageManager packageManager, String packageName) {
        try {
            // 64 = PackageManager.GET_SIGNATURES
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 64);
            if (packageInfo != null) {
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null && signatures.length != 0) {
                    Signature signature = signatures[0];
                    if (signature != null) {
                        return sha1Hex(signature);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    private static String sha1Hex(Signature signature) {
        try {
            // "SHA1" is a standard JCA alias. If no provider supplies it this returns null, and
            // buildHeaders then sends no cert header.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
            return dg.a_2.a().n().f(digest);
        } catch (NoSuchAlgorithmException ignored) {
            return null;
        }
    }

    /**
     * The package name is read once and used for both the package header and the certificate
     * lookup.
     */
    public ss.w0_2 buildHeaders() {
        ss.w0_2.d_2 marshaller = ss.w0_2.e;
        ss.w0_2.g_2 apiKeyHeader = ss.w0_2.g_2.e("X-Goog-Api-Key", marshaller);
        ss.w0_2.g_2 packageHeader = ss.w0_2.g_2.e("X-Android-Package", marshaller);
        ss.w0_2.g_2 certHeader = ss.w0_2.g_2.e("X-Android-Cert", marshaller);
        ss.w0_2 headers = new ss.w0_2();
        String packageName = this.deps.l().getPackageName();
        headers.o(apiKeyHeader, this.deps.p().b());
        headers.o(packageHeader, packageName);
        String signingCertHash = getSigningCertHash(this.deps.l().getPackageManager(), packageName);
        // The cert header is left out, not sent empty, when no hash could be computed.
        if (signingCertHash != null) {
            headers.o(certHeader, signingCertHash);
        }
        return headers;
    }

    public zi.g_2.b_2 newCall(ss.d_2 channel, ss.w0_2 headers) {
        return zi.g_2.b(ss.j_2.b(channel, ys.d_2.a(headers)));
    }
}
