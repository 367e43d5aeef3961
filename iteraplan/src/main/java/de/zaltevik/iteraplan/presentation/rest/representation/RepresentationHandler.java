package de.zaltevik.iteraplan.presentation.rest.representation;

import java.util.Map;

import org.restlet.Request;
import org.restlet.Response;
import org.restlet.representation.Representation;

import de.zaltevik.iteraplan.presentation.rest.ResourceType;

/**
 * Makes the answer of a REST resource for the {@link ResourceType}s it supports. Handlers are registered by format
 * (<code>json</code>, <code>xslt</code>, <code>pdf</code>) in the map under
 * {@link de.zaltevik.iteraplan.presentation.rest.resource.AResource#REPRESENTATION_HANDLERS}.
 */
public interface RepresentationHandler {

   /**
    * @param request
    *          the request: the template variables of its path are in its attributes, its body is its entity
    * @param response
    *          the response, whose status the handler may set (200 unless set)
    * @param arguments
    *          the resource's arguments, e.g. the request's query parameters
    * @return the body of the answer
    */
   Representation process(Request request, Response response, Map<String, Object> arguments);

   boolean supports(ResourceType resourceType);
}
