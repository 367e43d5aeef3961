package de.zaltevik.iteraplan;

import java.nio.file.Path;
import java.util.Properties;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import standin.LdapStandIn;

/**
 * Starts the launcher for a test: on a free port, with its data in the given folder and, where a directory is given,
 * the logins checked against it.
 */
public final class TestLauncher {

  private TestLauncher() {
    // no instances
  }

  public static Launcher start(Path dataDir, InMemoryDirectoryServer directory) throws Exception {
    Properties settings = Launcher.loadSettings();
    settings.setProperty("http.port", "0");
    settings.setProperty("data.dir", dataDir.toString());
    if (directory != null) {
      settings.setProperty("ldap.url", "ldap://127.0.0.1:" + directory.getListenPort() + "/" + LdapStandIn.BASE_DN);
    }
    Launcher launcher = new Launcher(settings);
    launcher.start();
    return launcher;
  }
}
