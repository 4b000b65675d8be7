package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for a merchant's identity provider, the OpenID Connect sign-in service that a merchant's {@code oidc} entry
 * names by its {@code issuer} (an https address on 127.0.0.1); the service is not rebuilt, this lets the app's sign-in
 * run through. It serves TLS with the self-signed certificate and key in {@code stubs/server/provider.p12} (the host
 * trusts {@code stubs/server/provider.crt}), its clients are the {@code oidc} entries that name it (client_id,
 * redirect_uris) and its users are the stand-in's users, who sign in with their e-mail and password:
 * <ul>
 * <li>GET /.well-known/openid-configuration: the discovery document. It names each endpoint that the client library
 * asks for; the app calls only the two below.</li>
 * <li>GET /authorize: the sign-in page of a client's authorization request (response_type code, S256 code challenge).
 * It asks for the user's e-mail and password (HTTP Basic) and then redirects to the redirect URI with a one-time code
 * and the request's state.</li>
 * <li>POST /token: the code, with its request's client, redirect URI and code verifier, for an ID token: a JWT signed
 * with the provider's key (RS256) with iss, aud (the client_id), sub (the user's id), iat, exp and the request's nonce.</li>
 * </ul>
 * The driver API takes such an ID token at POST /tokens ({@link #user}).
 */
final class IdentityProvider implements HttpHandler {
    static final char[] PASSWORD = "provider-pass".toCharArray();
    final StubServer server;
    final String issuer;
    final KeyStore.PrivateKeyEntry key;
    final HttpsServer https;
    /** The codes given out and not yet taken, each with its authorization request and the user who signed in. */
    final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();

    /** Starts the provider that the merchants' oidc entries name, at its issuer's port; null when none names one. */
    static IdentityProvider start(StubServer server) throws IOException {
        for (JsonObject m : server.list("merchants")) {
            for (JsonElement c : m.has("oidc") ? m.getAsJsonArray("oidc") : new JsonArray()) {
                URI issuer = URI.create(Objects.toString(StubServer.s(c.getAsJsonObject(), "issuer"), ""));
                if (!"https".equals(issuer.getScheme()) || !"127.0.0.1".equals(issuer.getHost())) continue;
                try {
                    return new IdentityProvider(server, issuer);
                } catch (GeneralSecurityException e) {
                    throw new IOException(e);
                }
            }
        }
        return null;
    }

    IdentityProvider(StubServer server, URI issuer) throws IOException, GeneralSecurityException {
        this.server = server;
        this.issuer = issuer.toString();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs/server/provider.p12"))) {
            store.load(in, PASSWORD);
        }
        key = (KeyStore.PrivateKeyEntry) store.getEntry("provider", new KeyStore.PasswordProtection(PASSWORD));
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", issuer.getPort()), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this);
        https.setExecutor(server.pool);
        https.start();
    }

    void stop() {
        https.stop(0);
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        int status = 404;
        JsonObject out = StubServer.o("error", "not_found");
        try {
            String path = x.getRequestURI().getPath(), method = x.getRequestMethod();
            Map<String, String> p = form(x.getRequestURI().getRawQuery());
            if (method.equals("GET") && path.equals("/.well-known/openid-configuration")) {
                status = 200;
                out = StubServer.o("issuer", issuer, "authorization_endpoint", issuer + "/authorize", "token_endpoint", issuer + "/token");
                // The discovery document has no response_types_supported, subject_types_supported
                // or id_token_signing_alg_values_supported, which OpenID Connect Discovery
                // requires. Its userinfo, jwks and other extra addresses answer 404 here, while a
                // conforming provider serves its signing keys at jwks_uri.
                for (String named : new String[] {"userinfo", "jwks", "registration", "introspection", "revocation", "end_session"}) {
                    out.addProperty(named + (named.equals("jwks") ? "_uri" : "_endpoint"), issuer + "/" + named);
                }
            } else if (method.equals("GET") && path.equals("/authorize")) {
                JsonObject user = signedIn(x.getRequestHeaders().getFirst("Authorization"));
                // A registered client and redirect URI with a wrong response_type or challenge
                // method still get a 400 JSON answer here, where an OAuth 2.0 server would
                // redirect to the client with the error and the state.
                if (!isClient(p.get("client_id"), p.get("redirect_uri")) || !"code".equals(p.get("response_type"))
                        || !"S256".equals(p.get("code_challenge_method"))) {
                    status = 400;
                    out = StubServer.o("error", "invalid_request");
                } else if (user == null) {
                    status = 401;
                    out = StubServer.o("error", "login_required");
                    x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + issuer + "\"");
                } else {
                    String code = UUID.randomUUID().toString();
                    p.put("sub", StubServer.s(user, "id"));
                    // A code stays valid until a /token call takes it, with no expiry, unlike an
                    // OAuth 2.0 server, whose codes are short-lived.
                    codes.put(code, p);
                    status = 302;
                    out = new JsonObject();
                    x.getResponseHeaders().set("Location", p.get("redirect_uri") + (p.get("redirect_uri").contains("?") ? "&" : "?")
                            + "code=" + enc(code) + "&state=" + enc(Objects.toString(p.get("state"), "")));
                }
            } else if (method.equals("POST") && path.equals("/token")) {
                Map<String, String> f = form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                Map<String, String> asked = f.get("code") == null ? null : codes.remove(f.get("code"));
                // A grant_type other than authorization_code also answers invalid_grant, where
                // OAuth 2.0 uses unsupported_grant_type.
                if (asked == null || !"authorization_code".equals(f.get("grant_type")) || !Objects.equals(asked.get("client_id"), f.get("client_id"))
                        || !Objects.equals(asked.get("redirect_uri"), f.get("redirect_uri"))
                        || !Objects.equals(asked.get("code_challenge"), b64(MessageDigest.getInstance("SHA-256").digest(
                                Objects.toString(f.get("code_verifier"), "").getBytes(StandardCharsets.US_ASCII))))) {
                    status = 400;
                    out = StubServer.o("error", "invalid_grant");
                } else {
                    status = 200;
                    out = StubServer.o("access_token", UUID.randomUUID().toString(), "token_type", "Bearer", "expires_in", 3600,
                            "scope", asked.get("scope"), "id_token", idToken(asked));
                }
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            status = 500;
            out = StubServer.o("error", "server_error", "error_description", String.valueOf(e));
        }
        byte[] body = StubServer.GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json");
        x.sendResponseHeaders(status, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    /** The ID token for the user of this authorization request, signed with the provider's key. */
    String idToken(Map<String, String> asked) throws GeneralSecurityException {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = StubServer.o("iss", issuer, "aud", asked.get("client_id"), "sub", asked.get("sub"), "iat", now,
                "exp", now + 3600, "nonce", asked.get("nonce"));
        String signed = b64(StubServer.GSON.toJson(StubServer.o("alg", "RS256", "typ", "JWT")).getBytes(StandardCharsets.UTF_8))
                + "." + b64(StubServer.GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initSign(key.getPrivateKey());
        rsa.update(signed.getBytes(StandardCharsets.US_ASCII));
        return signed + "." + b64(rsa.sign());
    }

    /**
     * For the driver API: the user of an ID token that this provider signed for one of its clients and that has not
     * expired, else null. Called inside the stand-in's request lock.
     */
    JsonObject user(String idToken) {
        try {
            String[] part = idToken.split("\\.");
            Signature rsa = Signature.getInstance("SHA256withRSA");
            rsa.initVerify(key.getCertificate().getPublicKey());
            rsa.update((part[0] + "." + part[1]).getBytes(StandardCharsets.US_ASCII));
            if (!rsa.verify(Base64.getUrlDecoder().decode(part[2]))) return null;
            JsonObject c = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(part[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            boolean valid = issuer.equals(StubServer.s(c, "iss")) && StubServer.l(c, "exp") > System.currentTimeMillis() / 1000
                    && clients().containsKey(StubServer.s(c, "aud"));
            return valid ? server.find("users", Long.parseLong(StubServer.s(c, "sub"))) : null;
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /** The client_id of each oidc entry that names this provider, with its redirect_uris. */
    Map<String, JsonArray> clients() {
        Map<String, JsonArray> r = new HashMap<>();
        synchronized (server) {
            for (JsonObject m : server.list("merchants")) {
                for (JsonElement c : m.has("oidc") ? m.getAsJsonArray("oidc") : new JsonArray()) {
                    JsonObject o = c.getAsJsonObject();
                    if (issuer.equals(StubServer.s(o, "issuer"))) r.put(StubServer.s(o, "client_id"), StubServer.arrIn(o, "redirect_uris"));
                }
            }
        }
        return r;
    }

    boolean isClient(String clientId, String redirectUri) {
        JsonArray uris = clients().get(clientId);
        return redirectUri != null && uris != null && uris.contains(new JsonPrimitive(redirectUri));
    }

    /** The stand-in's user whose e-mail and password the browser sent (HTTP Basic), or null. */
    JsonObject signedIn(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String[] login = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        synchronized (server) {
            for (JsonObject u : server.list("users")) {
                if (login.length == 2 && login[0].equalsIgnoreCase(StubServer.s(u, "email")) && login[1].equals(StubServer.s(u, "password"))) return u;
            }
        }
        return null;
    }

    static Map<String, String> form(String raw) {
        Map<String, String> r = new HashMap<>();
        for (String kv : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            r.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return r;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
