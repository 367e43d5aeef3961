/*
 * Times each sample from startSample to endSample under its name. Starts are stored only while
 * debug logging is on; otherwise endSample finds nothing and logs nothing. The nextRun method
 * bumps the run number and drops unfinished starts.
 */
package de.zaltevik.iteraplan.common.profiler;

import java.util.HashMap;
import java.util.Map;

import de.zaltevik.iteraplan.common.Logger;

/**
 * Measures named samples of a class's work; the durations go to the debug log.
 */
public final class PerformanceProfiler {

  private final Logger            logger;
  private final Map<String, Long> starts = new HashMap<String, Long>();
  private int                     run;

  private PerformanceProfiler(Class<?> clazz) {
    this.logger = Logger.getIteraplanLogger(clazz);
  }

  public static PerformanceProfiler getInstanceForClass(Class<?> clazz) {
    return new PerformanceProfiler(clazz);
  }

  public void nextRun() {
    run++;
    starts.clear();
  }

  public void startSample(String name) {
    if (logger.isDebugEnabled()) {
      starts.put(name, Long.valueOf(System.nanoTime()));
    }
  }

  public void endSample(String name) {
    // Removing the start means a second endSample for the same name logs nothing.
    Long start = starts.remove(name);
    if (start != null) {
      logger.debug("run {0}, {1}: {2} ns", Integer.valueOf(run), name, Long.valueOf(System.nanoTime() - start.longValue()));
    }
  }
}
