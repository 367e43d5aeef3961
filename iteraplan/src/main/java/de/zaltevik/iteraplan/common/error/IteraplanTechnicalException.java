package de.zaltevik.iteraplan.common.error;

/**
 * A technical error: a failure of the system rather than of the user's input.
 */
public class IteraplanTechnicalException extends IteraplanException {

  private static final long serialVersionUID = 1L;

  /** Code for an unexpected error that wraps a cause. */
  public static final int   GENERAL_TECHNICAL_ERROR = 1000;

  public IteraplanTechnicalException(int errorCode) {
    super(errorCode);
  }

  public IteraplanTechnicalException(int errorCode, Object[] params) {
    super(errorCode, params);
  }

  public IteraplanTechnicalException(Throwable cause) {
    super(GENERAL_TECHNICAL_ERROR, cause);
  }
}
