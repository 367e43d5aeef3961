/*
 * Stores ReactorScriptConfig entries keyed by script file name and keeps each non-empty published
 * name unique across configs. saveReactorScriptConfig and updateReactorScriptConfig both pass to
 * the private updateConfig when a config for the relevant file name exists, and otherwise insert
 * the given object. Update falls back to save, which repeats the lookup by the config's own file
 * name. A name clash raises IteraplanTechnicalException 11001, and deleting an unknown file name
 * raises IteraplanBusinessException 11002. All persistence goes through the injected
 * ReactorScriptConfigDAO.
 */
package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.common.error.IteraplanBusinessException;
import de.zaltevik.iteraplan.common.error.IteraplanTechnicalException;
import de.zaltevik.iteraplan.common.util.Preconditions;
import de.zaltevik.iteraplan.model.reactor.ReactorScriptConfig;
import de.zaltevik.iteraplan.persistence.dao.ReactorScriptConfigDAO;

import org.apache.commons.lang3.StringUtils;

/**
 * Allows to save, retrieve or delete a ReactorScriptConfig Object.
 * 
 * {@link ReactorScriptConfigService}
 *
 */
@org.springframework.stereotype.Service("reactorScritpConfigService")
public class ReactorScriptConfigServiceImpl implements ReactorScriptConfigService {

    /**
     * Must be set through setReactorScriptConfigDAO before use, because every method calls it.
     */
    private ReactorScriptConfigDAO reactorScriptConfigDAO;

    @Override
    public ReactorScriptConfig saveReactorScriptConfig(ReactorScriptConfig configToSave) {
        Preconditions.checkNotNull(configToSave, "Try to save a reactor script config, but it was null");

        // The lookup uses the incoming config's file name, so saving a config for a file that
        // already has one overwrites the stored entry instead of adding a second one.
        ReactorScriptConfig configFromDB = reactorScriptConfigDAO.findReactorScriptConfigByScriptFileName(configToSave.getScriptFileName());

        //there is already a configuration with this script file name so update it
        if (configFromDB != null) {
            return updateConfig(configFromDB, configToSave);
        }

        //check if the name (if given) will be unique
        String publishedName = configToSave.getPublishedName();
        // An empty or null name skips the check. For example, saving a new config named "Sales"
        // while another config already uses "Sales" throws, with "Sales" as the message argument.
        if (!StringUtils.isEmpty(publishedName) && reactorScriptConfigDAO.findReactorScriptConfigByName(publishedName) != null) {
            throw new IteraplanTechnicalException(11001, new Object[]{publishedName});
        }

        //config is valid and will be saved in the db
        return reactorScriptConfigDAO.saveOrUpdate(configToSave);
    }

    @Override
    public ReactorScriptConfig updateReactorScriptConfig(String scriptFileName, ReactorScriptConfig updatedConfig) {
        Preconditions.checkNotNull(updatedConfig, "Try to update a reactor script config, but it was null");

        // The lookup uses the scriptFileName parameter, not the config's own file name, so an
        // update can move a config to a new file name because updateConfig copies
        // config.getScriptFileName onto the stored entry.
        ReactorScriptConfig configFromDB = findReactorScriptConfigByScriptFileName(scriptFileName);

        //there isnt a configuration with this script file name so save it to DB
        if (configFromDB == null) {
            // Save then looks up by updatedConfig's own file name, so an existing config for that
            // file is updated rather than duplicated.
            return saveReactorScriptConfig(updatedConfig);
        }

        return updateConfig(configFromDB, updatedConfig);
    }

    /**
     * Copies the fields from config onto configToUpdate, the object loaded from the DAO, and
     * persists that object, so the stored entry is changed in place and config itself is never
     * saved.
     */
    private ReactorScriptConfig updateConfig(ReactorScriptConfig configToUpdate, ReactorScriptConfig config) {
        String publishedName = config.getPublishedName();

        //check if the name (if given) will be unique
        if (!StringUtils.isEmpty(publishedName)) {
            ReactorScriptConfig configWithSameName = reactorScriptConfigDAO.findReactorScriptConfigByName(publishedName);

            //check if name is not used by another file
            if (configWithSameName != null && !configWithSameName.getScriptFileName().equals(configToUpdate.getScriptFileName())) {
                throw new IteraplanTechnicalException(11001, new Object[]{publishedName});
            }
        }

        // An empty or null published name is copied as well, which clears any previous name.
        configToUpdate.setPublishedName(publishedName);
        configToUpdate.setScriptFileName(config.getScriptFileName());
        configToUpdate.setOutputFileName(config.getOutputFileName());
        configToUpdate.setSavedQueries(config.getSavedQueries());
        configToUpdate.setRoles(config.getRoles());
        configToUpdate.setCacheTime(config.getCacheTime());

        //config is valid and will be saved in the db
        return reactorScriptConfigDAO.saveOrUpdate(configToUpdate);
    }

    @Override
    public ReactorScriptConfig findReactorScriptConfigByScriptFileName(String scriptFileName) {
        return reactorScriptConfigDAO.findReactorScriptConfigByScriptFileName(scriptFileName);
    }

    @Override
    public ReactorScriptConfig findReactorScriptConfigByName(String configName) {
        return reactorScriptConfigDAO.findReactorScriptConfigByName(configName);
    }

    @Override
    public String deleteReactorScriptConfigByScriptFileName(String scriptFileName) {
        ReactorScriptConfig config = reactorScriptConfigDAO.findReactorScriptConfigByScriptFileName(scriptFileName);

        // An unknown file name is treated as a business error instead of being silently ignored.
        if (config == null) {
            throw new IteraplanBusinessException(11002, new Object[]{scriptFileName});
        }

        return deleteReactorScriptConfig(config);
    }

    private String deleteReactorScriptConfig(ReactorScriptConfig config) {
        // The published name is read before deletion and returned to the caller, and it is null or
        // empty when none was set.
        String configName = config.getPublishedName();
        reactorScriptConfigDAO.delete(config);
        return configName;
    }

    public void setReactorScriptConfigDAO(ReactorScriptConfigDAO reactorScriptConfigDAO) {
        this.reactorScriptConfigDAO = reactorScriptConfigDAO;
    }
}
