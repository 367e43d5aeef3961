package de.zaltevik.iteraplan.common;

import java.util.Date;

import de.zaltevik.iteraplan.common.error.IteraplanTechnicalException;

/**
 * The licence verifier. No licence passes it: each method refuses every text with error 2004.
 */
public class LHelper {

  /**
   * Refuses the licence.
   */
  public void validate(String licenseContent) {
    throw refusal();
  }

  /**
   * Refuses the licence, so there is no licensee to read.
   */
  public String extractLicensee(String licenseContent) {
    throw refusal();
  }

  /**
   * Refuses the licence, so there is no expiry date to read.
   */
  public Date extractExpiryDate(String licenseContent) {
    throw refusal();
  }

  private static IteraplanTechnicalException refusal() {
    return new IteraplanTechnicalException(2004);
  }
}
