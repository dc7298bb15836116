/*
 * Converts a remote resource to a Uri by appending the root path, except for fonts, then each
 * segment in order.
 */
package endpoints

import android.net.Uri

val RemoteResource.uri: Uri
    get(): Uri {
        var builder: Uri.Builder = Uri.parse(baseUrl).buildUpon()

        if (this !is RemoteResource.FontResource) {
            builder = builder.appendPath(rootPath)
        }

        segments.forEach { builder = builder.appendPath(it) }

        return builder.build()
    }

object ResourceUris {
    fun toUri(resource: RemoteResource): Uri = resource.uri
}
