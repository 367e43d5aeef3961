package de.zaltevik.iteraplan.elasticmi.exception;

/**
 * An operation on a metamodel or a value type was refused (e.g. a duplicate or invalid name, a value of the wrong type).
 */
public class MetamodelException extends ElasticMiException {

  private static final long serialVersionUID = -1283469270364117735L;

  public MetamodelException(int errorCode, String message) {
    super(errorCode, message);
  }
}
