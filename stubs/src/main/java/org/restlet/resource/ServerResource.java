package org.restlet.resource;

import org.restlet.Context;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.representation.Representation;

/**
 * Stand-in for the Restlet API's <code>ServerResource</code> (no Restlet jar is available): made anew for each request,
 * {@link #init initialised} with it, then {@link #handle handled} by the method of the request. A method a subclass
 * does not override is answered with 405.
 */
public abstract class ServerResource {

  private Context  context;
  private Request  request;
  private Response response;

  public void init(Context context, Request request, Response response) {
    this.context = context;
    this.request = request;
    this.response = response;
  }

  /**
   * Calls {@link #get()}, {@link #post}, {@link #put} or {@link #delete()} by the method of the request.
   * 
   * @return the body of the answer, or null for none; the status is in the response
   */
  public Representation handle() {
    Method method = request.getMethod();
    if (Method.GET.equals(method)) {
      return get();
    } else if (Method.POST.equals(method)) {
      return post(request.getEntity());
    } else if (Method.PUT.equals(method)) {
      return put(request.getEntity());
    } else if (Method.DELETE.equals(method)) {
      return delete();
    }
    return methodNotAllowed();
  }

  protected Representation get() {
    return methodNotAllowed();
  }

  protected Representation post(Representation entity) {
    return methodNotAllowed();
  }

  protected Representation put(Representation entity) {
    return methodNotAllowed();
  }

  protected Representation delete() {
    return methodNotAllowed();
  }

  private Representation methodNotAllowed() {
    response.setStatus(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
    return null;
  }

  public Context getContext() {
    return context;
  }

  public Request getRequest() {
    return request;
  }

  public Response getResponse() {
    return response;
  }
}
