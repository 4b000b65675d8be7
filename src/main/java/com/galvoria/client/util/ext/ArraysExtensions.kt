/*
 * Converts a LongArray into a hash-based set, dropping duplicate values.
 */
@file:JvmName("ArraysExtensions")

package com.galvoria.client.util.ext

fun LongArray.toSet(): Set<Long> = toHashSet()
