/*
 * Lets a caller obtain a non-null HTTP ApiManager.
 */
package com.galvoria.client.content;

import androidx.annotation.NonNull;

import evlaria.connection.http.api.ApiManager;

public interface ApiManagerProvider {
    @NonNull
    ApiManager getHttpApiManager();
}
