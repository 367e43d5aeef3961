package de.zaltevik.iteraplan.model.user;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/**
 * A user of the server, known by the login name that the directory checks; its rights come from its roles.
 */
@Entity
@Table(name = "im_user")
public class User {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer   id;

  @Column(unique = true, nullable = false)
  private String    loginName;

  @ManyToMany
  private Set<Role> roles = new HashSet<Role>();

  protected User() {
    // for Hibernate
  }

  public User(String loginName) {
    this.loginName = loginName;
  }

  public Integer getId() {
    return id;
  }

  /**
   * @return the login name
   */
  public String getIdentityString() {
    return loginName;
  }

  public Set<Role> getRoles() {
    return roles;
  }
}
