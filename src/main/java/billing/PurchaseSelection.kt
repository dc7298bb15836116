package billing

/** Resultado da seleção de uma Purchase principal e das demais. */
data class PurchaseSelection<T>(
    val primary: T?,
    val extras: List<T>
)
