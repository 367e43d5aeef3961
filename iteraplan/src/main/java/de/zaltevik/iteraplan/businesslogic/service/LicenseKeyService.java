package de.zaltevik.iteraplan.businesslogic.service;

import java.util.Date;

/**
 * A service for accessing and interacting with the license key.
 */
public interface LicenseKeyService {

  /**
   * Checks whether the license key is present or not.
   * 
   * @return <code>true</code> if a license key is stored in the DB, <code>false</code> if not.
   */
  boolean isLicensePresent();

  /**
   * @return whether the given license is valid or not
   */
  boolean isLicenseValid(String licenseContent);

  /**
   * Checks whether the stored license is valid.
   */
  void checkStoredLicense();

  /**
   * Tries to obtain the name (or descriptor) of the licensee from the stored license.
   * 
   * @return The name of the licensee or <code>null</code> if no license is stored.
   */
  String getLicensee();

  /**
   * Gets the date when the stored license will expire.
   * 
   * @return The expiry date of the stored license or <code>null</code> if no license is stored.
   */
  Date getExpiryDate();

  /**
   * Updates the license content.
   * 
   * @param content
   *          new license content
   */
  void updateLicenseContent(String content);

}
