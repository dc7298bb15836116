/*
 * Builds gRPC headers that identify the app and wraps a channel so that calls carry them.
 * buildHeaders takes the API key from the Firebase options and the package name from the
 * application context. It adds a lowercase hex SHA-1 of the first signing certificate when one can
 * be read. newCall takes those headers and returns a blocking stub with them attached to every
 * call, so buildHeaders has to run first.
 */
package app.identity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.common.io.BaseEncoding;
import com.google.firebase.FirebaseApp;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.InAppMessagingSdkServingGrpc;

import io.grpc.Channel;
import io.grpc.ClientInterceptors;
import io.grpc.Metadata;
import io.grpc.stub.MetadataUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApiRequestFactory {
    private final FirebaseApp firebaseApp;

    public ApiRequestFactory(FirebaseApp firebaseApp) {
        this.firebaseApp = firebaseApp;
    }

    /**
     * Returns null when the package is unknown, has no signatures, or has a null first signature;
     * only the first signature is hashed.
     */
    public static String getSigningCertHash(PackageManager packageManager, String packageName) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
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
            // SHA-1 yields 20 bytes, so the result is 40 lowercase hex characters.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
            return BaseEncoding.base16().lowerCase().encode(digest);
        } catch (NoSuchAlgorithmException ignored) {
            return null;
        }
    }

    public Metadata buildHeaders() {
        Metadata.AsciiMarshaller<String> marshaller = Metadata.ASCII_STRING_MARSHALLER;
        // gRPC lowercases these header names when the keys are created.
        Metadata.Key<String> apiKeyHeader = Metadata.Key.of("X-Goog-Api-Key", marshaller);
        Metadata.Key<String> packageHeader = Metadata.Key.of("X-Android-Package", marshaller);
        Metadata.Key<String> certHeader = Metadata.Key.of("X-Android-Cert", marshaller);
        Metadata headers = new Metadata();
        String packageName = this.firebaseApp.getApplicationContext().getPackageName();
        headers.put(apiKeyHeader, this.firebaseApp.getOptions().getApiKey());
        headers.put(packageHeader, packageName);
        String signingCertHash = getSigningCertHash(this.firebaseApp.getApplicationContext().getPackageManager(), packageName);
        // When no hash is available, the certificate header is left out rather than sent empty.
        if (signingCertHash != null) {
            headers.put(certHeader, signingCertHash);
        }
        return headers;
    }

    public InAppMessagingSdkServingGrpc.InAppMessagingSdkServingBlockingStub newCall(Channel channel, Metadata headers) {
        // The interceptor adds the same headers to each call made through the returned stub.
        return InAppMessagingSdkServingGrpc.newBlockingStub(ClientInterceptors.intercept(channel, MetadataUtils.newAttachHeadersInterceptor(headers)));
    }
}
