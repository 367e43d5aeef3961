package de.zaltevik.iteraplan.persistence.dao;

import de.zaltevik.iteraplan.model.user.User;

/**
 * Reads and writes {@link User}s.
 */
public class UserDAO extends DAOTemplate<User, Integer> {

  public UserDAO() {
    super(User.class);
  }

  /**
   * @return the user with the given login name, or null if there is none
   */
  public User findUserByLoginName(String loginName) {
    return findByProperty("loginName", loginName);
  }
}
