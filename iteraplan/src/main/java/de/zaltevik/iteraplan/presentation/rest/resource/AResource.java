package de.zaltevik.iteraplan.presentation.rest.resource;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.restlet.data.Status;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.representation.EmptyRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ServerResource;

import com.google.gson.JsonObject;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.common.UserContext;
import de.zaltevik.iteraplan.model.user.TypeOfFunctionalPermission;
import de.zaltevik.iteraplan.presentation.rest.ResourceType;
import de.zaltevik.iteraplan.presentation.rest.representation.RepresentationHandler;

/**
 * Base class of the REST resources. GET needs {@link #isUserReadAccessAllowed() read access}, POST, PUT and DELETE need
 * {@link #isUserWriteAccessAllowed() write access}, else the answer is 403; then the request goes to
 * <code>do&lt;Method&gt;Resource</code>, which answers 405 unless a subclass overrides it. A subclass has its answer
 * made by {@link #process}; an exception it lets through is answered by {@link #getErrorMessage}.
 */
public abstract class AResource extends ServerResource {

   /**
    * The context attribute holding the {@link RepresentationHandler}s by format (<code>json</code>, <code>xslt</code>,
    * <code>pdf</code>): a <code>Map&lt;String, List&lt;RepresentationHandler&gt;&gt;</code>.
    */
   public static final String  REPRESENTATION_HANDLERS = "representationHandlers";

   private static final Logger LOGGER                  = Logger.getIteraplanLogger(AResource.class);

   /**
    * @return the arguments the handler gets; {@link #process} passes on a copy
    */
   protected abstract Map<String, Object> getInitialArguments();

   @Override
   protected Representation get() {
      return call(isUserReadAccessAllowed(), () -> doGetResource());
   }

   @Override
   protected Representation post(Representation entity) {
      return call(isUserWriteAccessAllowed(), () -> doPostResource(entity));
   }

   @Override
   protected Representation put(Representation entity) {
      return call(isUserWriteAccessAllowed(), () -> doPutResource(entity));
   }

   @Override
   protected Representation delete() {
      return call(isUserWriteAccessAllowed(), () -> doDeleteResource());
   }

   private Representation call(boolean accessAllowed, Supplier<Representation> method) {
      if (!accessAllowed) {
         getResponse().setStatus(Status.CLIENT_ERROR_FORBIDDEN);
         return new EmptyRepresentation();
      }
      try {
         return method.get();
      }
      catch (RuntimeException e) {
         LOGGER.error(e);
         return getErrorMessage(e);
      }
   }

   protected Representation doGetResource() {
      return methodNotAllowed();
   }

   protected Representation doPostResource(Representation representation) {
      return methodNotAllowed();
   }

   protected Representation doPutResource(Representation representation) {
      return methodNotAllowed();
   }

   protected Representation doDeleteResource() {
      return methodNotAllowed();
   }

   private Representation methodNotAllowed() {
      getResponse().setStatus(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
      return new EmptyRepresentation();
   }

   /**
    * @return whether the current user may read: it needs the REST functional permission
    */
   protected boolean isUserReadAccessAllowed() {
      return UserContext.getCurrentPerms().userHasFunctionalPermission(TypeOfFunctionalPermission.REST);
   }

   /**
    * @return whether the current user may write: it needs the REST functional permission
    */
   protected boolean isUserWriteAccessAllowed() {
      return UserContext.getCurrentPerms().userHasFunctionalPermission(TypeOfFunctionalPermission.REST);
   }

   /**
    * Has the answer made by the first handler registered for the format that supports the type, with a copy of the
    * {@link #getInitialArguments() initial arguments}. Without such a handler the answer is 501.
    */
   protected Representation process(String format, ResourceType type) {
      Map<String, Object> arguments = new HashMap<String, Object>(getInitialArguments());
      @SuppressWarnings("unchecked")
      Map<String, List<RepresentationHandler>> handlers = (Map<String, List<RepresentationHandler>>) getContext().getAttributes().get(
            REPRESENTATION_HANDLERS);
      if (handlers != null) {
         for (RepresentationHandler handler : handlers.getOrDefault(format, Collections.<RepresentationHandler> emptyList())) {
            if (handler.supports(type)) {
               return handler.process(getRequest(), getResponse(), arguments);
            }
         }
      }
      LOGGER.warn("No {0} handler supports {1}", format, type);
      getResponse().setStatus(Status.SERVER_ERROR_NOT_IMPLEMENTED);
      return new EmptyRepresentation();
   }

   /**
    * @return a 500 answer whose JSON body <code>{"message": ...}</code> holds the exception's localized message
    */
   protected Representation getErrorMessage(Exception exception) {
      getResponse().setStatus(Status.SERVER_ERROR_INTERNAL);
      JsonObject json = new JsonObject();
      json.addProperty("message", exception.getLocalizedMessage());
      return new JsonRepresentation(json.toString());
   }
}
