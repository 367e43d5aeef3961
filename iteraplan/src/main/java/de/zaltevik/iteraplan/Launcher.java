/*
 * main sets up logging, loads the settings with system-property overrides and calls start, which
 * first opens the database and wires DAOs and services through setters, then builds the Jetty
 * context. Order matters because createRestServlet and createSecurityFilter read the fields filled
 * by startDatabase and startReactor, and startReactor in turn needs reactorScriptConfigService. On
 * a database without roles, the first start adds an administrator role and user in one
 * transaction. stop closes the server before the database.
 */
package de.zaltevik.iteraplan;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.LogManager;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.hibernate.SessionFactory;
import org.restlet.ext.servlet.RestletBridgeServlet;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.ldap.DefaultSpringSecurityContextSource;
import org.springframework.security.ldap.authentication.BindAuthenticator;
import org.springframework.security.ldap.authentication.LdapAuthenticationProvider;
import org.springframework.security.web.DefaultSecurityFilterChain;
import org.springframework.security.web.FilterChainProxy;
import org.springframework.security.web.authentication.www.BasicAuthenticationEntryPoint;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.security.web.util.matcher.AnyRequestMatcher;

import de.zaltevik.iteraplan.businesslogic.exchange.elasticmi.emf.EmfExportServiceImpl;
import de.zaltevik.iteraplan.businesslogic.service.AttributeTypeServiceImpl;
import de.zaltevik.iteraplan.businesslogic.service.AttributeValueServiceImpl;
import de.zaltevik.iteraplan.businesslogic.service.InitFormHelperServiceImpl;
import de.zaltevik.iteraplan.businesslogic.service.LicenseKeyService;
import de.zaltevik.iteraplan.businesslogic.service.LicenseKeyServiceImpl;
import de.zaltevik.iteraplan.businesslogic.service.ProjectService;
import de.zaltevik.iteraplan.businesslogic.service.ProjectServiceImpl;
import de.zaltevik.iteraplan.businesslogic.service.QueryServiceImpl;
import de.zaltevik.iteraplan.businesslogic.service.ReactorScriptConfigService;
import de.zaltevik.iteraplan.businesslogic.service.ReactorScriptConfigServiceImpl;
import de.zaltevik.iteraplan.businesslogic.service.SavedQueryServiceImpl;
import de.zaltevik.iteraplan.businesslogic.service.xslt.XslTransformerService;
import de.zaltevik.iteraplan.businesslogic.service.xslt.XslTransformerServiceImpl;
import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiAccessLevel;
import de.zaltevik.iteraplan.model.InformationSystem;
import de.zaltevik.iteraplan.model.TechnicalComponent;
import de.zaltevik.iteraplan.model.queries.SavedQuery;
import de.zaltevik.iteraplan.model.user.Role;
import de.zaltevik.iteraplan.model.user.TypeOfFunctionalPermission;
import de.zaltevik.iteraplan.model.user.User;
import de.zaltevik.iteraplan.persistence.Database;
import de.zaltevik.iteraplan.persistence.dao.AttributeTypeDAO;
import de.zaltevik.iteraplan.persistence.dao.AttributeValueDAO;
import de.zaltevik.iteraplan.persistence.dao.BuildingBlockDAO;
import de.zaltevik.iteraplan.persistence.dao.DAOTemplate;
import de.zaltevik.iteraplan.persistence.dao.LicenseKeyDAO;
import de.zaltevik.iteraplan.persistence.dao.ProjectDAO;
import de.zaltevik.iteraplan.persistence.dao.ReactorScriptConfigDAO;
import de.zaltevik.iteraplan.persistence.dao.UserDAO;
import de.zaltevik.iteraplan.presentation.IteraplanLdapUserDetailsMapper;
import de.zaltevik.iteraplan.presentation.NCLogServlet;
import de.zaltevik.iteraplan.presentation.NCServlet;
import de.zaltevik.iteraplan.presentation.UserContextFilter;
import de.zaltevik.iteraplan.presentation.rest.representation.DateIntervalsRepresentationHandler;
import de.zaltevik.iteraplan.presentation.rest.representation.PluginDiscoveryRepresentationHandler;
import de.zaltevik.iteraplan.presentation.rest.representation.ReactorFileRepresentationHandler;
import de.zaltevik.iteraplan.presentation.rest.representation.ReactorScriptConfigRepresentationHandler;
import de.zaltevik.iteraplan.presentation.rest.representation.RepresentationHandler;
import de.zaltevik.iteraplan.presentation.rest.representation.Svg2PdfRepresentationHandler;
import de.zaltevik.iteraplan.presentation.rest.representation.XsltScriptRepresentationHandler;
import de.zaltevik.iteraplan.presentation.rest.representation.XsltScriptResultRepresentationHandler;
import de.zaltevik.iteraplan.presentation.rest.resource.AResource;
import de.zaltevik.iteraplan.presentation.rest.resource.DateIntervalsResource;
import de.zaltevik.iteraplan.presentation.rest.resource.PluginResource;
import de.zaltevik.iteraplan.presentation.rest.resource.ReactorPublishScriptResultResource;
import de.zaltevik.iteraplan.presentation.rest.resource.ReactorResource;
import de.zaltevik.iteraplan.presentation.rest.resource.ReactorScriptConfigResource;
import de.zaltevik.iteraplan.presentation.rest.resource.ReactorScriptResource;
import de.zaltevik.iteraplan.presentation.rest.resource.ReportResource;
import de.zaltevik.iteraplan.presentation.rest.resource.Svg2PdfConverterResource;
import de.zaltevik.iteraplan.presentation.rest.resource.VisualizationResource;

/**
 * Starts the server: reads the settings, opens the database, builds the DAOs and services, wires them through their
 * setters, and runs them in an embedded Jetty; the REST resources under <code>/api</code> need a login checked against
 * the LDAP directory. The services are handed out by the getters; their calls must run inside
 * {@link Database#inTransaction}.
 */
public final class Launcher {

  private static final Logger LOGGER        = Logger.getIteraplanLogger(Launcher.class);

  /** The settings file on the class path; each of its keys can be overridden by a system property. */
  public static final String  SETTINGS_FILE = "/iteraplan.properties";

  /** The login name of the user that a first start makes; the directory holds the same user. */
  public static final String  ADMIN_LOGIN   = "admin";

  /**
   * Read for the keys http.port, data.dir, ldap.url and ldap.userDnPattern. A missing http.port
   * makes Integer.parseInt throw, and a missing data.dir makes new File throw.
   */
  private final Properties    settings;
  /**
   * Set only at the end of start; getPort and stop need it.
   */
  private Server              server;
  /**
   * This field and the service fields below stay null until start has run, so the getters return
   * null before then.
   */
  private Database            database;
  private UserDAO             userDAO;
  private ProjectService      projectService;
  private LicenseKeyService   licenseKeyService;
  /**
   * Assigned in startDatabase before startReactor passes it to the XSLT service; reversing those
   * two steps would hand that service null.
   */
  private ReactorScriptConfigService reactorScriptConfigService;
  private EmfExportServiceImpl       emfExportService;
  private XslTransformerService      xslTransformerService;

  public Launcher(Properties settings) {
    this.settings = settings;
  }

  public static void main(String[] args) throws Exception {
    // Loads the bundled logging setup only when none was named on the command line, so an explicit
    // config file wins.
    if (System.getProperty("java.util.logging.config.file") == null) {
      try (InputStream in = Launcher.class.getResourceAsStream("/logging.properties")) {
        LogManager.getLogManager().readConfiguration(in);
      }
    }
    Launcher launcher = new Launcher(loadSettings());
    launcher.start();
    // Blocks the main thread until the server stops.
    launcher.server.join();
  }

  /**
   * @return the settings file's values, each replaced by the system property of the same name where one is set
   */
  public static Properties loadSettings() throws IOException {
    Properties properties = new Properties();
    try (InputStream in = Launcher.class.getResourceAsStream(SETTINGS_FILE)) {
      // If the settings file is not on the class path, the stream is null and Properties.load
      // throws.
      properties.load(in);
    }
    // Only keys already in the file can be overridden, e.g. http.port=8080 in the file with
    // -Dhttp.port=9090 gives 9090; system properties with other names are ignored.
    for (String name : properties.stringPropertyNames()) {
      properties.setProperty(name, System.getProperty(name, properties.getProperty(name)));
    }
    return properties;
  }

  public void start() throws Exception {
    // Must run first: the servlet and filter built below use the services, database and userDAO it
    // sets.
    startDatabase();

    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setContextPath("/");

    context.addServlet(NCServlet.class, "/client/*");
    ServletHolder clientFiles = new ServletHolder("NewClientResourceServlet", DefaultServlet.class);
    // Serves files from the class-path folder /client; with pathInfoOnly, a request for
    // /newclient-files/app.js looks up /client/app.js, and dirAllowed=false turns off directory
    // listings.
    clientFiles.setInitParameter("resourceBase", Resource.newClassPathResource("/client").toString());
    clientFiles.setInitParameter("pathInfoOnly", "true");
    clientFiles.setInitParameter("dirAllowed", "false");
    context.addServlet(clientFiles, "/newclient-files/*");
    context.addServlet(NCLogServlet.class, "/nclog");
    context.addServlet(new ServletHolder(createRestServlet()), "/api/*");
    // Limited to REQUEST dispatches, so forwards, includes and error dispatches do not go through
    // authentication again.
    context.addFilter(new FilterHolder(createSecurityFilter()), "/api/*", EnumSet.of(DispatcherType.REQUEST));

    // A port of 0 lets Jetty choose a free port, which getPort then reports.
    server = new Server(Integer.parseInt(settings.getProperty("http.port")));
    server.setHandler(context);
    server.start();
    LOGGER.info("Server started on port {0}", String.valueOf(getPort()));
  }

  /**
   * Opens the database, wires the DAOs and services, and makes the first role and user where there is no role yet.
   */
  private void startDatabase() {
    // mkdirs makes data.dir and any missing parents; it does nothing when the folder exists, and
    // its result is not checked.
    File dataDir = new File(settings.getProperty("data.dir"));
    dataDir.mkdirs();
    database = new Database(dataDir);
    SessionFactory sessionFactory = database.getSessionFactory();

    // Every DAO gets the same SessionFactory, so all of them work on the one database opened here.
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
    // The Reactor sandbox lives under data.dir in the folder reactor.
    startReactor(sessionFactory, new File(dataDir, "reactor"));

    DAOTemplate<Role, Integer> roleDAO = new DAOTemplate<Role, Integer>(Role.class);
    roleDAO.setSessionFactory(sessionFactory);
    // The check and the inserts run in one transaction; the lambda returns null because
    // inTransaction expects a value.
    database.inTransaction(() -> {
      // Runs only when there is no role at all; a database with roles but no admin user gets
      // nothing here, and later starts skip this step.
      if (roleDAO.loadElementList().isEmpty()) {
        Role role = new Role("Administrators");
        // The role gets every functional permission and DELETE on each building block type the
        // database names.
        role.getFunctionalPermissions().addAll(Arrays.asList(TypeOfFunctionalPermission.values()));
        for (String type : Database.getBuildingBlockTypeNames()) {
          role.getTypePermissions().put(type, ElasticMiAccessLevel.DELETE);
        }
        // The role is saved before the user that refers to it.
        roleDAO.saveOrUpdate(role);
        User admin = new User(ADMIN_LOGIN);
        admin.getRoles().add(role);
        userDAO.saveOrUpdate(admin);
        LOGGER.info("First start: made the role {0} with every permission and its user {1}", role.getIdentityString(), ADMIN_LOGIN);
      }
      return null;
    });
  }

  /**
   * Wires the Reactor: the saved queries' services, the export of the building blocks and the XSLT service over the
   * sandbox folder.
   */
  private void startReactor(SessionFactory sessionFactory, File sandboxDir) {
    sandboxDir.mkdirs();
    BuildingBlockDAO buildingBlockDAO = new BuildingBlockDAO();
    buildingBlockDAO.setSessionFactory(sessionFactory);
    AttributeTypeDAO attributeTypeDAO = new AttributeTypeDAO();
    attributeTypeDAO.setSessionFactory(sessionFactory);
    // Entities without their own DAO class get a generic DAOTemplate bound to their class.
    DAOTemplate<SavedQuery, Integer> savedQueryDAO = new DAOTemplate<SavedQuery, Integer>(SavedQuery.class);
    savedQueryDAO.setSessionFactory(sessionFactory);
    DAOTemplate<InformationSystem, Integer> informationSystemDAO = new DAOTemplate<InformationSystem, Integer>(InformationSystem.class);
    informationSystemDAO.setSessionFactory(sessionFactory);
    DAOTemplate<TechnicalComponent, Integer> technicalComponentDAO = new DAOTemplate<TechnicalComponent, Integer>(TechnicalComponent.class);
    technicalComponentDAO.setSessionFactory(sessionFactory);

    AttributeTypeServiceImpl attributeTypeService = new AttributeTypeServiceImpl();
    attributeTypeService.setAttributeTypeDAO(attributeTypeDAO);
    QueryServiceImpl queryService = new QueryServiceImpl();
    queryService.setBuildingBlockDAO(buildingBlockDAO);
    SavedQueryServiceImpl savedQueryService = new SavedQueryServiceImpl();
    savedQueryService.setSavedQueryDAO(savedQueryDAO);
    // Kept in a field because createRestServlet hands it to the date-intervals handler.
    emfExportService = new EmfExportServiceImpl();
    emfExportService.setBuildingBlockDAO(buildingBlockDAO);
    emfExportService.setAttributeTypeDAO(attributeTypeDAO);
    emfExportService.setInformationSystemDAO(informationSystemDAO);
    emfExportService.setTechnicalComponentDAO(technicalComponentDAO);

    XslTransformerServiceImpl xslTransformerServiceImpl = new XslTransformerServiceImpl();
    xslTransformerServiceImpl.setReactorDirectory(sandboxDir);
    // Needs the field set in startDatabase before this method is called.
    xslTransformerServiceImpl.setReactorScriptConfigService(reactorScriptConfigService);
    xslTransformerServiceImpl.setSavedQueryService(savedQueryService);
    xslTransformerServiceImpl.setQueryService(queryService);
    // InitFormHelperServiceImpl is passed in without any DAO or setting.
    xslTransformerServiceImpl.setInitFormHelperService(new InitFormHelperServiceImpl());
    xslTransformerServiceImpl.setAttributeTypeService(attributeTypeService);
    xslTransformerServiceImpl.setXmiExportService(emfExportService);
    xslTransformerService = xslTransformerServiceImpl;
  }

  /**
   * @return the bridge to the REST resources, with their routes and the representation handlers by format
   */
  private RestletBridgeServlet createRestServlet() {
    ReactorScriptConfigRepresentationHandler scriptConfigHandler = new ReactorScriptConfigRepresentationHandler();
    scriptConfigHandler.setReactorScriptConfigService(reactorScriptConfigService);
    PluginDiscoveryRepresentationHandler pluginHandler = new PluginDiscoveryRepresentationHandler();
    // The plugin handler reads the plugins folder under data.dir.
    pluginHandler.setPluginsDirectory(new File(settings.getProperty("data.dir"), "plugins"));
    DateIntervalsRepresentationHandler dateIntervalsHandler = new DateIntervalsRepresentationHandler();
    dateIntervalsHandler.setEmfExportService(emfExportService);
    ReactorFileRepresentationHandler fileHandler = new ReactorFileRepresentationHandler();
    fileHandler.setXslTransformerService(xslTransformerService);
    XsltScriptRepresentationHandler scriptHandler = new XsltScriptRepresentationHandler();
    scriptHandler.setXslTransformerService(xslTransformerService);
    XsltScriptResultRepresentationHandler scriptResultHandler = new XsltScriptResultRepresentationHandler();
    scriptResultHandler.setXslTransformerService(xslTransformerService);
    scriptResultHandler.setReactorScriptConfigService(reactorScriptConfigService);
    // Handlers grouped by format: json, xslt and pdf; the resources receive the whole map through
    // a context attribute.
    Map<String, List<RepresentationHandler>> handlers = new HashMap<String, List<RepresentationHandler>>();
    handlers.put("json", Arrays.<RepresentationHandler> asList(scriptConfigHandler, pluginHandler, dateIntervalsHandler));
    handlers.put("xslt", Arrays.<RepresentationHandler> asList(fileHandler, scriptHandler, scriptResultHandler));
    handlers.put("pdf", Arrays.<RepresentationHandler> asList(new Svg2PdfRepresentationHandler()));

    RestletBridgeServlet servlet = new RestletBridgeServlet();
    // Stored in the servlet context before any route is attached, under the key the resources read
    // it from.
    servlet.getContext().getAttributes().put(AResource.REPRESENTATION_HANDLERS, handlers);
    servlet.attach("/reactor/files", ReactorResource.class);
    servlet.attach("/reactor/script", ReactorScriptResource.class);
    servlet.attach("/reactor/config", ReactorScriptConfigResource.class);
    // {configName} is a URI template variable taken from the request path.
    servlet.attach("/reactor/publish/{configName}", ReactorPublishScriptResultResource.class);
    servlet.attach("/dateintervals", DateIntervalsResource.class);
    servlet.attach("/plugins", PluginResource.class);
    servlet.attach("/svg2pdf", Svg2PdfConverterResource.class);
    servlet.attach("/report", ReportResource.class);
    servlet.attach("/visualization", VisualizationResource.class);
    return servlet;
  }

  /**
   * @return the filters of <code>/api</code>: HTTP Basic authentication, checked by binding to the LDAP directory as the
   *         user, then {@link UserContextFilter}
   */
  private FilterChainProxy createSecurityFilter() {
    // Not managed by a Spring container, so afterPropertiesSet is called here by hand to finish
    // setting up the context source.
    DefaultSpringSecurityContextSource contextSource = new DefaultSpringSecurityContextSource(settings.getProperty("ldap.url"));
    contextSource.afterPropertiesSet();
    BindAuthenticator authenticator = new BindAuthenticator(contextSource);
    // The login name is put into this DN pattern, and the authenticator binds to the directory as
    // that DN with the given password; a failed bind rejects the request.
    authenticator.setUserDnPatterns(new String[] { settings.getProperty("ldap.userDnPattern") });
    LdapAuthenticationProvider provider = new LdapAuthenticationProvider(authenticator);
    // Turns the directory entry of a user who has logged in into the application's user details.
    provider.setUserDetailsContextMapper(new IteraplanLdapUserDetailsMapper());
    BasicAuthenticationEntryPoint entryPoint = new BasicAuthenticationEntryPoint();
    // The realm name the HTTP Basic challenge sends back.
    entryPoint.setRealmName("iteraplan");
    // Every /api request goes through BasicAuthenticationFilter and then UserContextFilter; both
    // use the same entry point, so they answer with the same Basic challenge.
    return new FilterChainProxy(new DefaultSecurityFilterChain(AnyRequestMatcher.INSTANCE,
        new BasicAuthenticationFilter(new ProviderManager(provider), entryPoint), new UserContextFilter(database, userDAO, entryPoint)));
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
    // Server(int) makes a single ServerConnector, so the first connector is that one; after start
    // it reports the port actually bound.
    return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  public void stop() throws Exception {
    // The server stops first, so no request reaches the database while it closes.
    server.stop();
    database.close();
  }
}
