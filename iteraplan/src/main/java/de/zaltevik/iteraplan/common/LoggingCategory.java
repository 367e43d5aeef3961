package de.zaltevik.iteraplan.common;

import java.util.logging.Level;

/**
 * The levels of the server log, named as clients send them.
 */
public enum LoggingCategory {
  DEBUG(Level.FINE), INFO(Level.INFO), WARN(Level.WARNING), ERROR(Level.SEVERE), FATAL(Level.SEVERE);

  private final Level level;

  LoggingCategory(Level level) {
    this.level = level;
  }

  public Level getLevel() {
    return level;
  }

  /**
   * @return the category with the given (lower case) name; DEBUG for an unknown name
   */
  public static LoggingCategory getCategoryByString(String name) {
    for (LoggingCategory category : values()) {
      if (category.name().toLowerCase().equals(name)) {
        return category;
      }
    }
    return DEBUG;
  }
}
