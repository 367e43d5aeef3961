package de.zaltevik.iteraplan;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.LogManager;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.presentation.NCLogServlet;
import de.zaltevik.iteraplan.presentation.NCServlet;

/**
 * Starts the server: reads the settings, builds the services and runs them in an embedded Jetty.
 */
public final class Launcher {

  private static final Logger LOGGER        = Logger.getIteraplanLogger(Launcher.class);

  /** The settings file on the class path; each of its keys can be overridden by a system property. */
  public static final String  SETTINGS_FILE = "/iteraplan.properties";

  private final Properties    settings;
  private Server              server;

  public Launcher(Properties settings) {
    this.settings = settings;
  }

  public static void main(String[] args) throws Exception {
    if (System.getProperty("java.util.logging.config.file") == null) {
      try (InputStream in = Launcher.class.getResourceAsStream("/logging.properties")) {
        LogManager.getLogManager().readConfiguration(in);
      }
    }
    Launcher launcher = new Launcher(loadSettings());
    launcher.start();
    launcher.server.join();
  }

  /**
   * @return the settings file's values, each replaced by the system property of the same name where one is set
   */
  public static Properties loadSettings() throws IOException {
    Properties properties = new Properties();
    try (InputStream in = Launcher.class.getResourceAsStream(SETTINGS_FILE)) {
      properties.load(in);
    }
    for (String name : properties.stringPropertyNames()) {
      properties.setProperty(name, System.getProperty(name, properties.getProperty(name)));
    }
    return properties;
  }

  public void start() throws Exception {
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setContextPath("/");

    context.addServlet(NCServlet.class, "/client/*");
    ServletHolder clientFiles = new ServletHolder("NewClientResourceServlet", DefaultServlet.class);
    clientFiles.setInitParameter("resourceBase", Resource.newClassPathResource("/client").toString());
    clientFiles.setInitParameter("pathInfoOnly", "true");
    clientFiles.setInitParameter("dirAllowed", "false");
    context.addServlet(clientFiles, "/newclient-files/*");
    context.addServlet(NCLogServlet.class, "/nclog");

    server = new Server(Integer.parseInt(settings.getProperty("http.port")));
    server.setHandler(context);
    server.start();
    LOGGER.info("Server started on port {0}", String.valueOf(getPort()));
  }

  public int getPort() {
    return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  public void stop() throws Exception {
    server.stop();
  }
}
