package lg

/**
 * What a tap on a row of [QuotesAdapter] asks the screen to do; [position] indexes the list the
 * screen last submitted. The screens handle the events they offer and leave the others.
 */
abstract class QuoteListEvent(val position: Int) {
    class QuoteClickedEvent(position: Int) : QuoteListEvent(position)
    class AddToCollectionEvent(position: Int) : QuoteListEvent(position)
    class RemoveFromCollectionEvent(position: Int) : QuoteListEvent(position)
    class ShareQuoteEvent(position: Int) : QuoteListEvent(position)
    class CopyQuoteEvent(position: Int) : QuoteListEvent(position)
    class FavoriteQuoteEvent(position: Int) : QuoteListEvent(position)

    /** The row's options button; the screens name it [ItemOptionsEvent] or [QuoteOptionsEvent] too. */
    class OptionsClickedEvent(position: Int) : QuoteListEvent(position), ItemOptionsEvent, QuoteOptionsEvent

    interface ItemOptionsEvent
    interface QuoteOptionsEvent
}
