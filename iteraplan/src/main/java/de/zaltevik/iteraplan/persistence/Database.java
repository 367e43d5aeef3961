package de.zaltevik.iteraplan.persistence;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;

import de.zaltevik.iteraplan.api.ReactionsEventListener;
import de.zaltevik.iteraplan.model.BuildingBlock;
import de.zaltevik.iteraplan.model.InformationSystem;
import de.zaltevik.iteraplan.model.InformationSystemRelease;
import de.zaltevik.iteraplan.model.Project;
import de.zaltevik.iteraplan.model.Release;
import de.zaltevik.iteraplan.model.TechnicalComponent;
import de.zaltevik.iteraplan.model.TechnicalComponentRelease;
import de.zaltevik.iteraplan.model.attribute.AttributeType;
import de.zaltevik.iteraplan.model.attribute.AttributeValue;
import de.zaltevik.iteraplan.model.attribute.AttributeValueAssignment;
import de.zaltevik.iteraplan.model.queries.SavedQuery;
import de.zaltevik.iteraplan.model.reactor.ReactorScriptConfig;
import de.zaltevik.iteraplan.model.user.LicenseKey;
import de.zaltevik.iteraplan.model.user.Role;
import de.zaltevik.iteraplan.model.user.User;

/**
 * The server's database: an H2 file <code>iteraplan</code> in the data folder, reached through Hibernate, which keeps
 * its schema up to date. The change-event listener is registered at the start. Work runs in the thread's current
 * session, inside a transaction opened by {@link #inTransaction}.
 */
public class Database {

  private static final List<Class<?>> ENTITIES = Arrays.<Class<?>> asList(BuildingBlock.class, Release.class, Project.class,
                                                   InformationSystem.class, InformationSystemRelease.class, TechnicalComponent.class,
                                                   TechnicalComponentRelease.class, AttributeType.class, AttributeValue.class,
                                                   AttributeValueAssignment.class, User.class, Role.class, LicenseKey.class,
                                                   ReactorScriptConfig.class, SavedQuery.class);

  private final SessionFactory        sessionFactory;

  /**
   * Opens (or creates) the database in the given folder.
   */
  public Database(File dataDir) {
    StandardServiceRegistry registry = new StandardServiceRegistryBuilder()
        .applySetting(AvailableSettings.URL, "jdbc:h2:file:" + new File(dataDir, "iteraplan").getAbsolutePath())
        .applySetting(AvailableSettings.USER, "sa").applySetting(AvailableSettings.PASS, "")
        .applySetting(AvailableSettings.HBM2DDL_AUTO, "update").applySetting(AvailableSettings.CURRENT_SESSION_CONTEXT_CLASS, "thread")
        .applySetting(AvailableSettings.POOL_SIZE, "5").build();
    MetadataSources sources = new MetadataSources(registry);
    for (Class<?> entity : ENTITIES) {
      sources.addAnnotatedClass(entity);
    }
    try {
      sessionFactory = sources.buildMetadata().buildSessionFactory();
    } catch (RuntimeException e) {
      StandardServiceRegistryBuilder.destroy(registry);
      throw e;
    }

    ReactionsEventListener listener = new ReactionsEventListener();
    EventListenerRegistry listeners = ((SessionFactoryImplementor) sessionFactory).getServiceRegistry().getService(EventListenerRegistry.class);
    listeners.appendListeners(EventType.POST_INSERT, listener);
    listeners.appendListeners(EventType.POST_UPDATE, listener);
    listeners.appendListeners(EventType.POST_DELETE, listener);
    listeners.appendListeners(EventType.POST_COLLECTION_RECREATE, listener);
    listeners.appendListeners(EventType.POST_COLLECTION_UPDATE, listener);
    listeners.appendListeners(EventType.PRE_COLLECTION_REMOVE, listener);
  }

  /**
   * @return the simple names of the building-block entity types that have instances, e.g. <code>Project</code>
   */
  public static List<String> getBuildingBlockTypeNames() {
    List<String> names = new ArrayList<String>();
    for (Class<?> entity : ENTITIES) {
      if (BuildingBlock.class.isAssignableFrom(entity) && !Modifier.isAbstract(entity.getModifiers())) {
        names.add(entity.getSimpleName());
      }
    }
    return names;
  }

  public SessionFactory getSessionFactory() {
    return sessionFactory;
  }

  /**
   * Runs the work in a transaction of the thread's current session: commits it when the work returns, rolls it back when
   * the work throws. Work started inside a running transaction joins it.
   * 
   * @return what the work returns
   */
  public <T> T inTransaction(Supplier<T> work) {
    Transaction transaction = sessionFactory.getCurrentSession().getTransaction();
    if (transaction.isActive()) {
      return work.get();
    }
    transaction.begin();
    try {
      T result = work.get();
      transaction.commit();
      return result;
    } catch (RuntimeException | Error e) {
      if (transaction.getStatus().canRollback()) {
        transaction.rollback();
      }
      throw e;
    }
  }

  public void close() {
    sessionFactory.close();
  }
}
