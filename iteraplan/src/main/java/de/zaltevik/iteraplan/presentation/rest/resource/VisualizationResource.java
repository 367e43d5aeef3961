/*
 * Overrides only getInitialArguments, so each request starts with a fresh empty mutable argument
 * map.
 */
package de.zaltevik.iteraplan.presentation.rest.resource;

import com.google.common.collect.Maps;

import java.util.Map;

public class VisualizationResource extends AResource {

   /** {@inheritDoc} */
   @Override
   protected Map<String, Object> getInitialArguments() {
      return Maps.newHashMap();
   }

}
