package de.zaltevik.iteraplan.model.user;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MapKeyColumn;
import javax.persistence.Table;

import de.zaltevik.iteraplan.elasticmi.permission.ElasticMiAccessLevel;

/**
 * A role: the functions its users may use and, per building-block type (the entity's simple class name), their access
 * level. A type the role does not list is not accessible.
 */
@Entity
@Table(name = "im_role")
public class Role {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer                           id;

  @Column(unique = true, nullable = false)
  private String                            roleName;

  @ElementCollection
  @Enumerated(EnumType.STRING)
  @Column(name = "permission")
  private Set<TypeOfFunctionalPermission>   functionalPermissions = EnumSet.noneOf(TypeOfFunctionalPermission.class);

  @ElementCollection
  @MapKeyColumn(name = "bb_type")
  @Enumerated(EnumType.STRING)
  @Column(name = "access_level")
  private Map<String, ElasticMiAccessLevel> typePermissions       = new HashMap<String, ElasticMiAccessLevel>();

  protected Role() {
    // for Hibernate
  }

  public Role(String roleName) {
    this.roleName = roleName;
  }

  public Integer getId() {
    return id;
  }

  /**
   * @return the role's name
   */
  public String getIdentityString() {
    return roleName;
  }

  public Set<TypeOfFunctionalPermission> getFunctionalPermissions() {
    return functionalPermissions;
  }

  /**
   * @return the access level per building-block type
   */
  public Map<String, ElasticMiAccessLevel> getTypePermissions() {
    return typePermissions;
  }
}
