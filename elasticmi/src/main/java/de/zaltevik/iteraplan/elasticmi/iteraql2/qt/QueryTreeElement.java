package de.zaltevik.iteraplan.elasticmi.iteraql2.qt;

/**
 * A part of a parsed IteraQL query. Its toString prints the part in IteraQL.
 */
public interface QueryTreeElement {
  // marker
}
