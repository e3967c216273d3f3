/*
 * Robolectric tests for JuegoWebActivity, which serves a game unpacked from a zip at a virtual
 * host through GameWebViewClient and answers a message bridge for player data, achievements and
 * saves. A JDK HttpServer on a free local port plays the game API: answers maps "METHOD path" to a
 * canned reply, and seen records every request with its body. call plays the WebView side of the
 * bridge through BridgeMessageListener, while other tests call handleBridgeCall directly. Work
 * done offline is kept in local files and sent later by PendingUploadTask.
 */
package com.cylador.instalador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import androidx.webkit.JavaScriptExecutionException;
import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewOutcomeReceiver;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.BridgeException;
import unnamed.BridgeMessageListener;
import unnamed.FileText;
import unnamed.GameWebViewClient;
import unnamed.PendingUploadTask;

@RunWith(RobolectricTestRunner.class)
public class JuegoWebActivityTest {
  /**
   * The virtual origin where the activity serves the zip's files.
   */
  static final String GAME = "https://appassets.androidplatform.net/";
  // "METHOD path" -> "status body"; anything else answers 503, which the activity takes as offline.
  final Map<String, String> answers = new HashMap<>();
  /**
   * Synchronized because the server's handler thread adds to it while the test thread reads it.
   */
  final List<String> seen = Collections.synchronizedList(new ArrayList<>());
  final List<String> posted = new ArrayList<>();
  HttpServer server;
  JuegoWebActivity activity;

  @Before
  public void start() throws Exception {
    // Port 0 picks a free port; open passes it to the activity as the "api" base.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      String key = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath();
      seen.add(key + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
      // The canned answer is split at its first space into status code and body.
      String[] answer = answers.getOrDefault(key, "503 {}").split(" ", 2);
      byte[] body = answer[1].getBytes("UTF-8");
      ex.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    // Every test gets an activity whose files sit under "juego/".
    activity = open(zip("juego/index.html", "juego/app.js"));
  }

  @After
  public void stop() {
    server.stop(0);
  }

  /**
   * Each entry's content is "<name>", so a test can tell which file was served.
   */
  File zip(String... names) throws Exception {
    File file = File.createTempFile("juego", ".zip");
    file.deleteOnExit();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
      for (String name : names) {
        out.putNextEntry(new ZipEntry(name));
        out.write(("<" + name + ">").getBytes());
      }
    }
    return file;
  }

  /**
   * The domain list mixes case and includes "localhost", to check that the activity lowercases
   * entries and drops localhost.
   */
  JuegoWebActivity open(File zip) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), JuegoWebActivity.class)
        .putExtra("zip", zip.getPath()).putExtra("gameId", "g1").putExtra("jugador", "Ana").putExtra("token", "t")
        .putExtra("api", "http://127.0.0.1:" + server.getAddress().getPort() + "/")
        .putExtra("dominios", new String[] {"*.Example.com", "api.juegos.net", "localhost"});
    return Robolectric.buildActivity(JuegoWebActivity.class, intent).setup().get();
  }

  /**
   * Reads the last HTML loaded with a base URL, which is how the activity shows its message pages.
   */
  static String page(JuegoWebActivity a) {
    return shadowOf(a.web).getLastLoadDataWithBaseURL().data;
  }

  /**
   * Only getUrl is answered; every other method returns null, so a call to one with a primitive
   * result would throw NullPointerException.
   */
  static WebResourceRequest request(String url) {
    return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
        new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : null);
  }

  /**
   * Uses a new client for each request.
   */
  WebResourceResponse get(String url) {
    return new GameWebViewClient(activity).shouldInterceptRequest(activity.web, request(url));
  }

  // Plays the WebView: posts the game's message and waits for the given number of replies in all.
  JSONObject call(String message, int replies) throws Exception {
    // Collects text replies; a binary message or a JavaScript run fails the test.
    JavaScriptReplyProxy proxy = new JavaScriptReplyProxy() {
      @Override public void postMessage(String m) { posted.add(m); }
      @Override public void postMessage(byte[] m) { fail(); }
      @Override public void executeJavaScript(String s, WebViewOutcomeReceiver<String, JavaScriptExecutionException> r) { fail(); }
    };
    new BridgeMessageListener(8, activity).onPostMessage(activity.web, new WebMessageCompat(message), Uri.parse(GAME), true, proxy);
    // Polls for up to 1000 × 10 ms while idling the main looper so posted replies run; posted is
    // never cleared, so replies counts the whole test, e.g. 3 for logro because "hola" gave one
    // and the notice another.
    for (int i = 0; posted.size() < replies && i < 1000; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // If fewer replies arrived, get throws IndexOutOfBoundsException.
    return new JSONObject(posted.get(replies - 1));
  }

  static JSONArray args(String arg) {
    return new JSONArray().put(arg);
  }

  /**
   * Passes only when handleBridgeCall throws a BridgeException whose message contains text.
   */
  void refused(String method, String arg, String text) {
    try {
      activity.handleBridgeCall(method, args(arg), null);
      fail();
    } catch (BridgeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(text));
    }
  }

  @Test
  public void onCreateFindsNestedRootThenAsksForNewerWebView() throws Exception {
    // Both layouts resolve the same root, even with app.js one folder deeper.
    assertEquals("juego/", activity.basePath);
    assertEquals("juego/", open(zip("juego/index.html", "juego/js/app.js")).basePath);
    // Entries are lowercased and "localhost" is dropped.
    assertEquals(Arrays.asList("*.example.com", "api.juegos.net"), activity.allowedDomains);
    assertTrue(page(activity).contains("Android System WebView"));
  }

  @Test
  public void zipWithoutOneRootShowsErrorPage() throws Exception {
    // Two top-level folders leave no single root, so an error page is shown.
    assertTrue(page(open(zip("a/x.js", "b/index.html"))).contains("Biblioteca"));
  }

  @Test
  public void servesGameFilesAndLetsAllowedHostsThrough() throws Exception {
    // The bare origin maps to index.html under the base path.
    WebResourceResponse index = get(GAME);
    assertEquals(200, index.getStatusCode());
    assertEquals("text/html", index.getMimeType());
    assertEquals("utf-8", index.getEncoding());
    assertEquals("nosniff", index.getResponseHeaders().get("X-Content-Type-Options"));
    assertEquals("<juego/index.html>", new String(index.getData().readAllBytes()));
    assertEquals("text/javascript", get(GAME + "app.js").getMimeType());
    // Allowed hosts, including a subdomain matched by "*.example.com", return null so the WebView
    // loads them itself.
    assertNull(get("https://cdn.example.com/lib.js"));
    assertNull(get("https://api.juegos.net/x"));
  }

  @Test
  public void missingFileIs404() {
    assertEquals(404, get(GAME + "nada.png").getStatusCode());
  }

  @Test
  public void otherHostsAndNavigationAwayAreRefused() {
    // The wildcard does not match the bare domain, and localhost was dropped, so both get 403.
    assertEquals(403, get("https://example.com/").getStatusCode());
    assertEquals(403, get("https://localhost/").getStatusCode());
    GameWebViewClient client = new GameWebViewClient(activity);
    // true stops navigation to a foreign host; pages under the game origin load normally.
    assertTrue(client.shouldOverrideUrlLoading(activity.web, request("https://evil.net/")));
    assertFalse(client.shouldOverrideUrlLoading(activity.web, request(GAME + "b.html")));
  }

  @Test
  public void bridgeAnswersEachCallAndPassesLogroNotice() throws Exception {
    // The unlock reply marks the achievement new, so the bridge posts a notice before its answer.
    answers.put("POST /achievements/g1/primero/unlock", "200 {\"new\":true,\"name\":\"Primero\"}");
    JSONObject hola = call("{\"id\":1,\"metodo\":\"hola\",\"args\":[]}", 1);
    assertTrue(hola.getBoolean("ok"));
    assertEquals("Ana", hola.getJSONObject("resultado").getJSONObject("jugador").getString("nombre"));
    JSONObject logro = call("{\"id\":\"b\",\"metodo\":\"logro\",\"args\":[\"primero\"]}", 3);
    assertEquals("\uD83C\uDFC6 Primero", new JSONObject(posted.get(1)).getString("aviso"));
    assertEquals("b", logro.getString("id"));
    assertTrue(logro.getJSONObject("resultado").getBoolean("nuevo"));
    // An unknown method still answers with the caller's id, ok false and an error.
    JSONObject unknown = call("{\"id\":3,\"metodo\":\"volar\"}", 4);
    assertEquals(3, unknown.getInt("id"));
    assertFalse(unknown.getBoolean("ok"));
    assertEquals("Método desconocido", unknown.getString("error"));
  }

  @Test
  public void offlineSaveStaysPendingUntilUploaded() throws Exception {
    // The save endpoint has no answer, so it gets 503 and the save is kept locally as pending.
    assertTrue(activity.handleBridgeCall("guardar", args("n2"), null).getBoolean("pendiente"));
    assertTrue(activity.readLocalSave().getBoolean("pendiente"));
    answers.put("PUT /saves/g1/web", "200 {\"fecha\":\"2024-05-01T00:00:00.000Z\"}");
    // run() is called directly, so the upload finishes before the assertions.
    new PendingUploadTask(1, activity).run();
    assertTrue(seen.contains("PUT /saves/g1/web {\"datos\":\"n2\"}"));
    JSONObject save = activity.readLocalSave();
    assertFalse(save.getBoolean("pendiente"));
    assertEquals("2024-05-01T00:00:00.000Z", save.getString("fecha"));
  }

  @Test
  public void queuedAchievementsAreSentAndNetworkFailuresKept() throws Exception {
    // The duplicate "a" is stored once, keeping first-seen order.
    for (String code : new String[] {"a", "b", "a", "c"}) {
      assertTrue(activity.handleBridgeCall("logro", args(code), null).getBoolean("pendiente"));
    }
    assertEquals(Arrays.asList("a", "b", "c"), FileText.readLines(activity.pendingAchievementsFile()));
    answers.put("POST /achievements/g1/a/unlock", "200 {}");
    answers.put("POST /achievements/g1/c/unlock", "404 {\"message\":\"No existe\"}");
    // "a" succeeds and "c" is refused with 404, so both leave the queue; "b" gets 503 and stays.
    new PendingUploadTask(1, activity).run();
    assertEquals(Arrays.asList("b"), FileText.readLines(activity.pendingAchievementsFile()));
  }

  @Test
  public void refusesBadCodesAndSavesOver1MB() throws Exception {
    // A space and a 65-character code are both refused.
    refused("logro", "a b", "logro:");
    refused("logro", "x".repeat(65), "logro:");
    // 524289 "é" take 1048578 UTF-8 bytes and are refused, while 1048576 ASCII bytes pass, so the
    // limit counts encoded bytes, not chars; seen stays empty because no refused call reached the
    // server.
    refused("guardar", "é".repeat(524289), "1 MB");
    assertTrue(seen.isEmpty());
    assertTrue(activity.handleBridgeCall("guardar", args("x".repeat(1048576)), null).getBoolean("ok"));
  }
}
