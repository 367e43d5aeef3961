package de.zaltevik.iteraplan.persistence.dao;

import de.zaltevik.iteraplan.model.reactor.ReactorScriptConfig;

/**
 * Reads and writes {@link ReactorScriptConfig}s.
 */
public class ReactorScriptConfigDAO extends DAOTemplate<ReactorScriptConfig, Integer> {

  public ReactorScriptConfigDAO() {
    super(ReactorScriptConfig.class);
  }

  /**
   * @return the config of the given script file, or null if there is none
   */
  public ReactorScriptConfig findReactorScriptConfigByScriptFileName(String scriptFileName) {
    return findByProperty("scriptFileName", scriptFileName);
  }

  /**
   * @return the config published under the given name, or null if there is none
   */
  public ReactorScriptConfig findReactorScriptConfigByName(String publishedName) {
    return findByProperty("publishedName", publishedName);
  }
}
