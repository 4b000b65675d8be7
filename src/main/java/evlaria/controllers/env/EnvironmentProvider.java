/*
 * Exposes the environment store and the endpoint configuration provider, both declared never null.
 */
package evlaria.controllers.env;

import androidx.annotation.NonNull;

import evlaria.account.EndPointConfigProvider;
import evlaria.account.EnvironmentStore;

public interface EnvironmentProvider {

	@NonNull
	EnvironmentStore getEnvironmentStore();

	@NonNull
	EndPointConfigProvider getEndPointConfigProvider();
}
