/*
 * Immutable record of one script: a numeric id plus non-null name, version and script text, all
 * set once in the constructor. The class is visible only inside the configuration package.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;

class ActionScript {
    private final long scriptId;
    @NonNull
    private final String scriptName;
    @NonNull
    private final String scriptVersion;
    @NonNull
    private final String script;

    public ActionScript(long scriptId,
                        @NonNull String scriptName,
                        @NonNull String scriptVersion,
                        @NonNull String script) {
        this.scriptId = scriptId;
        this.scriptName = scriptName;
        this.scriptVersion = scriptVersion;
        this.script = script;
    }
}
