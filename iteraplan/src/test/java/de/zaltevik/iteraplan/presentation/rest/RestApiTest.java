/*
 * Starts an in-memory LDAP directory (with an added guest entry) and the launcher on a temporary
 * data directory once for all tests, then sends real HTTP requests under /api and checks status
 * codes, headers and bodies. start also stores a Readers role holding REACTOR and gives it to a
 * database user guest; stop shuts the launcher down before the directory. The helpers request,
 * send and message build an optional Basic login, send with a string body and read the JSON
 * message field. All tests share one launcher and database, so stored configs outlive the test
 * that made them.
 */
package de.zaltevik.iteraplan.presentation.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import de.zaltevik.iteraplan.Launcher;
import de.zaltevik.iteraplan.TestLauncher;
import de.zaltevik.iteraplan.model.user.Role;
import de.zaltevik.iteraplan.model.user.TypeOfFunctionalPermission;
import de.zaltevik.iteraplan.model.user.User;
import standin.LdapStandIn;

/**
 * The REST interface over HTTP, through the launcher, with logins checked against the LDAP stand-in. Besides
 * <code>admin</code>, the directory and the database know <code>guest</code>, whose role holds REACTOR but not REST.
 */
class RestApiTest {

  /**
   * One client serves all tests; it holds no login, and each request carries its own Authorization
   * header.
   */
  private static final HttpClient        HTTP = HttpClient.newHttpClient();
  @TempDir
  static Path                            dataDir;
  private static InMemoryDirectoryServer directory;
  private static Launcher                launcher;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 lets the directory pick a free port, so runs don't clash on a fixed one.
    directory = LdapStandIn.start(0);
    // The guest entry exists only in the directory; its rights come from the database user saved
    // below.
    directory.add("dn: uid=guest,ou=people," + LdapStandIn.BASE_DN, "objectClass: inetOrgPerson", "uid: guest", "cn: Guest", "sn: Guest",
        "userPassword: guest");
    launcher = TestLauncher.start(dataDir, directory);
    // The role is saved before the user that refers to it, both in one transaction.
    launcher.getDatabase().inTransaction(() -> {
      Role readers = new Role("Readers");
      // REACTOR without REST lets guest log in but not read /plugins, which the test below expects
      // as 403.
      readers.getFunctionalPermissions().add(TypeOfFunctionalPermission.REACTOR);
      launcher.getDatabase().getSessionFactory().getCurrentSession().save(readers);
      User guest = new User("guest");
      guest.getRoles().add(readers);
      return launcher.getUserDAO().saveOrUpdate(guest);
    });
  }

  @AfterAll
  static void stop() throws Exception {
    // Stops in the reverse order of start.
    launcher.stop();
    directory.shutDown(true);
  }

  /**
   * Builds a request to the path under /api on the launcher's port; a null login sends no
   * Authorization header, which the tests expect to be answered with 401.
   */
  private static HttpRequest.Builder request(String path, String login) {
    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + launcher.getPort() + "/api" + path));
    if (login != null) {
      // The login is user:password, e.g. admin:admin, Base64-encoded from its UTF-8 bytes as Basic
      // authentication wants.
      request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
    }
    return request;
  }

  private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
    return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
  }

  private static String message(HttpResponse<String> response) {
    // Error bodies are expected to be JSON objects with a message field; a body of another shape
    // makes this throw.
    return JsonParser.parseString(response.body()).getAsJsonObject().get("message").getAsString();
  }

  @Test
  void loginIsCheckedByTheDirectoryAndRightsComeFromTheDatabase() throws Exception {
    // Of these three entries only the folder and the .jar are expected back, so the .txt file
    // checks that other files are left out.
    Files.createDirectories(dataDir.resolve("plugins/charts"));
    Files.createFile(dataDir.resolve("plugins/maps.jar"));
    Files.createFile(dataDir.resolve("plugins/notes.txt"));
    HttpResponse<String> plugins = send(request("/plugins", "admin:admin"));
    assertEquals(200, plugins.statusCode());
    assertEquals("application/json", plugins.headers().firstValue("Content-Type").get());
    // The list is compared as exact text, so its order (alphabetical here) and compact JSON both
    // matter.
    assertEquals("[\"charts\",\"maps.jar\"]", plugins.body());

    // A wrong password must give 401 with a Basic challenge, while a valid login lacking REST
    // gives 403.
    HttpResponse<String> wrongPassword = send(request("/plugins", "admin:nimda"));
    assertEquals(401, wrongPassword.statusCode());
    assertTrue(wrongPassword.headers().firstValue("WWW-Authenticate").get().startsWith("Basic"));
    assertEquals(401, send(request("/plugins", null)).statusCode());
    assertEquals(403, send(request("/plugins", "guest:guest")).statusCode());
  }

  @Test
  void aMethodTheResourceDoesNotServeIsAnswered405() throws Exception {
    // The path is routed, but GET is not served there, so the answer is 405 rather than 404.
    assertEquals(405, send(request("/report", "admin:admin")).statusCode());
  }

  @Test
  void scriptConfigsAreCreatedReadChangedAndDeletedByScriptPath() throws Exception {
    // cacheTime is optional; the PUT below leaves it out.
    String config = "{\"scriptFileName\":\"reports/a.xsl\",\"publishedName\":\"landscape\",\"outputFileName\":\"a.html\",\"cacheTime\":2}";
    assertEquals(200, send(request("/reactor/config", "admin:admin").POST(BodyPublishers.ofString(config))).statusCode());
    // The path query is percent-encoded here and plain below; both must find the same config.
    JsonObject read = JsonParser.parseString(send(request("/reactor/config?path=reports%2Fa.xsl", "admin:admin")).body()).getAsJsonObject();
    assertEquals("landscape", read.get("publishedName").getAsString());
    assertEquals(2, read.get("cacheTime").getAsInt());

    // Changing scriptFileName moves the config, so the old path gives 404 afterwards.
    String renamed = "{\"scriptFileName\":\"reports/b.xsl\",\"publishedName\":\"map\",\"outputFileName\":\"b.html\"}";
    HttpResponse<String> put = send(request("/reactor/config?path=reports/a.xsl", "admin:admin").PUT(BodyPublishers.ofString(renamed)));
    assertEquals(200, put.statusCode());
    assertEquals("b.html", JsonParser.parseString(put.body()).getAsJsonObject().get("outputFileName").getAsString());
    assertEquals(404, send(request("/reactor/config?path=reports/a.xsl", "admin:admin")).statusCode());

    // map is now taken by reports/b.xsl, so a new config with that published name is refused with
    // 400 and a message.
    HttpResponse<String> clash = send(request("/reactor/config", "admin:admin").POST(BodyPublishers.ofString("{\"scriptFileName\":\"c.xsl\",\"publishedName\":\"map\"}")));
    assertEquals(400, clash.statusCode());
    assertEquals("The published name map is already used by another script.", message(clash));
    // Cut-off JSON and an empty body are both answered 422, not 400.
    assertEquals(422, send(request("/reactor/config", "admin:admin").POST(BodyPublishers.ofString("{\"scriptFileName\":"))).statusCode());
    assertEquals(422, send(request("/reactor/config", "admin:admin").POST(BodyPublishers.noBody())).statusCode());

    // DELETE answers with the published name of the removed config.
    HttpResponse<String> delete = send(request("/reactor/config?path=reports/b.xsl", "admin:admin").DELETE());
    assertEquals("{\"publishedName\":\"map\"}", delete.body());
    assertEquals(404, send(request("/reactor/config?path=reports/b.xsl", "admin:admin")).statusCode());
  }

  @Test
  void messagesAreInTheUsersLanguageOrEnglishEvenOnAGermanMachine() throws Exception {
    // de-AT must give German messages; deleting a path with no config is 400, not 404.
    HttpResponse<String> german = send(request("/reactor/config?path=x.xsl", "admin:admin").header("Accept-Language", "de-AT").DELETE());
    assertEquals(400, german.statusCode());
    assertEquals("Es gibt keine Konfiguration für das Skript x.xsl.", message(german));
    // The default locale is set to German to show that an unsupported language such as fr yields
    // English rather than the machine's language; finally restores it so later tests keep the old
    // default.
    Locale machineLocale = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    try {
      HttpResponse<String> french = send(request("/reactor/config?path=x.xsl", "admin:admin").header("Accept-Language", "fr").DELETE());
      assertEquals("There is no configuration for the script x.xsl.", message(french));
    } finally {
      Locale.setDefault(machineLocale);
    }
  }

  @Test
  void anSvgComesBackAsAPdfAttachment() throws Exception {
    String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"50\"><rect width=\"80\" height=\"30\" fill=\"teal\"/></svg>";
    // The body is read as bytes, since a string handler would alter the binary PDF.
    HttpResponse<byte[]> pdf = HTTP.send(request("/svg2pdf", "admin:admin").POST(BodyPublishers.ofString(svg)).build(),
        HttpResponse.BodyHandlers.ofByteArray());
    assertEquals(200, pdf.statusCode());
    assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").get());
    assertEquals("attachment; filename=\"export.pdf\"", pdf.headers().firstValue("Content-Disposition").get());
    // A PDF file starts with %PDF, so the first four bytes show that a PDF came back.
    assertEquals("%PDF", new String(pdf.body(), 0, 4, StandardCharsets.US_ASCII));

    // A cut-off SVG fails to convert and is answered 500.
    HttpResponse<String> broken = send(request("/svg2pdf", "admin:admin").POST(BodyPublishers.ofString("<svg")));
    assertEquals(500, broken.statusCode());
  }
}
