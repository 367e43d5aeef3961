/*
 * Lists the two ways two paths can be combined, and gives each one the label that toString
 * returns.
 */
package de.zaltevik.iteraplan.elasticmi.dynamic;

public enum MultipathOperation {
  INTERSECTION("AND"), UNION("OR");

  private String name;

  private MultipathOperation(final String name) {
    this.name = name;
  }

  /**
   * Returns AND or OR rather than the constant name; this label is written into serialized
   * multipath expressions.
   */
  @Override
  public String toString() {
    return name;
  }
}
