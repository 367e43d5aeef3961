/*
 * Runs the licence, project and Reactor script config services as the launcher wires them, on one
 * database per class in a JUnit temporary folder. inTx runs work in a database transaction, and
 * session gives that transaction's Hibernate session. errorCode runs work in a transaction and
 * returns the code of the IteraplanException it must throw. The current UserContext is static
 * state shared across tests, so it is cleared after each one.
 */
package de.zaltevik.iteraplan.businesslogic.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Locale;
import java.util.function.Supplier;

import org.hibernate.Session;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.zaltevik.iteraplan.Launcher;
import de.zaltevik.iteraplan.TestLauncher;
import de.zaltevik.iteraplan.common.UserContext;
import de.zaltevik.iteraplan.common.error.IteraplanException;
import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiAccessLevel;
import de.zaltevik.iteraplan.model.Project;
import de.zaltevik.iteraplan.model.attribute.AttributeType;
import de.zaltevik.iteraplan.model.attribute.AttributeValue;
import de.zaltevik.iteraplan.model.attribute.AttributeValueAssignment;
import de.zaltevik.iteraplan.model.reactor.ReactorScriptConfig;
import de.zaltevik.iteraplan.model.user.Role;
import de.zaltevik.iteraplan.model.user.TypeOfFunctionalPermission;
import de.zaltevik.iteraplan.model.user.User;

/**
 * The services through the launcher's wiring, on a database in a temporary folder.
 */
class ServerServicesTest {

  @TempDir
  static Path             dataDir;
  private static Launcher launcher;

  @BeforeAll
  static void start() throws Exception {
    launcher = TestLauncher.start(dataDir, null);
  }

  @AfterAll
  static void stop() throws Exception {
    launcher.stop();
  }

  @AfterEach
  void leaveNoUser() {
    // Tests set a user for their permission checks; clearing it keeps that login from carrying
    // over into the next test.
    UserContext.setCurrentUserContext(null);
  }

  private static <T> T inTx(Supplier<T> work) {
    return launcher.getDatabase().inTransaction(work);
  }

  private static Session session() {
    return launcher.getDatabase().getSessionFactory().getCurrentSession();
  }

  /**
   * The exception must come out of inTransaction as an IteraplanException; if nothing is thrown,
   * assertThrows fails the test.
   */
  private static int errorCode(Runnable work) {
    return assertThrows(IteraplanException.class, () -> inTx(() -> {
      work.run();
      return null;
    })).getErrorCode();
  }

  @Test
  void aStoredLicenceIsNeverValid() {
    LicenseKeyService licences = launcher.getLicenseKeyService();
    inTx(() -> {
      assertFalse(licences.isLicensePresent());
      assertNull(licences.getLicensee());
      assertNull(licences.getExpiryDate());
      return null;
    });
    // An absent licence and a stored but invalid one fail with different codes, so the two checks
    // tell these cases apart.
    assertEquals(2003, errorCode(licences::checkStoredLicense));

    inTx(() -> {
      // The padded text is still stored and counts as present, yet the licence is never accepted
      // as valid.
      licences.updateLicenseContent("  licensee=ACME  ");
      return null;
    });
    assertTrue(inTx(licences::isLicensePresent));
    assertFalse(licences.isLicenseValid("licensee=ACME"));
    assertEquals(2004, errorCode(licences::checkStoredLicense));
    assertEquals(2004, errorCode(licences::getLicensee));
  }

  @Test
  void aProjectIsDeletedWithItsValuesOnlyByAUserAllowedToDelete() {
    ProjectService projects = launcher.getProjectService();
    Integer id = inTx(() -> {
      AttributeType costs = new AttributeType("Costs", false);
      session().save(costs);
      Project project = new Project();
      project.setName("Migration");
      // The value is not saved on its own; the count of one AttributeValue afterwards shows
      // saveOrUpdate stores it with the project.
      new AttributeValueAssignment(project, new AttributeValue(costs, "1000"));
      return projects.saveOrUpdate(project, false).getId();
    });
    assertEquals(1L, (long) inTx(() -> session().createQuery("select count(*) from AttributeValue", Long.class).uniqueResult()));

    inTx(() -> {
      Role readers = new Role("Readers");
      // CREATE on Project alone does not allow deleting, as the expected error code below shows.
      readers.getTypePermissions().put("Project", ElasticMiAccessLevel.CREATE);
      session().save(readers);
      User reader = new User("reader");
      reader.getRoles().add(readers);
      session().save(reader);
      // The context is set inside the transaction but stays set after it returns, so the later
      // calls run as this reader.
      UserContext.setCurrentUserContext(new UserContext(reader, Locale.ENGLISH));
      return null;
    });
    assertFalse(UserContext.getCurrentPerms().userHasFunctionalPermission(TypeOfFunctionalPermission.REST));
    assertEquals(2005, errorCode(() -> projects.deleteEntity(session().get(Project.class, id))));

    // the first start's user holds every permission
    inTx(() -> {
      // Switching user and deleting happen in one transaction, so the delete is checked against
      // the admin's permissions.
      UserContext.setCurrentUserContext(new UserContext(launcher.getUserDAO().findUserByLoginName(Launcher.ADMIN_LOGIN), Locale.ENGLISH));
      projects.deleteEntity(session().get(Project.class, id));
      return null;
    });
    assertTrue(UserContext.getCurrentPerms().userHasFunctionalPermission(TypeOfFunctionalPermission.REACTOR));
    assertNull(inTx(() -> session().get(Project.class, id)));
    // Zero values left shows the project's attribute values are deleted together with it.
    assertEquals(0L, (long) inTx(() -> session().createQuery("select count(*) from AttributeValue", Long.class).uniqueResult()));
  }

  /**
   * Any field may be null; the last test relies on this for a config with no published or output
   * name.
   */
  private static ReactorScriptConfig config(String scriptFileName, String publishedName, String outputFileName) {
    ReactorScriptConfig config = new ReactorScriptConfig();
    config.setScriptFileName(scriptFileName);
    config.setPublishedName(publishedName);
    config.setOutputFileName(outputFileName);
    return config;
  }

  @Test
  void renamingAScriptKeepsItsPublishedName() {
    ReactorScriptConfigService configs = launcher.getReactorScriptConfigService();
    inTx(() -> configs.saveReactorScriptConfig(config("old.xsl", "kept", "out.xml")));
    // The update is keyed by the old file name, and afterwards the kept published name leads to
    // the new file in its subfolder.
    inTx(() -> configs.updateReactorScriptConfig("old.xsl", config("sub/new.xsl", "kept", "out.xml")));
    assertEquals("sub/new.xsl", inTx(() -> configs.findReactorScriptConfigByName("kept").getScriptFileName()));
  }

  @Test
  void scriptConfigsAreOnePerFileWithUniquePublishedNames() {
    ReactorScriptConfigService configs = launcher.getReactorScriptConfigService();
    Integer id = inTx(() -> configs.saveReactorScriptConfig(config("a.xsl", "report", "a.html")).getId());
    // Saving again for the same script file replaces the stored config rather than adding one: the
    // id stays, and the output name changes.
    ReactorScriptConfig saved = inTx(() -> configs.saveReactorScriptConfig(config("a.xsl", "report", "a.pdf")));
    assertEquals(id, saved.getId());
    assertEquals("a.pdf", inTx(() -> configs.findReactorScriptConfigByScriptFileName("a.xsl").getOutputFileName()));

    inTx(() -> configs.saveReactorScriptConfig(config("b.xsl", null, null)));
    // Giving b.xsl the published name that a.xsl already uses is refused with an error.
    assertEquals(11001, errorCode(() -> configs.updateReactorScriptConfig("b.xsl", config("b.xsl", "report", null))));
  }
}
