/*
 * A Robolectric harness. start() prepares the device with device(), opens the launcher intent,
 * then drains the started-activity queue, opening each intent in turn, so the last activity opened
 * is the one reported and drawn. The static helpers open, waitFor, runStartedServices and
 * fusedAvailability are shared with other tests; StartTest calls open directly. SERVICES keeps one
 * controller per service class across calls, so later starts reach the same instance.
 */
package com.galvoria.client;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.galvoria.client.controllers.BringgApp;
import com.google.android.gms.location.LocationAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import evlaria.BringgSDKClient;
import stubhost.HostBrowser;
import stubhost.HostKeyStore;

/**
 * Starts the app under Robolectric the way Android does: Robolectric creates the Application that the manifest names
 * and runs its onCreate, then the launcher activity opens, and each activity that the app starts in turn opens after
 * it. Prints which activity is showing and leaves a screenshot of it in target/start.png.
 * <p>
 * Run (the server stand-in running, see README): {@code mvn test -Dtest=StartApp -Dserver=http://127.0.0.1:8080
 * -Drealtime=http://127.0.0.1:8081}. The server's address reaches the app as the login screen's own launch extras.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Keyed by service class name. Being static, it carries services from one waitFor or
     * runStartedServices call to the next within the JVM, and nothing here destroys them.
     */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        device();
        // getLaunchIntentForPackage resolves the manifest's launcher activity to an intent with a
        // component, which open requires.
        Activity shown = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Each open may start further activities, and the loop ends only when the queue is empty.
        // A chain of three starts opens three activities, and shown ends as the last.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            shown = open(next);
        }
        System.out.println("Showing: " + shown.getClass().getName());
        screenshot(shown, new File("target/start.png"));
    }

    /**
     * The phone as Android gives it to the app, where Robolectric lacks it: the manifest's content providers created at
     * the process start, Wi-Fi with internet (Robolectric's default network has none, and the SDK's request queue waits
     * for it), Wi-Fi scan results (an empty list where Robolectric gives null), shared storage mounted, a screen lock
     * (smart login asks for it), location on with GPS and network location (Robolectric has GPS alone), the system's
     * chooser, a maps app for geo: addresses (navigation checks both), a dialer and a messages app, the device key store,
     * and HTTP PATCH, which Android's HttpURLConnection sends and the JVM's refuses (its list of methods, a static
     * final array, gets PATCH added). MediaStore's pictures come from stubhost.HostMediaStore, registered in
     * robolectric.properties. Also a Custom Tabs browser ({@link HostBrowser}) and, besides the system's certificates,
     * trust in the identity provider stand-in's.
     */
    public static void device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PROVIDERS fills providers from the manifest. Each provider is built by class name
        // and created with its own ProviderInfo, so its authority matches the manifest.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // The capabilities are attached to the current active network, so code asking for the
        // active network's capabilities finds Wi-Fi with internet.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        installed(new ComponentName("android", "com.android.internal.app.ChooserActivity"), new IntentFilter(Intent.ACTION_CHOOSER));
        installed(new ComponentName("com.example.maps", "com.example.maps.MapActivity"), geo);
        IntentFilter tel = new IntentFilter(Intent.ACTION_DIAL);
        tel.addDataScheme("tel");
        installed(new ComponentName("com.android.dialer", "com.android.dialer.Dialer"), tel);
        IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
        sms.addDataScheme("sms");
        installed(new ComponentName("com.android.messaging", "com.android.messaging.Compose"), sms);
        HostKeyStore.install();
        HostBrowser.install(app);
        trustProvider();
        // Field.set refuses static final fields, so Unsafe reads and writes the array through the
        // field's static base and offset.
        Field methods = HttpURLConnection.class.getDeclaredField("methods");
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        Object base = unsafe.staticFieldBase(methods);
        long offset = unsafe.staticFieldOffset(methods);
        // Copies the current array into a growable list. The contains check means a repeated
        // device() call in one JVM leaves the array as it is.
        List<String> known = new ArrayList<>(Arrays.asList((String[]) unsafe.getObject(base, offset)));
        if (!known.contains("PATCH")) {
            known.add("PATCH");
            unsafe.putObject(base, offset, known.toArray(new String[0]));
        }
    }

    /** An activity of another app on the phone, which the filter's intents reach as the app starts them. */
    private static void installed(ComponentName activity, IntentFilter filter) throws Exception {
        // Changes the caller's filter. Without CATEGORY_DEFAULT, an implicit startActivity intent
        // would not resolve to this activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // IfNotPresent keeps a repeated call from registering the component twice, but the filter
        // is added again on every call.
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }

    /**
     * HTTPS trusts the identity provider stand-in's self-signed certificate (stubs/server/provider.crt) besides the
     * system's certificates, as a phone trusts a real provider's.
     */
    static void trustProvider() throws Exception {
        // An empty PKCS12 store, loaded with a null stream and password, receives every issuer the
        // JVM's default trust manager accepts, then the extra certificate under the alias
        // provider.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        TrustManagerFactory system = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        system.init((KeyStore) null);
        for (X509Certificate c : ((X509TrustManager) system.getTrustManagers()[0]).getAcceptedIssuers()) {
            // Issuers that share a subject name share an alias, so the later one replaces the
            // earlier.
            trusted.setCertificateEntry(c.getSubjectX500Principal().getName(), c);
        }
        // The path is relative to the working directory, so the run must start from the project
        // root. A missing file throws and stops device().
        try (InputStream in = new FileInputStream("stubs/server/provider.crt")) {
            trusted.setCertificateEntry("provider", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory all = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        all.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, all.getTrustManagers(), null);
        // Only connections that use HttpsURLConnection's default factory, and are created after
        // this call, get the combined trust.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /**
     * Waits up to 60 s for the condition, running the main looper and the services that the app started meanwhile, and
     * telling the app's location callback what the fused location provider tells it (see {@link #fusedAvailability()}).
     */
    public static boolean waitFor(BooleanSupplier done) throws Exception {
        // 600 rounds of 100 ms make the 60 s.
        return waitFor(done, 600);
    }

    /** Waits up to tenths of a second, as {@link #waitFor(BooleanSupplier)}. */
    public static boolean waitFor(BooleanSupplier done, int tenths) throws Exception {
        // Each round feeds availability, idles the looper, runs services, then checks, so work
        // queued during a round is seen by that round's check. Success returns at once, without
        // the sleep. The worst case is about 60 s plus the time the rounds take.
        for (int i = 0; i < tenths; i++) {
            fusedAvailability();
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            if (done.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        // Reached when every round failed. With tenths at 0 or below, the condition is never
        // checked.
        return false;
    }

    /**
     * The fused location provider's word on availability, which Play services (missing on the host) gives the SDK's
     * location callback on a phone with location on once the app asks for updates (it does so on shift, with the
     * permission): {@code LocationAvailability.zza} is Play services' own "location available" instance. Given once,
     * while the app holds location unavailable; no location fixes (a test hands those over itself).
     */
    static void fusedAvailability() {
        Application app = RuntimeEnvironment.getApplication();
        BringgSDKClient sdk = ((BringgApp) app).sdkClient; // the field: the SDK is not created early here
        // The conditions are read fresh each round, so the availability arrives in the first round
        // after the user goes on shift with location on and permission granted.
        // Boolean.TRUE.equals treats a null value as unavailable.
        if (sdk != null && sdk.isOnShift() && app.getSystemService(LocationManager.class).isLocationEnabled()
                && app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && !Boolean.TRUE.equals(sdk.locationManager.locationAvailableData.getValue())) {
            sdk.locationManager.onLocationAvailability(LocationAvailability.zza);
        }
    }

    /**
     * As Android does, runs each service that the app started (created once, then told of each start), and lists those
     * that went to the foreground among the device's running services.
     */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // started turns true in the loop's update step, which also runs after a skipped bind, so
        // it records whether any intent was taken this call.
        boolean started = false;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; started = true) {
            if (next.getComponent() == null) continue; // a bind to another app's service (the browser's), which runs there
            String name = next.getComponent().getClassName();
            // The first start of a class creates its service with that intent. Later starts only
            // deliver onStartCommand, keeping one instance per service as Android does.
            if (!SERVICES.containsKey(name)) {
                SERVICES.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create());
            }
            // Flags are always 0 and startId always 1, however many starts there are.
            SERVICES.get(name).withIntent(next).startCommand(0, 1);
        }
        // With no new starts, the device's service list is left as it was.
        if (!started) return;
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        // Every known service is checked, not only those started now, so a service that went
        // foreground earlier stays listed. The new list replaces the previous one.
        for (ServiceController<? extends Service> service : SERVICES.values()) {
            if (shadowOf(service.get()).getLastForegroundNotification() != null) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, service.get().getClass());
                info.started = true;
                info.foreground = true;
                running.add(info);
            }
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
    }

    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, as launcher and explicit intents do.
        String name = intent.getComponent().getClassName();
        // Only LoginActivity intents get the extras, and only when -Dserver is set; realtime is
        // put even when unset, as null.
        if (name.endsWith(".LoginActivity") && System.getProperty("server") != null) {
            intent.putExtra("url", System.getProperty("server")).putExtra("realtime", System.getProperty("realtime"));
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).create();
        if (!controller.get().isFinishing()) { // as Android, an activity that finishes in onCreate never starts
            controller.start().postCreate(null).resume().visible();
        }
        // Idling runs what the lifecycle posted, so the starts it queued reach
        // getNextStartedActivity before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed, exact 1080 by 1920 size, so the picture does not depend on the display
        // Robolectric reports. The decor view is measured and laid out again at that size before
        // drawing.
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file needs a parent directory, as target/start.png has; mkdirs creates it when
        // absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
