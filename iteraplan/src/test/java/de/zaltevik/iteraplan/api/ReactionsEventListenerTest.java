/*
 * Checks which change events the launcher's database logs when a transaction commits. It captures
 * the records of ReactionsEventListener's java.util.logging logger and parses the JSON part of
 * each message into a ReactionsEvent. One launcher runs for the whole class, over a JUnit
 * temporary folder and with no directory. The single test takes one release through an insert, an
 * update, a timestamp-only change and a delete, each in its own transaction. eventsOf attaches the
 * capturing handler for one transaction only, and describe turns the single InformationSystem
 * block change into one string, so each step needs just one assertion.
 */
package de.zaltevik.iteraplan.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.hibernate.Session;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;

import de.zaltevik.iteraplan.Launcher;
import de.zaltevik.iteraplan.TestLauncher;
import de.zaltevik.iteraplan.model.InformationSystem;
import de.zaltevik.iteraplan.model.InformationSystemRelease;
import de.zaltevik.iteraplan.model.attribute.AttributeType;
import de.zaltevik.iteraplan.model.attribute.AttributeValue;
import de.zaltevik.iteraplan.model.attribute.AttributeValueAssignment;

/**
 * The change events that the launcher's database logs at each commit.
 */
class ReactionsEventListenerTest {

  @TempDir
  static Path             dataDir;
  private static Launcher launcher;

  @BeforeAll
  static void start() throws Exception {
    // A null directory makes TestLauncher leave ldap.url unset, so no LDAP server is needed.
    launcher = TestLauncher.start(dataDir, null);
  }

  @AfterAll
  static void stop() throws Exception {
    launcher.stop();
  }

  /**
   * Runs the work in a transaction and returns the events logged at its commit.
   */
  private static List<ReactionsEvent> eventsOf(Supplier<Object> work) {
    List<ReactionsEvent> events = new ArrayList<ReactionsEvent>();
    // The list is local to this call, so events from one transaction never mix with those of
    // another.
    Handler handler = new Handler() {
      @Override
      public void publish(LogRecord record) {
        // The message is parsed from its first '{' onward, so any text before the JSON is skipped;
        // a message with no brace gives indexOf -1, and substring then throws.
        events.add(new Gson().fromJson(record.getMessage().substring(record.getMessage().indexOf('{')), ReactionsEvent.class));
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    Logger log = Logger.getLogger(ReactionsEventListener.class.getName());
    // The handler is removed in finally, so a transaction that throws does not leave it attached
    // to the shared logger, where it would keep filling a list nobody reads.
    log.addHandler(handler);
    try {
      launcher.getDatabase().inTransaction(work);
    } finally {
      log.removeHandler(handler);
    }
    return events;
  }

  /**
   * This is the session bound to the transaction that inTransaction opened, so it works only
   * inside work passed to eventsOf or inTransaction.
   */
  private static Session session() {
    return launcher.getDatabase().getSessionFactory().getCurrentSession();
  }

  /**
   * @return the only block change of the only event, with its change type and each change as name=added/removed
   */
  private static String describe(List<ReactionsEvent> events) {
    // Together with the next checks, this fails unless there is exactly one event, with
    // InformationSystem as its only key and one block change under it.
    assertEquals(1, events.size());
    List<BBChange> changes = events.get(0).changeList.get("InformationSystem");
    assertEquals(1, events.get(0).changeList.size());
    assertEquals(1, changes.size());
    // Each change is written as added before removed, so a new value shows as value/null and a
    // dropped one as null/value, e.g. the insert gives "INSERT name=CRM # 1.0/null
    // Health=good/null".
    StringBuilder text = new StringBuilder(changes.get(0).changeType);
    for (SingleChange change : changes.get(0).buildingBlockChanges) {
      text.append(' ').append(change.persistentName).append('=').append(change.added).append('/').append(change.removed);
    }
    return text.toString();
  }

  @Test
  void insertRenameAndDeleteOfAReleaseAreLogged() {
    // A one-element array lets the lambdas pass the generated id out, since a captured local must
    // be effectively final.
    Integer[] id = new Integer[1];
    String inserted = describe(eventsOf(() -> {
      InformationSystem system = new InformationSystem();
      system.setName("CRM");
      session().save(system);
      AttributeType health = new AttributeType("Health", false);
      session().save(health);
      AttributeValue good = new AttributeValue(health, "good");
      session().save(good);
      InformationSystemRelease release = new InformationSystemRelease();
      release.setInformationSystem(system);
      release.setVersion("1.0");
      // The assignment is never saved by itself; Health=good in the insert event shows it reaches
      // the release through this constructor.
      new AttributeValueAssignment(release, good);
      session().save(release);
      id[0] = release.getId();
      return null;
    }));
    // The release's name is reported as the system name and the version joined by " # ".
    assertEquals("INSERT name=CRM # 1.0/null Health=good/null", inserted);

    String renamed = describe(eventsOf(() -> {
      InformationSystemRelease release = session().get(InformationSystemRelease.class, id[0]);
      release.setVersion("2.0");
      // Changing the shared AttributeValue, rather than the release, still shows up as a Health
      // change in the release's event.
      release.getAttributeValueAssignments().iterator().next().getAttributeValue().setValue("poor");
      return null;
    }));
    assertEquals("UPDATE version=2.0/1.0 Health=poor/good", renamed);

    // A change to lastModificationTime alone is expected to log no event at all.
    assertEquals(0, eventsOf(() -> {
      session().get(InformationSystemRelease.class, id[0]).setLastModificationTime(new Date());
      return null;
    }).size());

    String deleted = describe(eventsOf(() -> {
      session().delete(session().get(InformationSystemRelease.class, id[0]));
      return null;
    }));
    // A regex is used because the removed timestamp differs on every run.
    assertTrue(deleted.matches("DELETE Health=null/poor lastModificationTime=null/.+ name=null/CRM # 2.0"), deleted);
    assertNull(launcher.getDatabase().inTransaction(() -> session().get(InformationSystemRelease.class, id[0])));
  }
}
