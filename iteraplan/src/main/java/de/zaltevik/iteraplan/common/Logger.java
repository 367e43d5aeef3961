/*
 * Wraps a java.util.logging logger named after the given class. Each level method goes through
 * write, which formats only when that level is enabled, so disabled debug calls skip the
 * MessageFormat cost. Every getIteraplanLogger call makes a new wrapper around the logger found by
 * that name.
 */
package de.zaltevik.iteraplan.common;

import java.text.MessageFormat;
import java.util.logging.Level;

/**
 * The server log. Messages with arguments are formatted with {@link MessageFormat}, so <code>{0}</code> stands for the first
 * argument.
 */
public final class Logger {

  private final java.util.logging.Logger logger;

  private Logger(Class<?> clazz) {
    this.logger = java.util.logging.Logger.getLogger(clazz.getName());
  }

  public static Logger getIteraplanLogger(Class<?> clazz) {
    return new Logger(clazz);
  }

  public void log(LoggingCategory category, String message) {
    logger.log(category.getLevel(), message);
  }

  public void debug(String message, Object... args) {
    write(Level.FINE, message, null, args);
  }

  public void info(String message, Object... args) {
    write(Level.INFO, message, null, args);
  }

  public void warn(String message, Object... args) {
    write(Level.WARNING, message, null, args);
  }

  public void warn(String message, Throwable throwable) {
    write(Level.WARNING, message, throwable);
  }

  public void warn(Throwable throwable) {
    write(Level.WARNING, throwable.getMessage(), throwable);
  }

  public void error(String message, Object... args) {
    write(Level.SEVERE, message, null, args);
  }

  public void error(Throwable throwable) {
    write(Level.SEVERE, throwable.getMessage(), throwable);
  }

  public boolean isDebugEnabled() {
    return logger.isLoggable(Level.FINE);
  }

  private void write(Level level, String message, Throwable throwable, Object... args) {
    if (logger.isLoggable(level)) {
      // With no arguments the message is logged unchanged, so braces or apostrophes in plain text
      // and in the Throwable overloads are never read as format syntax. With arguments, warn("a
      // {0}", "x") logs "a x".
      String text = args.length == 0 ? message : MessageFormat.format(message, args);
      logger.log(level, text, throwable);
    }
  }
}
