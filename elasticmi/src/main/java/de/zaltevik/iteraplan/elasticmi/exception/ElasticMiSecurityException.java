/*
 * Signals security errors under the ElasticMI base exception, passing the numeric code and
 * optional message unchanged to its constructors.
 */
package de.zaltevik.iteraplan.elasticmi.exception;

/**
 * A permission was missing (10000, 10007) or wrongly defined (10001).
 */
public class ElasticMiSecurityException extends ElasticMiException {

  private static final long serialVersionUID = -5023361790152328614L;

  public ElasticMiSecurityException(int errorCode) {
    super(errorCode);
  }

  public ElasticMiSecurityException(int errorCode, String message) {
    super(errorCode, message);
  }
}
