package de.zaltevik.iteraplan.elasticmi.messages;

import java.util.Locale;

/**
 * A localized message for the message access of the ElasticMI.
 */
public class LocalizedMiMessage extends LocalizedMessageBase {

  public LocalizedMiMessage(Message.Severity severity, String key, Object... param) {
    super(severity, key, param);
  }

  @Override
  protected String getMessageString(String key, Locale locale) {
    // A missing key gives an empty pattern plus a logged error, not an exception.
    return MiMessageAccess.getString(key, locale);
  }

}
