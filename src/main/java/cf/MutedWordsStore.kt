package cf

import com.velmerel.managers.muted.MutedContentManager
import com.velmerel.managers.muted.MutedManager
import com.velmerel.managers.muted.muteKey

/** The plain muted words of the classic mute screen, as [MutedManager] keeps them. */
object MutedWordsStore {

    /** The muted words in stored order; muted quotes and topic or author tags are left out. */
    fun getWords(): List<String> = MutedContentManager.getActiveContent().mapNotNull { it.muteKey }

    /** Unmutes [word], logged and counted as the muted words list does. */
    fun removeWord(word: String) {
        MutedManager.getMutedItems().filter { it.muteKey == word }.forEach(MutedManager::removeMuted)
        MutedContentManager.logWordDeleted(word, MutedContentManager.MutedSuborigin.WordList)
        MutedContentManager.launchBlock(MutedContentManager::updateUserProperties)
    }
}
