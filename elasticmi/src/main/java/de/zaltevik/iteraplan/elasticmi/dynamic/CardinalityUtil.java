package de.zaltevik.iteraplan.elasticmi.dynamic;

/**
 * Bounds of composed features (paths of relationship ends, properties reached over them).
 */
final class CardinalityUtil {

  private CardinalityUtil() {
    // no instances
  }

  /**
   * @return the bound of a path whose steps have the two bounds: 0 if either is 0, unlimited
   *         (Integer.MAX_VALUE) if either is unlimited or the product does not fit, else the
   *         product
   */
  static int multiply(final int bound0, final int bound1) {
    if (bound0 == 0 || bound1 == 0) {
      return 0;
    }
    if (bound0 == Integer.MAX_VALUE || bound1 == Integer.MAX_VALUE) {
      return Integer.MAX_VALUE;
    }
    long product = (long) bound0 * bound1;
    return product > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) product;
  }
}
