/*
 * Version values built from strings by parse and ordered by compareTo, field by field from major
 * down to the pre-release tag.
 */
package com.galvoria.client.util

/**
 * A semantic version MAJOR.MINOR.PATCH with an optional pre-release tag; build metadata is ignored.
 * Numbers compare numerically (1.2.0 < 1.10.0) and a pre-release sorts before its release.
 */
data class SemVer(val major: Int, val minor: Int, val patch: Int, val preRelease: String?) : Comparable<SemVer> {

    override fun compareTo(other: SemVer): Int = compareValuesBy(this, other,
        { it.major }, { it.minor }, { it.patch }, { it.preRelease == null }, { it.preRelease })

    companion object {
        private val PATTERN = Regex("""(\d+)\.(\d+)\.(\d+)(?:-([0-9A-Za-z.-]+))?(?:\+[0-9A-Za-z.-]+)?""")

        /**
         * Throws IllegalArgumentException when the string is not a semantic version.
         */
        fun parse(version: String): SemVer {
            val match = PATTERN.matchEntire(version.trim()) ?: throw IllegalArgumentException("invalid version: $version")
            val (major, minor, patch, preRelease) = match.destructured
            // Digits beyond the Int range make toInt throw NumberFormatException, itself an
            // IllegalArgumentException; an absent tag group reads as empty and becomes null.
            return SemVer(major.toInt(), minor.toInt(), patch.toInt(), preRelease.ifEmpty { null })
        }
    }
}
