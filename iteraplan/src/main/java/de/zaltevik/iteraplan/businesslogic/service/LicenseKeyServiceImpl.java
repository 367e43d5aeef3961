/*
 * Reads, checks and stores the license record reached through LicenseKeyDAO, and hands its content
 * to LHelper to validate it or to extract the licensee and the expiry date. Each method that works
 * on the stored license first calls isLicensePresent and then fetches the license again, so
 * receiveLicense is queried twice per call.
 */
package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.common.LHelper;
import de.zaltevik.iteraplan.common.error.IteraplanTechnicalException;
import de.zaltevik.iteraplan.model.user.LicenseKey;
import de.zaltevik.iteraplan.persistence.dao.LicenseKeyDAO;

import java.util.Date;

public class LicenseKeyServiceImpl implements LicenseKeyService {

  private LicenseKeyDAO licenseKeyDAO;

  @Override
  public boolean isLicensePresent() {
    return licenseKeyDAO.receiveLicense().isPresent();
  }

  @Override
  public void checkStoredLicense() {
    if (!isLicensePresent()) {
      // A missing license is reported as a technical exception with code 2003 instead of a false
      // result.
      throw new IteraplanTechnicalException(2003);
    }
    LicenseKey license = licenseKeyDAO.receiveLicense().get();

    // Invalid content is signalled by validate itself, and this method returns normally only when
    // validation passes.
    new LHelper().validate(license.getContent());
  }

  @Override
  public String getLicensee() {
    if (!isLicensePresent()) {
      return null;
    }
    LicenseKey license = licenseKeyDAO.receiveLicense().get();
    return new LHelper().extractLicensee(license.getContent());
  }

  @Override
  public Date getExpiryDate() {
    if (!isLicensePresent()) {
      return null;
    }
    LicenseKey license = licenseKeyDAO.receiveLicense().get();
    return new LHelper().extractExpiryDate(license.getContent());
  }

  @Override
  public void updateLicenseContent(String content) {
    LicenseKey licenseToStore;

    if (isLicensePresent()) {
      licenseToStore = licenseKeyDAO.receiveLicense().get();
    } else {
      licenseToStore = new LicenseKey();
    }
    // Content is trimmed before storing, matching the trimming done in isLicenseValid.
    licenseToStore.setContent(content.trim());
    licenseKeyDAO.storeLicense(licenseToStore);
  }

  public void setLicenseKeyDAO(LicenseKeyDAO licenseKeyDAO) {
    this.licenseKeyDAO = licenseKeyDAO;
  }

  @Override
  public boolean isLicenseValid(String content) {
    boolean valid = false;

    // Validity depends only on whether validate throws, so any exception, including a
    // NullPointerException from trimming null content, yields false.
    try {
      new LHelper().validate(content.trim());
      valid = true;
    } catch (Exception e) {
      // license is invalid
    }
    return valid;
  }

}
