package evlaria.providers

import androidx.lifecycle.LiveData
import evlaria.models.Break

internal interface BreakProvider {

    val breaks: Collection<Break>

    /**
     * Linear scan over breaks; returns null when no break has the given id.
     */
    fun getBreak(id: Long): Break? = breaks.firstOrNull { it.id == id }

    val activeBreak: LiveData<Break>
}
