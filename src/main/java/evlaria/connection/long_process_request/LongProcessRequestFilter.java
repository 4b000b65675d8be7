/*
 * Decides whether a request is a long-running one by matching its URL against a fixed list of path
 * fragments.
 */
package evlaria.connection.long_process_request;

import androidx.annotation.NonNull;

import evlaria.connection.http.models.WrappedRequest;

public class LongProcessRequestFilter {

    public static final String[] longProcessUrls = {
            "/tasks//create_group"
    };

    public boolean isLongProcess(@NonNull WrappedRequest wrappedRequest){
        for (int i = 0 ; i < longProcessUrls.length; i++){
            // This is a substring match, so the fragment can appear anywhere in the URL, query
            // included.
            if (wrappedRequest.getUrl().contains(longProcessUrls[i])){
                return true;
            }
        }
        return false;
    }
}
