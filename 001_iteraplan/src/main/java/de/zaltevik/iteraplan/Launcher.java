package de.zaltevik.iteraplan;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.LogManager;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.hibernate.SessionFactory;

import de.zaltevik.iteraplan.businesslogic.service.AttributeValueServiceImpl;
import de.zaltevik.iteraplan.businesslogic.service.LicenseKeyService;
import de.zaltevik.iteraplan.businesslogic.service.LicenseKeyServiceImpl;
import de.zaltevik.iteraplan.businesslogic.service.ProjectService;
import de.zaltevik.iteraplan.businesslogic.service.ProjectServiceImpl;
import de.zaltevik.iteraplan.businesslogic.service.ReactorScriptConfigService;
import de.zaltevik.iteraplan.businesslogic.service.ReactorScriptConfigServiceImpl;
import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiAccessLevel;
import de.zaltevik.iteraplan.model.user.Role;
import de.zaltevik.iteraplan.model.user.TypeOfFunctionalPermission;
import de.zaltevik.iteraplan.model.user.User;
import de.zaltevik.iteraplan.persistence.Database;
import de.zaltevik.iteraplan.persistence.dao.AttributeValueDAO;
import de.zaltevik.iteraplan.persistence.dao.DAOTemplate;
import de.zaltevik.iteraplan.persistence.dao.LicenseKeyDAO;
import de.zaltevik.iteraplan.persistence.dao.ProjectDAO;
import de.zaltevik.iteraplan.persistence.dao.ReactorScriptConfigDAO;
import de.zaltevik.iteraplan.persistence.dao.UserDAO;
import de.zaltevik.iteraplan.presentation.NCLogServlet;
import de.zaltevik.iteraplan.presentation.NCServlet;

/**
 * Starts the server: reads the settings, opens the database, builds the DAOs and services, wires them through their
 * setters, and runs them in an embedded Jetty. The services are handed out by the getters; their calls must run inside
 * {@link Database#inTransaction}.
 */
public final class Launcher {

  private static final Logger LOGGER        = Logger.getIteraplanLogger(Launcher.class);

  /** The settings file on the class path; each of its keys can be overridden by a system property. */
  public static final String  SETTINGS_FILE = "/iteraplan.properties";

  /** The login name of the user that a first start makes; the directory holds the same user. */
  public static final String  ADMIN_LOGIN   = "admin";

  private final Properties    settings;
  private Server              server;
  private Database            database;
  private UserDAO             userDAO;
  private ProjectService      projectService;
  private LicenseKeyService   licenseKeyService;
  private ReactorScriptConfigService reactorScriptConfigService;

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
    startDatabase();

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

  /**
   * Opens the database, wires the DAOs and services, and makes the first role and user where there is no role yet.
   */
  private void startDatabase() {
    File dataDir = new File(settings.getProperty("data.dir"));
    dataDir.mkdirs();
    database = new Database(dataDir);
    SessionFactory sessionFactory = database.getSessionFactory();

    userDAO = new UserDAO();
    userDAO.setSessionFactory(sessionFactory);
    AttributeValueDAO attributeValueDAO = new AttributeValueDAO();
    attributeValueDAO.setSessionFactory(sessionFactory);
    ProjectDAO projectDAO = new ProjectDAO();
    projectDAO.setSessionFactory(sessionFactory);
    LicenseKeyDAO licenseKeyDAO = new LicenseKeyDAO();
    licenseKeyDAO.setSessionFactory(sessionFactory);
    ReactorScriptConfigDAO reactorScriptConfigDAO = new ReactorScriptConfigDAO();
    reactorScriptConfigDAO.setSessionFactory(sessionFactory);

    AttributeValueServiceImpl attributeValueService = new AttributeValueServiceImpl();
    attributeValueService.setAttributeValueDAO(attributeValueDAO);
    ProjectServiceImpl projectServiceImpl = new ProjectServiceImpl();
    projectServiceImpl.setProjectDAO(projectDAO);
    projectServiceImpl.setAttributeValueService(attributeValueService);
    projectService = projectServiceImpl;
    LicenseKeyServiceImpl licenseKeyServiceImpl = new LicenseKeyServiceImpl();
    licenseKeyServiceImpl.setLicenseKeyDAO(licenseKeyDAO);
    licenseKeyService = licenseKeyServiceImpl;
    ReactorScriptConfigServiceImpl reactorScriptConfigServiceImpl = new ReactorScriptConfigServiceImpl();
    reactorScriptConfigServiceImpl.setReactorScriptConfigDAO(reactorScriptConfigDAO);
    reactorScriptConfigService = reactorScriptConfigServiceImpl;

    DAOTemplate<Role, Integer> roleDAO = new DAOTemplate<Role, Integer>(Role.class);
    roleDAO.setSessionFactory(sessionFactory);
    database.inTransaction(() -> {
      if (roleDAO.loadElementList().isEmpty()) {
        Role role = new Role("Administrators");
        role.getFunctionalPermissions().addAll(Arrays.asList(TypeOfFunctionalPermission.values()));
        for (String type : Database.getBuildingBlockTypeNames()) {
          role.getTypePermissions().put(type, ElasticMiAccessLevel.DELETE);
        }
        roleDAO.saveOrUpdate(role);
        User admin = new User(ADMIN_LOGIN);
        admin.getRoles().add(role);
        userDAO.saveOrUpdate(admin);
        LOGGER.info("First start: made the role {0} with every permission and its user {1}", role.getIdentityString(), ADMIN_LOGIN);
      }
      return null;
    });
  }

  public Database getDatabase() {
    return database;
  }

  public UserDAO getUserDAO() {
    return userDAO;
  }

  public ProjectService getProjectService() {
    return projectService;
  }

  public LicenseKeyService getLicenseKeyService() {
    return licenseKeyService;
  }

  public ReactorScriptConfigService getReactorScriptConfigService() {
    return reactorScriptConfigService;
  }

  public int getPort() {
    return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  public void stop() throws Exception {
    server.stop();
    database.close();
  }
}
