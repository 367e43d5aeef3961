package de.zaltevik.iteraplan.elasticmi.messages;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;

import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;

/**
 * An API message that supports localized messages (i.e., different messages
 * depending on the locale of the current call context).
 */
public abstract class LocalizedMessageBase implements Message {

  /**
   * Fields are package-private and not final, so classes in this package can change a message
   * after it is built.
   */
  Message.Severity severity;
  String           key;
  Object[]         param;

  /**
   * @param key
   *          The string resource key for the desired message
   * @param param
   *          optional parameters for the messages
   */
  public LocalizedMessageBase(Severity severity, String key, Object... param) {
    this.severity = severity;
    // The varargs array is stored as given. A caller that passes an array and later changes it
    // changes what getMessage prints.
    this.key = key;
    this.param = param;
  }

  /**
   * Returns a string in the localized language depending on the current call
   * context.
   * 
   * @param key
   *          The resource key
   * @param locale
   *          The current locale
   * @return the message string of the message depending on the locale of the
   *         current call context.
   */
  protected abstract String getMessageString(String key, Locale locale);

  @Override
  public String getMessage() {
    // The locale is read on each call, not at construction, so one message instance renders in
    // whichever locale the calling context has.
    Locale locale = ElasticMiContext.getCurrentContext().getCurrentLocale();
    // The resource is a MessageFormat pattern, so a literal apostrophe in it must be doubled.
    return MessageFormat.format(getMessageString(key, locale), param);
  }

  @Override
  public Message.Severity getSeverity() {
    return severity;
  }

  /**
   * @param objects
   *          the <code>ObjectExpression</code>s for which the names are
   *          desired.
   * @param rType
   *          the <code>StructuredType</code> the object
   *          expressions belong to.
   * @return a comma separated, sorted list of the names of the given <code>ObjectExpression</code>s. A <code>null</code> name will be put at the end of the list.
   */
  protected static String sortedNamesOf(Collection<ObjectExpression> objects, final RStructuredTypeExpression rType) {
    // Each entry reads "name (id: N)". An empty collection yields "".
    Iterable<String> names = Iterables.transform(objects, new Function<ObjectExpression, String>() {
      @Override
      public String apply(ObjectExpression input) {
        String name = rType.getDomainIdentityValue(input);
        return name + " (id: " + input.getId() + ")";
      }
    });
    // Ordering compares whole strings, so objects with equal names sort by id as text: "A (id:
    // 10)" comes before "A (id: 9)".
    return Joiner.on(", ").join(Ordering.natural().nullsLast().sortedCopy(names));
  }

}
