package jg

import app.model.ShareItem

/** The share targets list of the share sheet; rows as in ShareOptionAdapter. */
class ShareTargetAdapter(onClick: (ShareItem) -> Unit) : ShareOptionAdapter(onClick)
