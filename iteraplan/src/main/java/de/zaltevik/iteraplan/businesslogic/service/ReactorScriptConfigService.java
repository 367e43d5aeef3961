/*
 * Declares how ReactorScriptConfig entries are saved, updated, looked up by script file name or
 * published name, and deleted by script file name. Deletion returns a String.
 */
package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.reactor.ReactorScriptConfig;

public interface ReactorScriptConfigService extends Service {

  ReactorScriptConfig saveReactorScriptConfig(ReactorScriptConfig config);

  ReactorScriptConfig updateReactorScriptConfig(String scriptFileName, ReactorScriptConfig config);

  ReactorScriptConfig findReactorScriptConfigByScriptFileName(String scriptFileName);

  ReactorScriptConfig findReactorScriptConfigByName(String configName);

  String deleteReactorScriptConfigByScriptFileName(String scriptFileName);

}
