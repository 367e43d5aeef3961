package de.zaltevik.iteraplan.presentation.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import de.zaltevik.iteraplan.Launcher;
import standin.LdapStandIn;

/**
 * The Reactor over HTTP, through the launcher, logged in as <code>admin</code>: sandbox files, script runs over the
 * export of the building blocks, published results and the date intervals.
 */
class ReactorApiTest {

  private static final HttpClient        HTTP = HttpClient.newHttpClient();
  @TempDir
  static Path                            dataDir;
  private static InMemoryDirectoryServer directory;
  private static Launcher                launcher;

  @BeforeAll
  static void start() throws Exception {
    directory = LdapStandIn.start(0);
    Properties settings = Launcher.loadSettings();
    settings.setProperty("http.port", "0");
    settings.setProperty("data.dir", dataDir.toString());
    settings.setProperty("ldap.url", "ldap://127.0.0.1:" + directory.getListenPort() + "/" + LdapStandIn.BASE_DN);
    launcher = new Launcher(settings);
    launcher.start();
  }

  @AfterAll
  static void stop() throws Exception {
    launcher.stop();
    directory.shutDown(true);
  }

  private static HttpResponse<String> send(String path, String method, String body) throws Exception {
    HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + launcher.getPort() + "/api" + path))
        .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)))
        .method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body)).build();
    return HTTP.send(request, HttpResponse.BodyHandlers.ofString());
  }

  private static Path sandbox(String path) {
    return dataDir.resolve("reactor").resolve(path);
  }

  @Test
  void sandboxFilesAreListedStoredAndDeletedWithTheirScriptsConfigInsideTheSandboxOnly() throws Exception {
    assertEquals(204, send("/reactor/files?path=/files/b.xsl", "PUT", "<b/>").statusCode());
    assertEquals(204, send("/reactor/files?path=files%2FA.txt", "POST", "a").statusCode());
    assertEquals(204, send("/reactor/files?path=files/sub/c.txt", "PUT", "c").statusCode());
    assertEquals("<b/>", Files.readString(sandbox("files/b.xsl")));
    assertEquals("[\"A.txt\",\"b.xsl\",\"sub\"]", send("/reactor/files?path=files", "GET", null).body());
    assertEquals("[]", send("/reactor/files?path=../..", "GET", null).body());

    send("/reactor/config", "POST", "{\"scriptFileName\":\"/files/b.xsl\",\"publishedName\":\"b\"}");
    assertEquals(204, send("/reactor/files?path=/files/b.xsl", "DELETE", null).statusCode());
    assertFalse(Files.exists(sandbox("files/b.xsl")));
    assertEquals(404, send("/reactor/config?path=/files/b.xsl", "GET", null).statusCode());
    assertEquals(404, send("/reactor/files?path=/files/b.xsl", "DELETE", null).statusCode());

    HttpResponse<String> outside = send("/reactor/files?path=../outside.txt", "PUT", "x");
    assertEquals(403, outside.statusCode());
    assertEquals("{\"message\":\"The path ../outside.txt lies outside the Reactor sandbox.\"}", outside.body());
    assertFalse(Files.exists(dataDir.resolve("outside.txt")));
    assertEquals(403, send("/reactor/files?path=files/../../x", "DELETE", null).statusCode());
    assertEquals(400, send("/reactor/files", "PUT", "x").statusCode());
  }

  @Test
  void aPublishedResultNeedsItsConfigScriptAndRoleAndIsServedFromTheCacheWithItsMimeType() throws Exception {
    send("/reactor/files?path=/cached/script.xsl", "PUT", "<never-run/>");
    send("/reactor/files?path=/cached/report.html", "PUT", "<p>cached</p>");
    send("/reactor/config", "POST", "{\"scriptFileName\":\"/cached/script.xsl\",\"publishedName\":\"cached\",\"outputFileName\":\"report.html\","
        + "\"roles\":\"Guests, Administrators\",\"cacheTime\":1}");
    HttpResponse<String> cached = send("/reactor/publish/cached", "GET", null);
    assertEquals(200, cached.statusCode());
    assertEquals("<p>cached</p>", cached.body());
    assertEquals("text/html", cached.headers().firstValue("Content-Type").get());
    assertEquals("attachment; filename=\"report.html\"", cached.headers().firstValue("Content-Disposition").get());

    assertEquals(404, send("/reactor/publish/unknown", "GET", null).statusCode());
    send("/reactor/config", "POST", "{\"scriptFileName\":\"/cached/gone.xsl\",\"publishedName\":\"gone\",\"roles\":\"Administrators\"}");
    assertEquals(404, send("/reactor/publish/gone", "GET", null).statusCode());
    send("/reactor/config", "POST", "{\"scriptFileName\":\"/cached/script.xsl\",\"publishedName\":\"cached\",\"outputFileName\":\"report.html\","
        + "\"roles\":\"Readers\",\"cacheTime\":1}");
    assertEquals(403, send("/reactor/publish/cached", "GET", null).statusCode());
    assertTrue(Files.exists(sandbox("cached/report.html")));
  }

  @Test
  void theDateIntervalsAreTheRuntimePeriodsOfTheReleases() throws Exception {
    assertEquals("[{\"type\":\"InformationSystemRelease\",\"property\":\"runtimePeriod\"},"
        + "{\"type\":\"TechnicalComponentRelease\",\"property\":\"runtimePeriod\"}]", send("/dateintervals", "GET", null).body());
  }
}
