package standin;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.LDAPURL;
import com.unboundid.ldif.LDIFReader;

/**
 * Stand-in for the directory server the server checks logins against (an outside host): an in-memory LDAP directory
 * (UnboundID) on this machine's loopback address (127.0.0.1) under {@value #BASE_DN}, filled from <code>standin/directory.ldif</code>, which holds the
 * user <code>admin</code> with the password <code>admin</code>.
 */
public final class LdapStandIn {

  public static final String BASE_DN = "dc=iteraplan,dc=local";

  private LdapStandIn() {
    // no instances
  }

  /**
   * Starts the directory on the port of the setting <code>ldap.url</code> (a system property, else the server's
   * <code>iteraplan.properties</code>) and runs until stopped.
   */
  public static void main(String[] args) throws Exception {
    String url = System.getProperty("ldap.url");
    if (url == null) {
      Properties settings = new Properties();
      try (InputStream in = LdapStandIn.class.getResourceAsStream("/iteraplan.properties")) {
        settings.load(in);
      }
      url = settings.getProperty("ldap.url");
    }
    InMemoryDirectoryServer directory = start(new LDAPURL(url).getPort());
    System.out.println("LDAP stand-in listening on ldap://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
        + directory.getListenPort() + "/" + BASE_DN);
    Thread.currentThread().join();
  }

  /**
   * @param port
   *          the port to listen on, 0 for a free one (see {@link InMemoryDirectoryServer#getListenPort()})
   * @return the running directory
   */
  public static InMemoryDirectoryServer start(int port) throws Exception {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
    InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
    try (InputStream in = LdapStandIn.class.getResourceAsStream("/standin/directory.ldif")) {
      directory.importFromLDIF(true, new LDIFReader(in));
    }
    directory.startListening();
    return directory;
  }
}
