package de.zaltevik.iteraplan.elasticmi.iteraql2;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;

/**
 * An IteraQL query could not be parsed or compiled. Codes: 20001 unknown type, 20002 operator not
 * allowed where it is used, 20003 unknown relationship end, 20004 unknown property, 20005 unknown
 * comparison or value not of the property's type, 20006 syntax error.
 */
public class IteraQl2Exception extends ElasticMiException {

  private static final long serialVersionUID = 6137585458201744514L;

  public IteraQl2Exception(int errorCode, String message) {
    super(errorCode, message);
  }
}
