/*
 * Subclass that adds nothing to Kotlin's sequence builder helper class.
 */
package app.sequence.empty;

import kotlin.sequences.SequencesKt__SequenceBuilderKt;

public class SequenceBuilderFacade extends SequencesKt__SequenceBuilderKt {
}
