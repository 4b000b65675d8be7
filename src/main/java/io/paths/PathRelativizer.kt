/*
 * Computes the path that leads from base to path after both are normalized. It throws when base
 * climbs out with '..' further than path does, and it trims a trailing separator from the result.
 */
package io.paths

import java.nio.file.Path
import java.nio.file.Paths
import kotlin.math.min

object PathRelativizer {
    val emptyPath: Path = Paths.get("")
    val parentPath: Path = Paths.get("..")

    fun relativize(path: Path, base: Path): Path {
        val bn = base.normalize()
        val pn = path.normalize()
        val rn = bn.relativize(pn)

        // Every leading ".." of the base must be matched by a ".." in the path.
        for (i in 0 until min(bn.nameCount, pn.nameCount)) {
            // The loop stops at the first name of base that is not '..'. For example, base ../a
            // with path ../b passes, but base ../a with path b throws.
            if (bn.getName(i) != parentPath) {
                break
            }
            if (pn.getName(i) != parentPath) {
                throw IllegalArgumentException("Unable to compute relative path")
            }
        }

        // When base is empty and path differs, for example path a/b, the normalized path is
        // returned as it is.
        return if (pn == bn || bn != emptyPath) {
            val toString = rn.toString()
            val fileSystem = rn.fileSystem
            val separator = fileSystem.separator
            if (toString.endsWith(separator)) {
                fileSystem.getPath(toString.dropLast(separator.length))
            } else {
                rn
            }
        } else {
            pn
        }
    }
}
