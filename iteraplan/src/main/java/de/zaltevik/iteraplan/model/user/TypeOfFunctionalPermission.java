package de.zaltevik.iteraplan.model.user;

/**
 * The functions a role may be allowed to use.
 */
public enum TypeOfFunctionalPermission {
  /** the REST interface */
  REST,
  /** the Reactor: its scripts, their configurations and results */
  REACTOR
}
