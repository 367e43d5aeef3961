package de.zaltevik.iteraplan.elasticmi.messages;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.messages.merge.CreateDiffMessage;
import de.zaltevik.iteraplan.elasticmi.messages.merge.DeleteDiffMessage;
import de.zaltevik.iteraplan.elasticmi.messages.merge.UpdateDiffMessage;

/**
 * <em>A mediator interface between the <code>ElastcMI</code> API and clients that want to be informed about the API's
 * messages.</em>
 * <p>
 * The user of the API may get information messages in different granularities by implementing this interface. The
 * granularities for the message listener API are as follows.
 * <ol>
 * <li><code>general</code> informational messages that do not fit into any of the below granularities.</li>
 * <li>while actually merging objects, for each set of object differences, i.e., differences in object creation, deletion and
 * update, a message on the <code>merge operation</code> is reported.
 * </ol>
 * <p>
 * Predefined <code>MessageListener</code> objects are {@link #NOOP_LISTENER} for no logging and {@link #LOG_LISTENER} for
 * logging the messages with logging level debug.
 * 
 */
public interface MessageListener {

  /**
   * A no operation <code>MessageListener</code> that just ignores each request for message passing.
   */
  public static final MessageListener NOOP_LISTENER = new MessageListener() {

    // Ignores every overload, for callers that need a listener but want no output.
    @Override
    public void onMessage(Message message) {
      // no-op
    }

    @Override
    public void onMessage(CreateDiffMessage message) {
      // no-op
    }

    @Override
    public void onMessage(UpdateDiffMessage message) {
      // no-op
    }

    @Override
    public void onMessage(DeleteDiffMessage message) {
      // no-op
    }
  };

  /**
   * A <code>MessageListener</code> object that logs all received messages with logging level <code>DEBUG</code>.
   */
  public static final MessageListener LOG_LISTENER = new MessageListener() {

    // One logger is shared by every use of LOG_LISTENER.
    private final Logger logger = Logger.getIteraplanLogger(MessageListener.class);

    @Override
    public void onMessage(Message message) {
      // getMessage() runs and resolves resources even when DEBUG is disabled, because the string
      // is built before the logger is called.
      logger.debug(message.getMessage());
    }

    @Override
    public void onMessage(CreateDiffMessage message) {
      logger.debug(message.getMessage());
    }

    @Override
    public void onMessage(UpdateDiffMessage message) {
      logger.debug(message.getMessage());
    }

    @Override
    public void onMessage(DeleteDiffMessage message) {
      logger.debug(message.getMessage());
    }
  };

  /**
   * Method called for each general API message of <code>iteraplan</code>.
   * 
   * @param message
   *          The message sent along.
   */
  public void onMessage(Message message);

  /**
   * Method called for each diff message created in response to an object creation difference during a merge operation.
   * 
   * @param message
   *          The message sent along.
   */
  public void onMessage(CreateDiffMessage message);

  /**
   * Method called for each diff message created in response to an attribute difference during a merge operation.
   * 
   * @param message
   *          The message sent along.
   */
  public void onMessage(UpdateDiffMessage message);

  /**
   * Method called for each diff message created in response to an object deletion difference during a merge operation.
   * 
   * @param message
   *          The message sent along.
   */
  public void onMessage(DeleteDiffMessage message);

}
