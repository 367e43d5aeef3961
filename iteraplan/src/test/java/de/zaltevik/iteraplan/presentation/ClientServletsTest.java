/*
 * Checks the browser-client servlets. NCLogServlet turns posted client log entries into
 * java.util.logging records, and NCServlet redirects, serves the index and forwards other paths to
 * a named dispatching target. The first two tests go through the launcher on its free port. The
 * last builds its own Jetty context, where the servlet under the default target name is replaced
 * by one that echoes the path it receives.
 */
package de.zaltevik.iteraplan.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.zaltevik.iteraplan.Launcher;
import de.zaltevik.iteraplan.TestLauncher;

class ClientServletsTest {

  /**
   * The default client follows no redirects, so the 302 from /client reaches the test unchanged.
   */
  private static final HttpClient HTTP = HttpClient.newHttpClient();
  private static Launcher         launcher;
  @TempDir
  static Path                     dataDir;

  @BeforeAll
  static void start() throws Exception {
    launcher = TestLauncher.start(dataDir, null);
  }

  @AfterAll
  static void stop() throws Exception {
    launcher.stop();
  }

  private static HttpResponse<String> send(int port, HttpRequest.Builder request, String path) throws IOException, InterruptedException {
    return HTTP.send(request.uri(URI.create("http://localhost:" + port + path)).build(), HttpResponse.BodyHandlers.ofString());
  }

  @Test
  void clientLogEntriesBecomeEscapedLinesAtTheirLevel() throws Exception {
    List<LogRecord> records = new ArrayList<LogRecord>();
    Logger log = Logger.getLogger(NCLogServlet.class.getName());
    Handler handler = new Handler() {
      @Override
      public void publish(LogRecord record) {
        records.add(record);
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    // Level.ALL lets FINE records, which are below the default INFO threshold, reach the handler.
    log.setLevel(Level.ALL);
    log.addHandler(handler);
    try {
      // The first entry has every field and a two-part message, the second of which holds an
      // escaped newline; the second entry has only a message, so every other field falls back to
      // its default.
      String body = "[{\"logger\":\"ui\",\"level\":\"WARN\",\"timestamp\":\"1700000000000\",\"url\":\"http://x/a\","
          + "\"message\":[\"first\",\"two\\nlines\"],\"exception\":\"Error: boom\"},{\"message\":\"plain\"}]";
      // The same body is posted as JSON and as plain text; only two records are expected, both
      // from one post, so the other post must log nothing.
      send(launcher.getPort(), HttpRequest.newBuilder().header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)), "/nclog");
      send(launcher.getPort(), HttpRequest.newBuilder().header("Content-Type", "text/plain").POST(HttpRequest.BodyPublishers.ofString(body)), "/nclog");

      // The timestamp is sent as epoch milliseconds and printed in the system zone, so the
      // expected time is computed the same way and not written out.
      String time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(Instant.ofEpochMilli(1700000000000L).atZone(ZoneId.systemDefault()));
      assertEquals(2, records.size());
      assertEquals(Level.WARNING, records.get(0).getLevel());
      // Message parts are joined by CRLF and a tab, and the escaped newline comes out as the two
      // characters backslash and n, not a line break; the time, source URL and exception follow.
      assertEquals("first\r\n\ttwo\\nlines @[" + time + "] -- Logged from: http://x/a -- Exception: Error: boom", records.get(0).getMessage());
      // An entry with no level is logged at FINE.
      assertEquals(Level.FINE, records.get(1).getLevel());
      assertEquals("plain", records.get(1).getMessage());
    } finally {
      log.removeHandler(handler);
    }
  }

  @Test
  void clientPathsRedirectOrServeTheIndex() throws Exception {
    HttpResponse<String> redirect = send(launcher.getPort(), HttpRequest.newBuilder(), "/client");
    assertEquals(302, redirect.statusCode());
    // The Location header is an absolute URL that adds the trailing slash.
    assertEquals("http://localhost:" + launcher.getPort() + "/client/", redirect.headers().firstValue("Location").get());

    HttpResponse<String> index = send(launcher.getPort(), HttpRequest.newBuilder(), "/client/");
    assertEquals(200, index.statusCode());
    assertTrue(index.body().contains("<h1>iteraplan</h1>"));
  }

  @Test
  void otherPathsAreForwardedUnchangedToTheDispatchingTarget() throws Exception {
    ServletContextHandler context = new ServletContextHandler();
    // This servlet gets no dispatchingTarget, so it forwards to the servlet named
    // NewClientResourceServlet, which is registered below under that name.
    context.addServlet(NCServlet.class, "/client/*");
    context.addServlet(new ServletHolder("NewClientResourceServlet", new HttpServlet() {
      @Override
      protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        resp.getWriter().write(req.getPathInfo());
      }
    }), "/files/*");
    // This instance names a servlet that does not exist, so requests to it are expected to fail
    // with 500.
    context.addServlet(NCServlet.class, "/broken/*").setInitParameter("dispatchingTarget", "NoSuchServlet");
    // Port 0 lets Jetty pick a free port, which is read from the connector after start.
    Server server = new Server(0);
    server.setHandler(context);
    server.start();
    try {
      int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
      assertEquals("/x.txt", send(port, HttpRequest.newBuilder(), "/client/x.txt").body());
      // The bare /client/ path is forwarded as /index.html.
      assertEquals("/index.html", send(port, HttpRequest.newBuilder(), "/client/").body());
      assertEquals(500, send(port, HttpRequest.newBuilder(), "/broken/x.txt").statusCode());
    } finally {
      server.stop();
    }
  }
}
