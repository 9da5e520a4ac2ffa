/*
 * Lazily yields the elements of each source item's iterator in order, pulling the next source item
 * only when the current iterator runs dry.
 */
package sequences

/**
 * Flattens a source through a transformer into the elements of each transformed item's iterator,
 * lazily, as TransformingSequence.flatMap expects.
 */
internal class FlatteningSequence<T, R, E>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R,
    private val iterator: (R) -> Iterator<E>
) : Sequence<E> {
    override fun iterator(): Iterator<E> = object : Iterator<E> {
        // Shadows the class's iterator parameter, so that function is reached through
        // this@FlatteningSequence.
        val iterator = sequence.iterator()
        var itemIterator: Iterator<E>? = null

        override fun next(): E {
            if (!ensureItemIterator()) throw NoSuchElementException()
            return itemIterator!!.next()
        }

        override fun hasNext(): Boolean = ensureItemIterator()

        private fun ensureItemIterator(): Boolean {
            val current = itemIterator
            if (current != null && current.hasNext()) return true
            itemIterator = null
            // Empty item iterators are skipped: items giving [a], [], [b, c] yield a, b, c.
            while (iterator.hasNext()) {
                val element = iterator.next()
                val nextItemIterator = this@FlatteningSequence.iterator(transformer(element))
                if (nextItemIterator.hasNext()) {
                    itemIterator = nextItemIterator
                    return true
                }
            }
            // The source is exhausted, so hasNext stays false and next throws.
            return false
        }
    }
}
