package de.zaltevik.iteraplan.elasticmi.messages.merge;

import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.messages.Message;
import de.zaltevik.iteraplan.elasticmi.messages.MiMessageAccess;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Base class for messages reported for object differences during a merge operation.
 * 
 */
public abstract class MergeMessage implements Message {

  /**
   * Shared by all merge messages. getSeverity is not final, so a subclass could override it.
   */
  private static final Severity     SEVERITY = Severity.INFO;

  private RStructuredTypeExpression type;
  private String                    key;
  private Object[]                  param;

  /**
   * Creates a new <code>MergeMessage</code> with info severity.
   * 
   * @param key
   *          used to access the message string for this message
   * @param type
   *          the <code>StructuredType</code> describing the type of objects this
   *          <code>MergeMessage</code> is about
   * @param param
   *          used to compose the message string, see {@link java.text.MessageFormat}
   */
  protected MergeMessage(String key, RStructuredTypeExpression type, Object... param) {
    // type must be non-null, because getTypeName and getMessage dereference it.
    this.key = key;
    this.param = param;
    this.type = type;
  }

  /**
   * @return the type name of the <code>MergeMessage</code>
   */
  public String getTypeName() {
    return type.getName();
  }

  /**
   * @return the type the <code>MergeMessage</code> belongs to
   */
  public RStructuredTypeExpression getType() {
    return type;
  }

  @Override
  public Severity getSeverity() {
    return SEVERITY;
  }

  @Override
  public String getMessage() {
    Locale locale = ElasticMiContext.getCurrentContext().getCurrentLocale();
    // {0} is always the structured type's name. The pattern is resolved in the calling context's
    // locale, not the locale current at construction.
    return MessageFormat.format(MiMessageAccess.getString(key, locale), type.getName(), param);
  }

}
