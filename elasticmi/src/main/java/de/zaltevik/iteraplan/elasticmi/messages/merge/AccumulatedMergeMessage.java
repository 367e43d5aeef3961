package de.zaltevik.iteraplan.elasticmi.messages.merge;

import de.zaltevik.iteraplan.elasticmi.messages.Message;
import de.zaltevik.iteraplan.elasticmi.messages.MiMessageAccess;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

import java.text.MessageFormat;
import java.util.Collection;

/**
 * Base class for messages that summarize a collection of merge messages of one type.
 * 
 */
public abstract class AccumulatedMergeMessage<T extends MergeMessage> implements Message {

  private String                    key;
  private RStructuredTypeExpression type;
  private Collection<T>             messages;

  /**
   * @param key
   *          the message's resource key
   * @param type
   *          the type the accumulated messages belong to
   * @param messages
   *          see {@link #getSubMessageCount()}
   */
  public AccumulatedMergeMessage(String key, RStructuredTypeExpression type, Collection<T> messages) {
    this.key = key;
    this.type = type;
    // The collection is only used for its size, which is read when getMessage runs, not when the
    // message is built.
    this.messages = messages;
  }

  /**
   * Every <code>AccumulatedMergeMessage</code> has information severity.
   */
  @Override
  public final Severity getSeverity() {
    // Final, so no subclass can raise the severity of a summary.
    return Severity.INFO;
  }

  @Override
  public final String getMessage() {
    String message = MiMessageAccess.getString(key);
    // Static MessageFormat.format formats {1} with the JVM default locale. For 1234 messages it
    // may print "1,234" whatever the context locale is.
    return MessageFormat.format(message, getTypePluralName(), Integer.valueOf(getSubMessageCount()));
  }

  /**
   * @return the name plural for the <code>StructuredType</code>
   */
  protected String getTypePluralName() {
    return type.getPluralName();
  }

  /**
   * @return the number of submessages accumulated
   */
  protected int getSubMessageCount() {
    return messages.size();
  }

}
