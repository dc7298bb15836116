/*
 * Privately holds a UserMetadata instance and exposes no members.
 */
package runtime

import analytics2.UserMetadata

class UserMetadataHolder(private val userMetadata: UserMetadata)
