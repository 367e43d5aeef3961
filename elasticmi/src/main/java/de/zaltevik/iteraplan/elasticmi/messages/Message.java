package de.zaltevik.iteraplan.elasticmi.messages;

/**
 * Interface for all ElasticMI messages.
 * 
 */
public interface Message {

  /**
   * Messages severity.
   */
  public static enum Severity {
    /**
     * AccumulatedMergeMessage and MergeMessage always report INFO.
     */
    INFO, WARNING, ERROR
  }

  /**
   * @return the message's severity
   */
  public Severity getSeverity();

  /**
   * @return a (localized) string representation of the message
   */
  public String getMessage();

}
