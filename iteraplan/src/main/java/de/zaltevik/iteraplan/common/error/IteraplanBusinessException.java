package de.zaltevik.iteraplan.common.error;

/**
 * An error caused by a request that breaks a business rule.
 */
public class IteraplanBusinessException extends IteraplanException {

  private static final long serialVersionUID = 1L;

  public IteraplanBusinessException(int errorCode, Object[] params) {
    super(errorCode, params);
  }
}
