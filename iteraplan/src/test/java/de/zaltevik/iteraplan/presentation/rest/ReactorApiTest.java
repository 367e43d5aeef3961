/*
 * Tests the Reactor REST endpoints over HTTP against one launcher per class, which checks logins
 * against an in-memory LDAP directory on a free port. Before the tests, one transaction stores an
 * information system with three releases that carry a Status value, a parent and child project,
 * and two saved queries. The script test refers to these queries as 1 and 2. Every request goes
 * through send with basic credentials for the admin login. sandbox maps a path to its file under
 * the data folder's reactor directory, so tests can check the disk directly. The tests share one
 * sandbox, so each works in its own subfolder.
 */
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
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.hibernate.Session;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import de.zaltevik.iteraplan.Launcher;
import de.zaltevik.iteraplan.TestLauncher;
import de.zaltevik.iteraplan.model.InformationSystem;
import de.zaltevik.iteraplan.model.InformationSystemRelease;
import de.zaltevik.iteraplan.model.Project;
import de.zaltevik.iteraplan.model.RuntimePeriod;
import de.zaltevik.iteraplan.model.attribute.AttributeType;
import de.zaltevik.iteraplan.model.attribute.AttributeValue;
import de.zaltevik.iteraplan.model.attribute.AttributeValueAssignment;
import de.zaltevik.iteraplan.model.queries.SavedQuery;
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
    // Port 0 lets the directory pick a free port; TestLauncher puts that port into ldap.url.
    directory = LdapStandIn.start(0);
    launcher = TestLauncher.start(dataDir, directory);
    launcher.getDatabase().inTransaction(() -> {
      Session session = launcher.getDatabase().getSessionFactory().getCurrentSession();
      InformationSystem billing = new InformationSystem();
      billing.setName("Billing");
      session.save(billing);
      AttributeType status = new AttributeType("Status", false);
      session.save(status);
      for (String version : new String[] { "1.0", "2.0", "3.0" }) {
        InformationSystemRelease release = new InformationSystemRelease();
        release.setInformationSystem(billing);
        release.setVersion(version);
        // Each release runs from the epoch onward with no end, which keeps all three in any
        // date-based view.
        release.setRuntimePeriod(new RuntimePeriod(new Date(0), null));
        // Only 1.0 is retired, so a query for Status=live matches 2.0 and 3.0.
        AttributeValue value = new AttributeValue(status, version.equals("1.0") ? "retired" : "live");
        session.save(value);
        new AttributeValueAssignment(release, value);
        session.save(release);
      }
      Project parent = new Project();
      parent.setName("Cloud");
      session.save(parent);
      Project child = new Project();
      child.setName("Move");
      child.setParent(parent);
      session.save(child);
      SavedQuery live = new SavedQuery();
      live.setResultType("InformationSystemRelease");
      live.setAttributeTypeName("Status");
      live.setAttributeValue("live");
      session.save(live);
      SavedQuery projects = new SavedQuery();
      projects.setResultType("Project");
      return session.save(projects);
    });
  }

  @AfterAll
  static void stop() throws Exception {
    launcher.stop();
    // The directory is shut down after the launcher, and true also closes any connections still
    // open to it.
    directory.shutDown(true);
  }

  private static HttpResponse<String> send(String path, String method, String body) throws Exception {
    // Every request sends the admin login as Basic credentials; a null body becomes an empty
    // request body.
    HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + launcher.getPort() + "/api" + path))
        .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)))
        .method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body)).build();
    return HTTP.send(request, HttpResponse.BodyHandlers.ofString());
  }

  private static Path sandbox(String path) {
    // API paths are resolved relative to the reactor folder under the data directory.
    return dataDir.resolve("reactor").resolve(path);
  }

  @Test
  void sandboxFilesAreListedStoredAndDeletedWithTheirScriptsConfigInsideTheSandboxOnly() throws Exception {
    // A leading slash, an encoded %2F and a bare relative path all name files under the sandbox
    // root; the next lines show that PUT and POST both store the file.
    assertEquals(204, send("/reactor/files?path=/files/b.xsl", "PUT", "<b/>").statusCode());
    assertEquals(204, send("/reactor/files?path=files%2FA.txt", "POST", "a").statusCode());
    assertEquals(204, send("/reactor/files?path=files/sub/c.txt", "PUT", "c").statusCode());
    assertEquals("<b/>", Files.readString(sandbox("files/b.xsl")));
    // The listing is the names of the folder's direct entries in sorted order, with the subfolder
    // shown by its name only.
    assertEquals("[\"A.txt\",\"b.xsl\",\"sub\"]", send("/reactor/files?path=files", "GET", null).body());
    // A path that leaves the sandbox lists as empty, while writing or deleting such a path below
    // answers 403.
    assertEquals("[]", send("/reactor/files?path=../..", "GET", null).body());

    send("/reactor/config", "POST", "{\"scriptFileName\":\"/files/b.xsl\",\"publishedName\":\"b\"}");
    // Deleting a script file also removes its config, so looking up the config afterwards gives
    // 404.
    assertEquals(204, send("/reactor/files?path=/files/b.xsl", "DELETE", null).statusCode());
    assertFalse(Files.exists(sandbox("files/b.xsl")));
    assertEquals(404, send("/reactor/config?path=/files/b.xsl", "GET", null).statusCode());
    assertEquals(404, send("/reactor/files?path=/files/b.xsl", "DELETE", null).statusCode());

    HttpResponse<String> outside = send("/reactor/files?path=../outside.txt", "PUT", "x");
    assertEquals(403, outside.statusCode());
    assertEquals("{\"message\":\"The path ../outside.txt lies outside the Reactor sandbox.\"}", outside.body());
    assertFalse(Files.exists(dataDir.resolve("outside.txt")));
    assertEquals(403, send("/reactor/files?path=files/../../x", "DELETE", null).statusCode());
    // A request without a path parameter is rejected with 400.
    assertEquals(400, send("/reactor/files", "PUT", "x").statusCode());
  }

  @Test
  void aPublishedResultNeedsItsConfigScriptAndRoleAndIsServedFromTheCacheWithItsMimeType() throws Exception {
    // This content is not a stylesheet, so the 200 below shows the existing report is served
    // without running the script.
    send("/reactor/files?path=/cached/script.xsl", "PUT", "<never-run/>");
    send("/reactor/files?path=/cached/report.html", "PUT", "<p>cached</p>");
    // Roles are a comma-separated list and the admin is in Administrators; with cacheTime 1 the
    // existing report.html is served as it is.
    send("/reactor/config", "POST", "{\"scriptFileName\":\"/cached/script.xsl\",\"publishedName\":\"cached\",\"outputFileName\":\"report.html\","
        + "\"roles\":\"Guests, Administrators\",\"cacheTime\":1}");
    HttpResponse<String> cached = send("/reactor/publish/cached", "GET", null);
    assertEquals(200, cached.statusCode());
    assertEquals("<p>cached</p>", cached.body());
    // The content type follows the output file's extension, and the file is sent as an attachment
    // under its own name.
    assertEquals("text/html", cached.headers().firstValue("Content-Type").get());
    assertEquals("attachment; filename=\"report.html\"", cached.headers().firstValue("Content-Disposition").get());

    assertEquals(404, send("/reactor/publish/unknown", "GET", null).statusCode());
    send("/reactor/config", "POST", "{\"scriptFileName\":\"/cached/gone.xsl\",\"publishedName\":\"gone\",\"roles\":\"Administrators\"}");
    // A config whose script file does not exist is answered like an unknown published name.
    assertEquals(404, send("/reactor/publish/gone", "GET", null).statusCode());
    // With only Readers allowed, the admin gets 403, and the cached file stays on disk.
    send("/reactor/config", "POST", "{\"scriptFileName\":\"/cached/script.xsl\",\"publishedName\":\"cached\",\"outputFileName\":\"report.html\","
        + "\"roles\":\"Readers\",\"cacheTime\":1}");
    assertEquals(403, send("/reactor/publish/cached", "GET", null).statusCode());
    assertTrue(Files.exists(sandbox("cached/report.html")));
  }

  @Test
  void theDateIntervalsAreTheRuntimePeriodsOfTheReleases() throws Exception {
    // Only the two release types are listed, each with runtimePeriod as its date property.
    assertEquals("[{\"type\":\"InformationSystemRelease\",\"property\":\"runtimePeriod\"},"
        + "{\"type\":\"TechnicalComponentRelease\",\"property\":\"runtimePeriod\"}]", send("/dateintervals", "GET", null).body());
  }

  private static String stylesheet(String body) {
    // Wraps a template body into an XSLT 2.0 stylesheet with text output; the xsi namespace is
    // declared for the type tests on exported elements.
    return "<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" "
        + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><xsl:output method=\"text\"/><xsl:template match=\"/\">" + body
        + "</xsl:template></xsl:stylesheet>";
  }

  @Test
  void aScriptRunsOverTheExportAndTheSavedQueriesResultsOrReportsWhyItFailed() throws Exception {
    // The script reads the ids in both saved query results and prints the name and Status of each
    // matching exported contents element, with a semicolon after each.
    send("/reactor/files?path=/run/names.xsl", "PUT", stylesheet("<xsl:message>naming</xsl:message><xsl:variable name=\"all\" select=\"//contents\"/>"
        + "<xsl:for-each select=\"document('1.xml')//id, document('2.xml')//id\">"
        + "<xsl:value-of select=\"$all[@id = current()]/(@name, @Status)\"/>;</xsl:for-each>"));
    // The two ids are the live-release query and the project query stored in start; the script
    // reads their results as 1.xml and 2.xml.
    send("/reactor/config", "POST", "{\"scriptFileName\":\"/run/names.xsl\",\"publishedName\":\"names\",\"savedQueries\":\"1, 2\"}");
    HttpResponse<String> run = send("/reactor/script?path=/run/names.xsl", "POST", null);
    // xsl:message text comes back in messages, and success is true.
    assertEquals("{\"result\":{\"success\":true,\"messages\":[\"naming\"]}}", run.body());
    // Without a result-document, the output goes to iteraplan.xml in the script's folder, and an
    // iteraplan.ecore file that mentions runtimePeriod is written beside it.
    assertEquals("Billing # 2.0 live;Billing # 3.0 live;Cloud;Move;", Files.readString(sandbox("run/iteraplan.xml")));
    assertTrue(Files.readString(sandbox("run/iteraplan.ecore")).contains("runtimePeriod"));

    // An unfinished stylesheet fails, and the XML parser's message is passed back in messages.
    send("/reactor/files?path=/run/broken.xsl", "PUT", "<xsl:stylesheet");
    JsonObject broken = JsonParser.parseString(send("/reactor/script?path=/run/broken.xsl", "POST", null).body()).getAsJsonObject().get("result").getAsJsonObject();
    assertFalse(broken.get("success").getAsBoolean());
    assertTrue(broken.get("messages").toString().contains("XML document structures must start and end within the same entity"));
    // Reading a file two levels above the script's folder is refused, and the refusal is reported
    // in the result.
    send("/reactor/files?path=/run/escape.xsl", "PUT", stylesheet("<xsl:value-of select=\"document('../../iteraplan.mv.db')\"/>"));
    assertTrue(send("/reactor/script?path=/run/escape.xsl", "POST", null).body().contains("outside the sandbox is refused"));
    // Writing above the script's folder through result-document fails, and no file appears at the
    // sandbox root.
    send("/reactor/files?path=/run/escape.xsl", "PUT", stylesheet("<xsl:result-document href=\"../out.txt\">x</xsl:result-document>"));
    assertTrue(send("/reactor/script?path=/run/escape.xsl", "POST", null).body().contains("\"success\":false"));
    assertFalse(Files.exists(sandbox("out.txt")));
  }

  @Test
  void aPublishedResultIsMadeByItsScriptWhenMissingOrStale() throws Exception {
    send("/reactor/files?path=/published/projects.xsl", "PUT", stylesheet("<xsl:result-document href=\"projects.txt\">"
        + "<xsl:for-each select=\"//contents[@xsi:type = 'iteraplan:Project']\"><xsl:sort select=\"@name\"/>"
        + "<xsl:value-of select=\"@name\"/>;</xsl:for-each></xsl:result-document>"));
    send("/reactor/config", "POST", "{\"scriptFileName\":\"/published/projects.xsl\",\"publishedName\":\"projects\",\"outputFileName\":\"projects.txt\","
        + "\"roles\":\"Administrators\",\"cacheTime\":0}");
    HttpResponse<String> made = send("/reactor/publish/projects", "GET", null);
    assertEquals(200, made.statusCode());
    assertEquals("Cloud;Move;", made.body());
    assertEquals("text/plain", made.headers().firstValue("Content-Type").get());
    // Overwriting the output by hand changes nothing the client sees, because the next request
    // remakes it.
    send("/reactor/files?path=/published/projects.txt", "PUT", "stale");
    assertEquals("Cloud;Move;", send("/reactor/publish/projects", "GET", null).body());

    send("/reactor/files?path=/published/broken.xsl", "PUT", "<xsl:stylesheet");
    send("/reactor/config", "POST", "{\"scriptFileName\":\"/published/broken.xsl\",\"publishedName\":\"broken\",\"outputFileName\":\"none.txt\","
        + "\"roles\":\"Administrators\"}");
    HttpResponse<String> failed = send("/reactor/publish/broken", "GET", null);
    // A failing script answers 500, and the body holds the same result object a direct run
    // returns.
    assertEquals(500, failed.statusCode());
    JsonObject result = JsonParser.parseString(failed.body()).getAsJsonObject().get("result").getAsJsonObject();
    assertFalse(result.get("success").getAsBoolean());
    assertTrue(result.get("messages").toString().contains("Transformation of /published/broken.xsl failed"));
    // Even when a file exists under the output name, a config with no cacheTime whose script fails
    // still answers 500.
    send("/reactor/files?path=/published/none.txt", "PUT", "outdated");
    assertEquals(500, send("/reactor/publish/broken", "GET", null).statusCode());
  }
}
