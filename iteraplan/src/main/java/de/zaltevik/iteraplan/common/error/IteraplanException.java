package de.zaltevik.iteraplan.common.error;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import de.zaltevik.iteraplan.common.UserContext;

/**
 * Base of the application's errors. Each carries an error code whose text is read from the application's message bundle
 * under <code>errors.&lt;code&gt;</code>, formatted with the given parameters.
 */
public class IteraplanException extends RuntimeException {

  private static final long   serialVersionUID = 1L;
  private static final String BUNDLE_NAME      = "de.zaltevik.iteraplan.stringresources.IteraplanApplication";

  private final int           errorCode;
  private final Object[]      params;

  public IteraplanException(int errorCode, Object... params) {
    super("error " + errorCode);
    this.errorCode = errorCode;
    this.params = params;
  }

  public IteraplanException(int errorCode, Throwable cause) {
    super("error " + errorCode, cause);
    this.errorCode = errorCode;
    this.params = new Object[] { String.valueOf(cause.getMessage()) };
  }

  public int getErrorCode() {
    return errorCode;
  }

  @Override
  public String getMessage() {
    return getMessage(Locale.ENGLISH);
  }

  @Override
  public String getLocalizedMessage() {
    return getMessage(UserContext.getCurrentLocale());
  }

  private String getMessage(Locale locale) {
    try {
      // no fallback to the machine's locale: a locale without a file of its own gets the English base file
      String pattern = ResourceBundle.getBundle(BUNDLE_NAME, locale,
          ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT)).getString("errors." + errorCode);
      return MessageFormat.format(pattern, params);
    } catch (MissingResourceException e) {
      return getCause() != null ? String.valueOf(getCause().getMessage()) : super.getMessage();
    }
  }
}
