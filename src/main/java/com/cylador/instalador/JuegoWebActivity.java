/*
 * Runs a downloaded web game from a zip archive inside a full-screen WebView and answers the
 * page's native calls for player data, the online-play server list, saves and achievements.
 * onCreate copies the launch extras into fields, checks the API base URL and the domain list,
 * opens the zip and finds its index.html, configures the WebView and its message listener, and
 * loads the page only as its last step. handleBridgeCall dispatches each named call, and every
 * request in this class goes through sendRequest, which needs the sessionToken and apiBaseUrl that
 * onCreate sets. Saves are kept as one JSON file and offline achievements as a line list in a
 * per-game directory, and the code that reads or writes them locks on the activity instance.
 */
package com.cylador.instalador;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BackgroundTasks;
import unnamed.BridgeException;
import unnamed.BridgeMessageListener;
import unnamed.BridgeReply;
import unnamed.ChannelUtils;
import unnamed.CloseableUtils;
import unnamed.CollectionSizeUtils;
import unnamed.CollectionUtils;
import unnamed.EmptyCollections;
import unnamed.EmptyListHolder;
import unnamed.EmptySetHolder;
import unnamed.EnumerationIterator;
import unnamed.FileText;
import unnamed.GameChromeClient;
import unnamed.GameWebViewClient;
import unnamed.InsetsApi30;
import unnamed.IterableUtils;
import unnamed.IteratorSequence;
import unnamed.KeyValuePair;
import unnamed.ListUtils;
import unnamed.OnceSequence;
import unnamed.PendingUploadTask;
import unnamed.SetUtils;
import unnamed.SoftKeyboardController;
import unnamed.StreamUtils;
import unnamed.Strings;
import unnamed.SystemBarsController;
import unnamed.TextCharsets;
import unnamed.TextPattern;
import unnamed.WebMessaging;
import unnamed.WebViewFeatures;
import unnamed.WindowLayout;

/**
 * Most fields are filled by onCreate before the page loads and keep safe defaults of "" or an
 * empty list until then, so code that runs before or without onCreate sees empty values rather
 * than null for the strings.
 */
public final class JuegoWebActivity extends Activity {

    /**
     * Maps a lowercase file extension to its MIME type, for example "wasm" to application/wasm and
     * "glb" to model/gltf-binary. Keys are written only in lowercase, so an extension such as
     * "PNG" has no entry unless it is lowercased before the lookup.
     */
    public static final Map mimeTypes = CollectionUtils.mapOf(new KeyValuePair("html", "text/html"), new KeyValuePair("htm", "text/html"), new KeyValuePair("js", "text/javascript"), new KeyValuePair("mjs", "text/javascript"), new KeyValuePair("css", "text/css"), new KeyValuePair("json", "application/json"), new KeyValuePair("map", "application/json"), new KeyValuePair("txt", "text/plain"), new KeyValuePair("xml", "application/xml"), new KeyValuePair("csv", "text/csv"), new KeyValuePair("wasm", "application/wasm"), new KeyValuePair("svg", "image/svg+xml"), new KeyValuePair("png", "image/png"), new KeyValuePair("jpg", "image/jpeg"), new KeyValuePair("jpeg", "image/jpeg"), new KeyValuePair("gif", "image/gif"), new KeyValuePair("webp", "image/webp"), new KeyValuePair("avif", "image/avif"), new KeyValuePair("ico", "image/x-icon"), new KeyValuePair("bmp", "image/bmp"), new KeyValuePair("mp3", "audio/mpeg"), new KeyValuePair("ogg", "audio/ogg"), new KeyValuePair("oga", "audio/ogg"), new KeyValuePair("opus", "audio/ogg"), new KeyValuePair("wav", "audio/wav"), new KeyValuePair("m4a", "audio/mp4"), new KeyValuePair("aac", "audio/aac"), new KeyValuePair("flac", "audio/flac"), new KeyValuePair("mp4", "video/mp4"), new KeyValuePair("webm", "video/webm"), new KeyValuePair("ogv", "video/ogg"), new KeyValuePair("woff", "font/woff"), new KeyValuePair("woff2", "font/woff2"), new KeyValuePair("ttf", "font/ttf"), new KeyValuePair("otf", "font/otf"), new KeyValuePair("glb", "model/gltf-binary"), new KeyValuePair("gltf", "model/gltf+json"));
    /**
     * Each extension here is also a key of mimeTypes and maps to a text, JSON or XML type.
     */
    public static final Set textExtensions = SetUtils.setOf("html", "htm", "js", "mjs", "css", "json", "map", "txt", "xml", "csv");
    /**
     * Anchored match of 1 to 64 letters, digits, "_", "." or "-": "nivel_1.b" matches, while ""
     * and "a b" do not, and a 65-character code fails on length.
     */
    public static final TextPattern achievementCodePattern = new TextPattern("^[A-Za-z0-9_.-]{1,64}$");
    /**
     * Optional "*." prefix, then one or more dot-terminated labels of 1 to 63 lowercase letters,
     * digits or hyphens that neither start nor end with a hyphen, then a 2 to 63 letter ending.
     * "*.example.com" matches; "localhost" and "Example.com" do not, so input must be lowercased
     * first, as onCreate does.
     */
    public static final TextPattern domainPattern = new TextPattern("^(\\*\\.)?([a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z]{2,63}$");
    public static final TextPattern originPattern = new TextPattern("^(https://[a-z0-9.-]+|http://(10\\.0\\.2\\.2|localhost|127\\.0\\.0\\.1)(:\\d{1,5})?)$");
    /**
     * Kept without a trailing slash, because request paths that start with "/" are appended to it
     * directly.
     */
    public String apiBaseUrl = "";
    /**
     * Null means no usable session, and sendRequest then fails before connecting. The field is
     * volatile so a value written in onCreate is visible to any thread that later calls
     * sendRequest.
     */
    public volatile String sessionToken;
    /**
     * Either "" or a single folder name ending in "/", as returned by findGameRoot; it is set only
     * after the zip opened and an index.html was found.
     */
    public String basePath = "";
    /**
     * Opened in onCreate and closed in onDestroy; it stays null when the archive cannot be opened.
     */
    public ZipFile zipFile;
    /**
     * Per-game directory for the save and the pending-achievement list; the file accessors refuse
     * to build paths while it is null.
     */
    public File dataDir;
    public long lastTime;
    public int count;
    public WebView web;
    public String gameId = "";
    public String slug = "";
    public String gameName = "";
    public String playerName = "";
    /**
     * Holds the lowercased launch domains that matched domainPattern; invalid entries are dropped,
     * and the list stays empty until onCreate runs.
     */
    public List allowedDomains = EmptyListHolder.INSTANCE;

    /**
     * Returns null when the server has no save (404). On a 2xx it parses the body, stores it as
     * the local save and returns it. Any other status that sendRequest did not already throw for,
     * such as 403, becomes an IOException.
     */
    public final JSONObject fetchSavedGame() throws IOException, JSONException {
        KeyValuePair response = sendRequest("GET", "/saves/" + Uri.encode(this.gameId) + "/web", null);
        int status = ((Number) response.key).intValue();
        String body = (String) response.value;
        if (status == 404) {
            return null;
        }
        if (200 <= status && status < 300) {
            JSONObject save = new JSONObject(body);
            String data = save.optString("datos");
            String date = save.optString("fecha");
            // optString yields "" for a missing key, so a server save without "datos" is stored
            // locally as empty data. The copy is written with pending false, so it counts as in
            // sync with the server.
            writeLocalSave(data, date, false);
            return save;
        }
        throw new IOException(ChannelUtils.prefixed(status, "HTTP "));
    }

    /**
     * Sends a POST with no body, so sendRequest sends "{}". A 2xx body is returned parsed, and any
     * other status becomes a BridgeException carrying the server's "message" or a fixed text.
     * sneakyThrow lets an IOException from sendRequest escape undeclared, so the "logro" case can
     * still catch it and treat it as offline.
     */
    public final JSONObject unlockAchievement(String code) {
        try {
            KeyValuePair response = sendRequest("POST", "/achievements/" + Uri.encode(this.gameId) + "/" + Uri.encode(code) + "/unlock", null);
            int status = ((Number) response.key).intValue();
            String body = (String) response.value;
            if (200 <= status && status < 300) {
                return new JSONObject(body);
            }
            String message = extractErrorMessage(body);
            if (message == null) {
                message = "No se pudo desbloquear el logro.";
            }
            throw new BridgeException(message);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The list holds one achievement code per line and is appended to by the offline branch of the
     * "logro" call.
     */
    public final File pendingAchievementsFile() {
        File file = this.dataDir;
        if (file != null) {
            return new File(file, "logros-pendientes.txt");
        }
        Strings.throwUninitialized("datos");
        throw null;
    }

    public final File savedGameFile() {
        File file = this.dataDir;
        if (file != null) {
            return new File(file, "partida.json");
        }
        Strings.throwUninitialized("datos");
        throw null;
    }

    /**
     * Locks on the activity, like readLocalSave and the pending-achievement block, so reads and
     * writes made through this instance do not interleave. A pending value of true marks data that
     * the server has not yet confirmed.
     */
    public final synchronized void writeLocalSave(String data, String date, boolean pending) {
        try {
            File dir = this.dataDir;
            if (dir == null) {
                Strings.throwUninitialized("datos");
                throw null;
            }
            // Written to a temporary file first, then moved over the save
            File tmpFile = new File(dir, "partida.json.tmp");
            // The stored object always has the three keys "datos", "fecha" and "pendiente", which
            // is the shape readLocalSave and the "cargar" call expect.
            JSONObject save = new JSONObject();
            save.put("datos", data);
            save.put("fecha", date);
            save.put("pendiente", pending);
            String json = save.toString();
            FileText.writeText(tmpFile, json);
            // The save file is replaced only after the full text has been written to the temporary
            // file.
            tmpFile.renameTo(savedGameFile());
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * A missing file, a read error and text that is not valid JSON all give null, so a corrupt
     * save is treated as absent and "cargar" falls back to the server copy.
     */
    public final synchronized JSONObject readLocalSave() {
        try {
            if (savedGameFile().exists()) {
                return new JSONObject(FileText.readText(savedGameFile()));
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Returns a pair of the status code as an Integer and the body text. A 401 or any 5xx is
     * thrown as an IOException so callers treat it like a lost connection, and other non-2xx
     * statuses such as 404 or 422 are returned for the caller to read. For example, a 503 throws
     * "HTTP 503", while a 404 returns (404, body).
     */
    public final KeyValuePair sendRequest(String method, String path, JSONObject body) throws IOException {
        try {
            String token = this.sessionToken;
            // The token check runs before any connection is opened, so without a session no
            // request reaches the network.
            if (token == null) {
                throw new IOException("sin sesión");
            }
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.apiBaseUrl + path).openConnection();
            try {
                httpURLConnection.setRequestMethod(method);
                // The connection must open within 10 seconds and each read must arrive within 15
                // seconds, or an IOException ends the request.
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(15000);
                // Each request authenticates with the session token as a Bearer header, and the
                // server is asked for JSON.
                httpURLConnection.setRequestProperty("Authorization", "Bearer ".concat(token));
                httpURLConnection.setRequestProperty("Accept", "application/json");
                if (body != null) {
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    try {
                        String json = body.toString();
                        Charset charset = TextCharsets.UTF_8;
                        byte[] bytes = json.getBytes(charset);
                        outputStream.write(bytes);
                    } catch (Throwable writeError) {
                        CloseableUtils.closeFinally(outputStream, writeError);
                        throw writeError;
                    }
                    // The stream is closed normally only after a successful write; on failure
                    // closeFinally closes it and the original error is rethrown, so a close error
                    // cannot replace it.
                    outputStream.close();
                } else if (method.equals("POST")) {
                    // A POST without a body still sends an empty JSON object
                    httpURLConnection.setDoOutput(true);
                    // The Content-Type is set before getOutputStream, because request headers
                    // cannot be changed once output has started.
                    httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream emptyBodyStream = httpURLConnection.getOutputStream();
                    try {
                        byte[] emptyBody = "{}".getBytes(TextCharsets.UTF_8);
                        emptyBodyStream.write(emptyBody);
                    } catch (Throwable writeError) {
                        CloseableUtils.closeFinally(emptyBodyStream, writeError);
                        throw writeError;
                    }
                    emptyBodyStream.close();
                }
                int responseCode = httpURLConnection.getResponseCode();
                // The body of an error response comes from the error stream, which can be null; in
                // that case the text stays "".
                InputStream inputStream = (200 <= responseCode && responseCode < 300) ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();
                String responseText = "";
                if (inputStream != null) {
                    try {
                        // available() is only a hint for the first buffer size, and the copy reads
                        // until the end of the stream, whatever that hint said.
                        int bufferSize = Math.max(8192, inputStream.available());
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bufferSize);
                        StreamUtils.copy(inputStream, byteArrayOutputStream, 8192);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        Charset responseCharset = TextCharsets.UTF_8;
                        responseText = new String(byteArray, responseCharset);
                    } catch (Throwable readError) {
                        CloseableUtils.closeFinally(inputStream, readError);
                        throw readError;
                    }
                    inputStream.close();
                }
                // The body is read and the stream closed before this check, and the thrown
                // exception reaches the catch below, which disconnects the connection.
                if (responseCode == 401 || responseCode >= 500) {
                    throw new IOException("HTTP " + responseCode);
                }
                KeyValuePair result = new KeyValuePair(responseCode, responseText);
                // Disconnect runs on both the success path and the failure path, so no connection
                // is left open.
                httpURLConnection.disconnect();
                return result;
            } catch (Throwable requestError) {
                httpURLConnection.disconnect();
                throw requestError;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void showErrorPage(String message) {
        // The message is HTML-escaped, so it is shown as literal text inside a fixed dark page
        // that is centered and sized to the device width.
        String html = "<!doctype html><meta name=viewport content='width=device-width'><body style='background:#0B1220;color:#E6EDF7;font:16px sans-serif;display:flex;align-items:center;justify-content:center;height:100vh;margin:0;padding:24px;text-align:center'>" + Html.escapeHtml(message) + "</body>";
        WebView webView = this.web;
        if (webView != null) {
            // With a null base URL the page is loaded from data, not from the game's origin.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            Strings.throwUninitialized("web");
            throw null;
        }
    }

    /**
     * Returns the JSON result for one named call from the page. Every failure leaves through
     * sneakyThrow unchanged, with BridgeException carrying a message meant for the game. The reply
     * argument is used only by "logro", to push a notice before the result is returned.
     */
    public final JSONObject handleBridgeCall(String method, JSONArray args, BridgeReply reply) {
        try {
            switch (method) {
                // The greeting reports bridge version 1 together with the game's slug and name and
                // the player's name, all taken from launch extras, so they may be "".
                case "hola":
                    return new JSONObject().put("version", 1)
                            .put("juego", new JSONObject().put("slug", this.slug).put("nombre", this.gameName))
                            .put("jugador", new JSONObject().put("nombre", this.playerName));
                case "jugador":
                    return new JSONObject().put("nombre", this.playerName);
                // The server's JSON is passed through to the page unchanged. A non-2xx status uses
                // the server's message or a fixed text, and an IOException (no session, offline,
                // 401 or 5xx) propagates as it is.
                case "ice": {
                    KeyValuePair response = sendRequest("POST", "/auth/game-session/ice", null);
                    int status = ((Number) response.key).intValue();
                    String body = (String) response.value;
                    if (200 <= status && status < 300) {
                        return new JSONObject(body);
                    }
                    String message = extractErrorMessage(body);
                    if (message == null) {
                        message = "No se pudieron pedir los servidores para jugar online.";
                    }
                    throw new BridgeException(message);
                }
                case "cargar": {
                    // Example: if the local save has pendiente true, the server is not asked and
                    // the unsent local data is returned. Otherwise the local copy is used only
                    // when the request fails or the server answers 404.
                    JSONObject save = readLocalSave();
                    // The server copy wins unless a local save is still waiting to be uploaded
                    if (save == null || !save.optBoolean("pendiente")) {
                        JSONObject remoteSave = null;
                        try {
                            // A successful fetch also overwrites the local file as not pending.
                            // Only IOException is ignored, so a parse error in the server reply
                            // still reaches the page.
                            remoteSave = fetchSavedGame();
                        } catch (IOException ignored) {
                        }
                        if (remoteSave != null) {
                            save = remoteSave;
                        }
                    }
                    // When no copy exists anywhere, both fields are JSON null rather than missing,
                    // so the page always receives both keys.
                    if (save == null) {
                        return new JSONObject().put("datos", JSONObject.NULL).put("fecha", JSONObject.NULL);
                    }
                    return new JSONObject().put("datos", save.opt("datos")).put("fecha", save.opt("fecha"));
                }
                case "guardar": {
                    // The first argument must be a JSON string; a number or an object gives the
                    // error below, as does a missing argument.
                    Object firstArg = args.opt(0);
                    String data = firstArg instanceof String ? (String) firstArg : null;
                    if (data == null) {
                        throw new BridgeException("guardar: la partida tiene que ser un texto (por ejemplo JSON.stringify(...)).");
                    }
                    byte[] bytes = data.getBytes(TextCharsets.UTF_8);
                    // The limit is 1,048,576 bytes measured in UTF-8, not in characters, so
                    // 600,000 copies of "ñ" (2 bytes each, 1,200,000 bytes) are rejected.
                    if (bytes.length > 1048576) {
                        throw new BridgeException("guardar: la partida puede pesar hasta 1 MB.");
                    }
                    String localDate = isoTimestamp();
                    // The data is written locally as pending before any upload, so it survives a
                    // failed upload or a process that ends mid-request.
                    writeLocalSave(data, localDate, true);
                    String uploadedDate = null;
                    try {
                        uploadedDate = uploadSave(data);
                    } catch (Exception e) {
                        // Only IOException (offline, no session, 401 or 5xx) is absorbed. A
                        // BridgeException from another status reaches the page, and the local copy
                        // then stays marked pending.
                        if (!(e instanceof IOException)) {
                            throw e;
                        }
                    }
                    // After a confirmed upload the local copy is rewritten with the server's date
                    // and pending false, so a later "cargar" consults the server again.
                    if (uploadedDate != null) {
                        writeLocalSave(data, uploadedDate, false);
                    }
                    // "fecha" is the server date when the upload worked and the local UTC
                    // timestamp otherwise, and the "pendiente" key is present only when the upload
                    // did not complete.
                    JSONObject result = new JSONObject().put("ok", true).put("fecha", uploadedDate != null ? uploadedDate : localDate);
                    if (uploadedDate == null) {
                        result.put("pendiente", true);
                    }
                    return result;
                }
                case "logro": {
                    Object firstArg = args.opt(0);
                    String code = firstArg instanceof String ? (String) firstArg : null;
                    // A code that is missing, not a string, or fails the pattern is rejected
                    // before any request, so an invalid code is never written to the pending list.
                    if (code == null || !achievementCodePattern.matches(code)) {
                        throw new BridgeException("logro: el código tiene que ser un texto de 1 a 64 letras, números, \"_\", \"-\" o \".\".");
                    }
                    try {
                        JSONObject unlocked = unlockAchievement(code);
                        // The notice is sent only for a newly unlocked achievement that has a
                        // non-empty name; an achievement that was already unlocked returns
                        // quietly.
                        if (unlocked.optBoolean("new")) {
                            String name = unlocked.optString("name");
                            if (name.length() > 0) {
                                JSONObject notice = new JSONObject().put("aviso", "🏆 " + unlocked.optString("name"));
                                reply.send(notice);
                            }
                        }
                        JSONObject result = new JSONObject().put("ok", true).put("nuevo", unlocked.optBoolean("new"));
                        String achievementName = unlocked.optString("name");
                        // An empty name becomes JSON null in the result, matching the offline
                        // result below.
                        Object nameOrNull = achievementName.length() != 0 ? achievementName : null;
                        return result.put("nombre", nameOrNull == null ? JSONObject.NULL : nameOrNull);
                    } catch (Exception e) {
                        // Only IOException counts as offline. A BridgeException from an error
                        // status is rethrown to the page and is not stored.
                        if (!(e instanceof IOException)) {
                            throw e;
                        }
                        // Offline: remember the achievement so it can be unlocked later
                        synchronized (this) {
                            // The lock is the activity instance, shared with the save read and
                            // write. A missing file reads as an empty set, so the first offline
                            // code creates the file.
                            Set pending = pendingAchievementsFile().exists() ? IterableUtils.toSet(FileText.readLines(pendingAchievementsFile())) : EmptySetHolder.INSTANCE;
                            // Duplicate codes are skipped, and once 500 distinct codes are stored,
                            // further ones are not recorded.
                            if (!pending.contains(code) && pending.size() < 500) {
                                File pendingFile = pendingAchievementsFile();
                                String line = code.concat("\n");
                                Charset charset = TextCharsets.UTF_8;
                                // The file is opened in append mode, so each code adds one line
                                // and earlier entries are kept.
                                FileOutputStream fileOutputStream = new FileOutputStream(pendingFile, true);
                                try {
                                    FileText.write(fileOutputStream, line, charset);
                                } catch (Throwable writeError) {
                                    CloseableUtils.closeFinally(fileOutputStream, writeError);
                                    throw writeError;
                                }
                                fileOutputStream.close();
                            }
                        }
                        // Offline results report nuevo false and a null name, because the server
                        // has not said whether the achievement is new.
                        return new JSONObject().put("ok", true).put("nuevo", false)
                                .put("nombre", JSONObject.NULL).put("pendiente", true);
                    }
                }
                default:
                    throw new BridgeException("Método desconocido");
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns the server's "fecha" when present, or a local UTC timestamp when a 2xx reply has
     * none. A non-2xx status becomes a BridgeException with the server's message or a fixed text,
     * while an IOException passes through to the caller.
     */
    public final String uploadSave(String data) {
        try {
            KeyValuePair response = sendRequest("PUT", "/saves/" + Uri.encode(this.gameId) + "/web", new JSONObject().put("datos", data));
            int status = ((Number) response.key).intValue();
            String body = (String) response.value;
            if (200 <= status && status < 300) {
                String date = new JSONObject(body).optString("fecha");
                if (date.length() != 0) {
                    return date;
                }
                return isoTimestamp();
            } else {
                String message = extractErrorMessage(body);
                if (message == null) {
                    message = "No se pudo guardar la partida.";
                }
                throw new BridgeException(message);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The order matters: fields and the data directory are set first, then the window, then the
     * WebView, so showErrorPage has a view to draw into. The page loads only after the zip, the
     * WebView settings, the clients and the listener are all in place.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        String token;
        CharSequence trimmedApi;
        super.onCreate(bundle);
        Intent intent = getIntent();
        // Every string extra falls back to "" when missing, so a missing zip path makes the
        // ZipFile open fail and show the error page.
        String zipPath = intent.getStringExtra("zip");
        if (zipPath == null) {
            zipPath = "";
        }
        File file = new File(zipPath);
        String gameIdExtra = intent.getStringExtra("gameId");
        if (gameIdExtra == null) {
            gameIdExtra = "";
        }
        this.gameId = gameIdExtra;
        String slugExtra = intent.getStringExtra("slug");
        if (slugExtra == null) {
            slugExtra = "";
        }
        this.slug = slugExtra;
        String nameExtra = intent.getStringExtra("nombre");
        if (nameExtra == null) {
            nameExtra = "";
        }
        this.gameName = nameExtra;
        String playerExtra = intent.getStringExtra("jugador");
        if (playerExtra == null) {
            playerExtra = "";
        }
        this.playerName = playerExtra;
        String api = intent.getStringExtra("api");
        if (api == null) {
            api = "";
        }
        // Strip trailing slashes from the API base URL
        char[] trimChars = {'/'};
        int index = api.length() - 1;
        trim:
        {
            if (index >= 0) {
                while (true) {
                    int previous = index - 1;
                    char current = api.charAt(index);
                    int match = 0;
                    while (true) {
                        if (match >= 1) {
                            match = -1;
                            break;
                        } else if (current == trimChars[match]) {
                            break;
                        } else {
                            match++;
                        }
                    }
                    if (match >= 0) {
                        if (previous < 0) {
                            break;
                        } else {
                            index = previous;
                        }
                    } else {
                        trimmedApi = api.subSequence(0, index + 1);
                        break trim;
                    }
                }
            }
            trimmedApi = "";
        }
        this.apiBaseUrl = trimmedApi.toString();
        String tokenExtra = intent.getStringExtra("token");
        // An empty token is treated the same as a missing one.
        if (tokenExtra != null && tokenExtra.length() > 0) {
            token = tokenExtra;
        } else {
            token = null;
        }
        this.sessionToken = token;
        String[] domains = intent.getStringArrayExtra("dominios");
        if (domains == null) {
            domains = new String[0];
        }
        ArrayList lowerCaseDomains = new ArrayList(domains.length);
        for (String domain : domains) {
            String lowerCase = domain.toLowerCase(Locale.ROOT);
            lowerCaseDomains.add(lowerCase);
        }
        ArrayList validDomains = new ArrayList();
        for (Object domain : lowerCaseDomains) {
            if (domainPattern.matches((String) domain)) {
                validDomains.add(domain);
            }
        }
        this.allowedDomains = validDomains;
        // The session token is only sent to an allowed API origin
        if (!originPattern.matches(this.apiBaseUrl)) {
            this.sessionToken = null;
        }
        // Every character other than a letter, digit or hyphen is removed, so "../a b" becomes
        // "ab". An empty id gives the shared parent folder itself.
        String safeGameId = Pattern.compile("[^A-Za-z0-9-]").matcher(this.gameId).replaceAll("");
        File dir = new File(getFilesDir(), "juegos-web-datos/".concat(safeGameId));
        dir.mkdirs();
        this.dataDir = dir;
        // Any other or missing value leaves the orientation to the user's setting.
        int orientation = "vertical".equals(intent.getStringExtra("orientacion")) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : "horizontal".equals(intent.getStringExtra("orientacion")) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
        // This is set before the window flags and the content view are applied.
        setRequestedOrientation(orientation);
        // The screen stays on while the game is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowLayout.extendBehindSystemBars(getWindow());
        Window window = getWindow();
        SoftKeyboardController keyboardController = new SoftKeyboardController(getWindow().getDecorView());
        // Variant 1 is built on API 30 and later, and variant 0 on older versions; the switch
        // below relies on the same numbers.
        SystemBarsController barsController = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new SystemBarsController(window, keyboardController, 1) : new SystemBarsController(window, keyboardController, 0);
        barsController.hideSystemBars();
        // Hidden system bars show again temporarily on swipe
        switch (barsController.variant) {
            case 0:
                // The controller built for API below 30 uses the legacy flags.
                barsController.clearSystemUiFlag(View.SYSTEM_UI_FLAG_IMMERSIVE);
                barsController.setSystemUiFlag(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                break;
            default:
                // On API 30 and later the swipe behaviour is set through the insets controller
                // instead of the legacy flags.
                InsetsApi30.setSwipeBehavior((WindowInsetsController) barsController.insetsController);
                break;
        }
        // The WebView is created before the zip is opened, so the error pages below have a view to
        // load into.
        this.web = new WebView(this);
        this.web.setBackgroundColor(Color.BLACK);
        setContentView(this.web);
        try {
            this.zipFile = new ZipFile(file);
            // A null root means there is no usable index.html, which is turned into the same error
            // path as an archive that cannot be read.
            String root = findGameRoot(this.zipFile);
            if (root == null) {
                throw new IOException("El zip no tiene index.html");
            }
            this.basePath = root;
        } catch (Exception e) {
            // On failure onCreate returns early, so no settings, listener, background task or page
            // load are set up.
            showErrorPage("No se pudo abrir el juego. Borralo desde la Biblioteca y volvé a bajarlo.");
            return;
        }
        // The bridge needs WebView message listener support, so without it only an error page is
        // shown.
        if (!WebViewFeatures.isSupported("WEB_MESSAGE_LISTENER")) {
            showErrorPage("Para jugar, actualizá \"Android System WebView\" desde Google Play.");
            return;
        }
        WebSettings settings = this.web.getSettings();
        settings.setJavaScriptEnabled(true);
        // JavaScript runs, but DOM storage, file and content access, pop-up windows and
        // geolocation stay off; media may play without a user gesture.
        settings.setDomStorageEnabled(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        settings.setGeolocationEnabled(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        this.web.setWebChromeClient(new GameChromeClient());
        this.web.setWebViewClient(new GameWebViewClient(this));
        // Messages are accepted only from the same https origin the page is loaded from at the end
        // of this method, through the injected object name given here.
        WebMessaging.addListener(this.web, "siberionNativo", SetUtils.singletonSetOf("https://appassets.androidplatform.net"), new BridgeMessageListener(8, this));
        // The background task starts only when a token survived the earlier origin check, since
        // every request it could make needs one.
        if (this.sessionToken != null) {
            BackgroundTasks.launch("siberion-web-pendientes", new PendingUploadTask(1, this));
        }
        // The load comes last, so the clients and the listener are attached before any page script
        // runs.
        this.web.loadUrl("https://appassets.androidplatform.net/");
    }

    /**
     * Each cleanup step has its own try, so a failing WebView destroy still lets the zip close,
     * and super.onDestroy always runs.
     */
    @Override
    public final void onDestroy() {
        try {
            WebView webView = this.web;
            if (webView == null) {
                Strings.throwUninitialized("web");
                throw null;
            }
            webView.destroy();
        } catch (Exception ignored) {
        }
        try {
            ZipFile zip = this.zipFile;
            if (zip != null) {
                zip.close();
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // A new controller is built on each focus gain, with the same API-level choice as in
        // onCreate; the swipe behaviour set in onCreate is not applied again here.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Hide the system bars again after regaining focus
            Window window = getWindow();
            SoftKeyboardController keyboardController = new SoftKeyboardController(getWindow().getDecorView());
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new SystemBarsController(window, keyboardController, 1) : new SystemBarsController(window, keyboardController, 0)).hideSystemBars();
        }
    }

    /**
     * Gives the current time in UTC with milliseconds and a literal "Z", in the same shape the
     * server's "fecha" values are used in. A new formatter is built on each call, so no
     * SimpleDateFormat instance is shared between threads.
     */
    public static String isoTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date());
    }

    /**
     * Returns "" when index.html is at the root of the zip, the single top-level folder (with a trailing
     * slash) when it holds index.html, or null otherwise.
     */
    public static String findGameRoot(ZipFile zipFile) {
        if (zipFile.getEntry("index.html") != null) {
            return "";
        }
        // Entry names are gathered into a list; an empty zip gives an empty list and therefore a
        // null result.
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        Iterator it = new OnceSequence(new IteratorSequence(2, new EnumerationIterator(entries))).iterator();
        List names;
        if (!it.hasNext()) {
            names = EmptyListHolder.INSTANCE;
        } else {
            String firstName = ((ZipEntry) it.next()).getName();
            if (!it.hasNext()) {
                names = ListUtils.singletonListOf(firstName);
            } else {
                ArrayList allNames = new ArrayList();
                allNames.add(firstName);
                while (it.hasNext()) {
                    allNames.add(((ZipEntry) it.next()).getName());
                }
                names = allNames;
            }
        }
        ArrayList folders = new ArrayList(CollectionSizeUtils.sizeOrDefault(names));
        for (Object entryName : names) {
            String name = (String) entryName;
            // Only the first path segment counts: "game/js/a.js" gives "game", and a top-level
            // file such as "readme.txt" gives "".
            int slashIndex = name.indexOf('/');
            folders.add(slashIndex == -1 ? "" : name.substring(0, slashIndex));
        }
        Set distinctFolders = IterableUtils.toSet(folders);
        // Example: entries "game/", "game/index.html" and "game/a.js" give the single folder
        // "game", so "game/" is returned if "game/index.html" exists. Adding a top-level
        // "readme.txt" gives two folders, and the result is null.
        if (distinctFolders.size() == 1 && ((CharSequence) IterableUtils.first(distinctFolders)).length() > 0) {
            String root = ((String) IterableUtils.first(distinctFolders)) + "/";
            if (zipFile.getEntry(root.concat("index.html")) != null) {
                return root;
            }
        }
        return null;
    }

    /**
     * Returns null for a body that is not a JSON object or whose "message" is missing or empty, so
     * callers fall back to their own text.
     */
    public static String extractErrorMessage(String body) {
        try {
            String message = new JSONObject(body).optString("message");
            if (message.length() != 0) {
                return message;
            }
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Builds an empty text/plain response that still carries the headers that buildResponse adds.
     */
    public static WebResourceResponse errorResponse(int status, String reason) {
        return buildResponse(status, reason, "text/plain", "utf-8", new ByteArrayInputStream(new byte[0]), EmptyCollections.EMPTY_MAP);
    }

    public static WebResourceResponse buildResponse(int status, String reason, String mimeType, String encoding, InputStream data, Map extraHeaders) {
        // The four security headers turn off MIME sniffing and the referrer, deny the listed
        // device and browser features, and forbid caching.
        Map securityHeaders = CollectionUtils.mapOf(new KeyValuePair("X-Content-Type-Options", "nosniff"), new KeyValuePair("Referrer-Policy", "no-referrer"), new KeyValuePair("Permissions-Policy", "camera=(), microphone=(), geolocation=(), payment=(), usb=(), serial=(), hid=(), bluetooth=(), display-capture=(), clipboard-read=()"), new KeyValuePair("Cache-Control", "no-store"));
        LinkedHashMap headers = new LinkedHashMap(securityHeaders);
        // The extra headers are added after the defaults, so a caller's header with the same name
        // replaces the default value, while LinkedHashMap keeps the insertion order.
        headers.putAll(extraHeaders);
        return new WebResourceResponse(mimeType, encoding, status, reason, headers, data);
    }

    // Rethrows any throwable unchanged without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked exceptions such as
        // IOException pass through without being declared. Callers write "throw sneakyThrow(th)",
        // so the compiler sees the path end, and code further up can still catch IOException with
        // instanceof.
        throw (T) thrown;
    }
}
