/*
 * Base for the Reactor endpoints: read and write access checks share one rule, so every subclass
 * requires the current user to hold both the REST and the REACTOR functional permission.
 */
package de.zaltevik.iteraplan.presentation.rest.resource;

import de.zaltevik.iteraplan.common.UserContext;
import de.zaltevik.iteraplan.model.user.TypeOfFunctionalPermission;

/**
 * Base class for Reactor resources; access requires the REST and REACTOR functional permissions.
 */
public abstract class AReactorResource extends AResource {

   @Override
   protected boolean isUserReadAccessAllowed() {
      // The && means that lacking either permission alone denies access, and the write check below
      // uses the identical test.
      return UserContext.getCurrentPerms().userHasFunctionalPermission(TypeOfFunctionalPermission.REST)
             && UserContext.getCurrentPerms().userHasFunctionalPermission(TypeOfFunctionalPermission.REACTOR);
   }

   @Override
   protected boolean isUserWriteAccessAllowed() {
      return UserContext.getCurrentPerms().userHasFunctionalPermission(TypeOfFunctionalPermission.REST)
             && UserContext.getCurrentPerms().userHasFunctionalPermission(TypeOfFunctionalPermission.REACTOR);
   }
}
