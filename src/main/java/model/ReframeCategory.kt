package model

import app.model.CollectionType
import com.velmerel.model.Category

/** True for the "reframe thoughts" category that AssistantManager builds from the user's affirmations. */
fun Category.isReframeThoughts(): Boolean = id == CollectionType.ReframeThougts.id
