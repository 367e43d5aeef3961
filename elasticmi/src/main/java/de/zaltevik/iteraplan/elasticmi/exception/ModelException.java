package de.zaltevik.iteraplan.elasticmi.exception;

/**
 * An operation on a model (its objects, values and links) was refused.
 */
public class ModelException extends ElasticMiException {

  private static final long serialVersionUID = 6617251108472906338L;

  public ModelException(int errorCode, String message) {
    super(errorCode, message);
  }
}
