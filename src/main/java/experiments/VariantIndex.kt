package experiments

import app.model.TestVariant

/** The variant name for a 1-based variant number, as test headers send it: 1 gives "A". */
fun fromIndex(index: Int): String = TestVariant.entries[index - 1].name
