/*
 * Gives implementers one read-only StateManager property to expose.
 */
package com.galvoria.client.controllers

interface StateManagerProvider {

    val stateManager: StateManager
}
