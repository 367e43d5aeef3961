/*
 * Access levels ordered from NONE to DELETE, each holding a resource key for display; implication
 * checks compare levels by this declaration order.
 */
package de.zaltevik.iteraplan.elasticmi.permission;

public enum ElasticMiAccessLevel {
	
  /* Resource keys for displaying. */
  NONE(""),
	READ("manageRoles.permission.read"),
	UPDATE("manageRoles.permission.update"),
	CREATE("manageRoles.permission.create"),
	DELETE("manageRoles.permission.delete");
	
	private final String resourceKey;
	
	private ElasticMiAccessLevel(String resourceKey) {
	  this.resourceKey = resourceKey;
	}
	
	public String getResourceKey() {
	  return resourceKey;
	}

}
