/*
 * Supplies a non-null ETAHomeSender to callers that need one.
 */
package evlaria.providers;

import androidx.annotation.NonNull;

import evlaria.controllers.eta_to_home.ETAHomeSender;

public interface ETAHomeSenderProvider {
    @NonNull
    ETAHomeSender getEtaHomeSender();
}
