package home

import n5.e_2
import n5.f_2

class NoOpCallback(
    private val callback: f_2
) : e_2 {
    /**
     * Calling a() has no effect.
     */
    override fun a() {
    }
}
