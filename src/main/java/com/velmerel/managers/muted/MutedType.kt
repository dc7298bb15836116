package com.velmerel.managers.muted

/**
 * The kind stored with a muted entry; its name is the entity's type text ("muted").
 */
enum class MutedType {
    muted
}
