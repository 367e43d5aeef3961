package de.zaltevik.iteraplan.common;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * A message source whose basenames may hold a <code>*</code>: such a basename stands for every bundle on the class path whose
 * name matches it (e.g. <code>custom/IteraplanApplicationCustom*</code>); a pattern that matches nothing is left out.
 */
public class WildcardReloadableResourceBundleMessageSource extends ReloadableResourceBundleMessageSource {

  private static final String PROPERTIES = ".properties";

  @Override
  public void setBasenames(String... basenames) {
    Set<String> expanded = new LinkedHashSet<String>();
    for (String basename : basenames) {
      if (basename.contains("*")) {
        expanded.addAll(findBasenames(basename));
      } else {
        expanded.add(basename);
      }
    }
    super.setBasenames(expanded.toArray(new String[expanded.size()]));
  }

  private Set<String> findBasenames(String pattern) {
    Set<String> found = new LinkedHashSet<String>();
    String folder = pattern.substring(0, pattern.lastIndexOf('/') + 1);
    try {
      for (Resource resource : new PathMatchingResourcePatternResolver().getResources("classpath*:" + pattern + PROPERTIES)) {
        String name = resource.getFilename().substring(0, resource.getFilename().length() - PROPERTIES.length());
        // drop a locale suffix such as _de or _en_US
        found.add(folder + name.replaceFirst("(_[a-z]{2}(_[A-Z]{2})?)$", ""));
      }
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read message bundles " + pattern, e);
    }
    return found;
  }

  /**
   * Made public: callers outside Spring read plain messages through it.
   */
  @Override
  public String resolveCodeWithoutArguments(String code, Locale locale) {
    return super.resolveCodeWithoutArguments(code, locale);
  }
}
