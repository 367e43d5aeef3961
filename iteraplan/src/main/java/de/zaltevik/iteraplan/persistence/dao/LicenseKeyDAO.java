package de.zaltevik.iteraplan.persistence.dao;

import java.util.Optional;

import de.zaltevik.iteraplan.model.user.LicenseKey;

/**
 * Reads and writes the one stored {@link LicenseKey}.
 */
public class LicenseKeyDAO extends DAOTemplate<LicenseKey, Integer> {

  public LicenseKeyDAO() {
    super(LicenseKey.class);
  }

  /**
   * @return the stored licence, if there is one
   */
  public Optional<LicenseKey> receiveLicense() {
    return getSession().createQuery("from LicenseKey order by id", LicenseKey.class).setMaxResults(1).uniqueResultOptional();
  }

  public void storeLicense(LicenseKey licenseKey) {
    saveOrUpdate(licenseKey);
  }
}
