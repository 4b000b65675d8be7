/*
 * Unlike a phone's browser, nothing is shown: the tab's page is fetched with a single HTTP
 * request, which answers a Basic challenge with the given name and password.
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.List;

/**
 * Stand-in for the phone's browser, which Robolectric lacks: a Custom Tabs browser, whose Custom Tabs service a sign-in
 * library finds and binds to before it opens a page in a tab, and the browser's part when the user signs in on that
 * page. The browser loads the page; the page asks for a name and password (HTTP Basic), which the user gives; the
 * browser follows the page to its redirect and, as the redirect is to an app's scheme, hands it to the app that
 * handles it (a VIEW intent). Installed by the host ({@code StartApp.device()}).
 */
public final class HostBrowser extends CustomTabsService {
    /** The browser's package, which the library sets on the intent of the tab it opens. */
    public static final String PACKAGE = "stubhost.browser";

    /** Installs the browser: its package with the Custom Tabs service, which a bind reaches as on a phone. */
    public static void install(Application app) throws Exception {
        ComponentName service = new ComponentName(PACKAGE, HostBrowser.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(ACTION_CUSTOM_TABS_CONNECTION));
        Intent bind = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new HostBrowser().onBind(bind));
    }

    /**
     * The user signs in as name with password on the page of the tab that the app opened; returns the intent with
     * which the browser then hands the page's redirect to the app, addressed to the app's activity that handles it.
     */
    public static Intent signIn(Application app, Intent tab, String name, String password) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(tab.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        page.setAuthenticator(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(name, password.toCharArray());
            }
        });
        // Only that first answer counts: any 3xx redirect is handed to an app, even one to another
        // web page, which a browser would load itself.
        String redirect = page.getResponseCode() / 100 == 3 ? page.getHeaderField("Location") : null;
        if (redirect == null) throw new IllegalStateException("the page answered " + page.getResponseCode() + ", no redirect");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo handler = app.getPackageManager().resolveActivity(view, 0).activityInfo;
        return view.setClassName(handler.packageName, handler.name);
    }

    /**
     * These report success without warming up a browser or preloading a page.
     */
    @Override
    protected boolean warmup(long flags) { return true; }
    @Override
    protected boolean newSession(CustomTabsSessionToken session) { return true; }
    @Override
    protected boolean mayLaunchUrl(CustomTabsSessionToken session, Uri url, Bundle extras, List<Bundle> others) { return true; }
    @Override
    protected Bundle extraCommand(String command, Bundle args) { return null; }
    @Override
    protected boolean updateVisuals(CustomTabsSessionToken session, Bundle bundle) { return false; }
    @Override
    protected boolean requestPostMessageChannel(CustomTabsSessionToken session, Uri origin) { return false; }
    @Override
    protected int postMessage(CustomTabsSessionToken session, String message, Bundle extras) { return RESULT_FAILURE_DISALLOWED; }
    @Override
    protected boolean validateRelationship(CustomTabsSessionToken session, int relation, Uri origin, Bundle extras) { return false; }
    @Override
    protected boolean receiveFile(CustomTabsSessionToken session, Uri uri, int purpose, Bundle extras) { return false; }
}
