package de.zaltevik.iteraplan.elasticmi;

import java.util.Locale;

/**
 * The context of the current thread's calls into the ElasticMI; for now it only carries the locale in which names and
 * messages are shown. There is no context until one is set.
 */
public final class ElasticMiContext {

  private static final ThreadLocal<ElasticMiContext> CURRENT = new ThreadLocal<ElasticMiContext>();

  private final Locale                               currentLocale;

  public ElasticMiContext(Locale currentLocale) {
    this.currentLocale = currentLocale;
  }

  /**
   * @return the context of the current thread, or <code>null</code> if none was set
   */
  public static ElasticMiContext getCurrentContext() {
    return CURRENT.get();
  }

  /**
   * Sets the context of the current thread; <code>null</code> removes it.
   */
  public static void setCurrentContext(ElasticMiContext context) {
    if (context == null) {
      CURRENT.remove();
    }
    else {
      CURRENT.set(context);
    }
  }

  public Locale getCurrentLocale() {
    return currentLocale;
  }
}
