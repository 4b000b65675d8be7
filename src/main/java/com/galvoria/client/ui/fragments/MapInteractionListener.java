/*
 * Callback through which a caller asks its implementer to refresh a map.
 */
package com.galvoria.client.ui.fragments;

public interface MapInteractionListener {

	void updateMap();

}
