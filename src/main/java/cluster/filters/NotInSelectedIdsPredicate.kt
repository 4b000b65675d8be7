package cluster.filters

import com.galvoria.client.ClusterCancellationFragment
import java.util.function.Predicate

/**
 * Filter predicate that keeps IDs **not** contained in the fragment's ID set.
 *
 * @param fragment the host [ClusterCancellationFragment] holding the ID set
 */
class NotInSelectedIdsPredicate(
    private val fragment: ClusterCancellationFragment,
) : Predicate<Long> {

    /**
     * Reads the fragment's ID set on each test, so later changes to that set affect filtering.
     */
    override fun test(id: Long): Boolean = id !in fragment.allIds
}
