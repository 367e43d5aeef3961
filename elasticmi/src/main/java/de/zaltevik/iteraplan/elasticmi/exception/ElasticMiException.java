package de.zaltevik.iteraplan.elasticmi.exception;

/**
 * Base of the errors of the ElasticMI. Each carries a numeric error code; the message, if any, explains the case.
 */
public class ElasticMiException extends RuntimeException {

  private static final long serialVersionUID = 4730265193451164321L;

  private final int         errorCode;

  public ElasticMiException(int errorCode) {
    super("ElasticMI error " + errorCode);
    this.errorCode = errorCode;
  }

  public ElasticMiException(int errorCode, String message) {
    super("ElasticMI error " + errorCode + ": " + message);
    this.errorCode = errorCode;
  }

  public ElasticMiException(int errorCode, Throwable cause) {
    super("ElasticMI error " + errorCode + ": " + cause.getMessage(), cause);
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
