package de.zaltevik.iteraplan.persistence.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Reads and writes the entities of one class in the current session of the session factory, so every call must run
 * inside a transaction (see {@link de.zaltevik.iteraplan.persistence.Database#inTransaction}).
 * 
 * @param <T>
 *          the entity class
 * @param <ID>
 *          the type of its id
 */
public class DAOTemplate<T, ID extends Serializable> {

  private final Class<T> entityClass;
  private SessionFactory sessionFactory;

  public DAOTemplate(Class<T> entityClass) {
    this.entityClass = entityClass;
  }

  public void setSessionFactory(SessionFactory sessionFactory) {
    this.sessionFactory = sessionFactory;
  }

  protected Session getSession() {
    return sessionFactory.getCurrentSession();
  }

  /**
   * Saves a new entity or stores the changes of a detached one.
   * 
   * @return the entity given
   */
  public T saveOrUpdate(T entity) {
    getSession().saveOrUpdate(entity);
    return entity;
  }

  public void delete(T entity) {
    getSession().delete(entity);
  }

  /**
   * @return the entity with the given id, or null if there is none
   */
  public T loadObjectById(ID id) {
    return getSession().get(entityClass, id);
  }

  public List<T> loadElementList() {
    return getSession().createQuery("from " + entityClass.getName(), entityClass).list();
  }

  /**
   * @param property
   *          the name of a property of the entity
   * @return the entity whose property has the given value, or null if there is none
   */
  protected T findByProperty(String property, Object value) {
    return getSession().createQuery("from " + entityClass.getName() + " where " + property + " = :value", entityClass)
        .setParameter("value", value).uniqueResult();
  }
}
