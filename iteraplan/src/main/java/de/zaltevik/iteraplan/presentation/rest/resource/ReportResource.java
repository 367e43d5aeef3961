/*
 * Restlet resource for reports that overrides only getInitialArguments, giving each request a
 * fresh empty map.
 */
package de.zaltevik.iteraplan.presentation.rest.resource;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Restlet resource for reports.
 */
public class ReportResource extends AResource {

   /** {@inheritDoc} */
   @Override
   protected Map<String, Object> getInitialArguments() {
      return Maps.newHashMap();
   }

}
