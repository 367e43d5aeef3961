package org.restlet.ext.servlet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.restlet.Context;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Reference;
import org.restlet.representation.ByteArrayRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ServerResource;

/**
 * Part of the stand-in for the Restlet API (no Restlet jar is available), in the place of Restlet's servlet adapter and
 * router: carries HTTP requests to resources. Each route is a URI template relative to the servlet's path, such as
 * <code>/reactor/publish/{configName}</code>, whose variables match one path segment each. For a request whose path
 * equals a template, a new resource of the route's class is made, {@link ServerResource#init initialised} with the
 * {@link Request} (method, template variables as attributes, the requested URI with its query, the body as entity) and
 * {@link ServerResource#handle handled}; its status, media type, disposition and body make the HTTP answer. A path no
 * template matches is answered with 404.
 */
public class RestletBridgeServlet extends HttpServlet {

  private static final long   serialVersionUID = 1L;
  private static final Pattern VARIABLE        = Pattern.compile("\\{(\\w+)\\}");

  private final Context       context          = new Context();
  private final List<Route>   routes           = new ArrayList<Route>();

  /**
   * @return the context all resources are initialised with
   */
  public Context getContext() {
    return context;
  }

  /**
   * Routes the requests whose path (after the servlet's path) matches the template to new resources of the given class.
   */
  public void attach(String uriTemplate, Class<? extends ServerResource> resourceClass) {
    routes.add(new Route(uriTemplate, resourceClass));
  }

  @Override
  protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    String path = req.getPathInfo() == null ? "" : req.getPathInfo();
    for (Route route : routes) {
      Matcher matcher = route.pattern.matcher(path);
      if (matcher.matches()) {
        ServerResource resource;
        try {
          resource = route.resourceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException("Cannot make the resource " + route.resourceClass.getName(), e);
        }
        String uri = req.getRequestURL() + (req.getQueryString() == null ? "" : "?" + req.getQueryString());
        Representation entity = new ByteArrayRepresentation(req.getInputStream().readAllBytes(), MediaType.valueOf(req.getContentType()));
        Request request = new Request(Method.valueOf(req.getMethod()), new Reference(uri), entity);
        for (int i = 0; i < route.variables.size(); i++) {
          request.getAttributes().put(route.variables.get(i), matcher.group(i + 1));
        }
        Response response = new Response();
        resource.init(context, request, response);
        write(resource.handle(), response, resp);
        return;
      }
    }
    resp.sendError(HttpServletResponse.SC_NOT_FOUND);
  }

  private static void write(Representation representation, Response response, HttpServletResponse resp) throws IOException {
    resp.setStatus(response.getStatus().getCode());
    if (representation == null) {
      return;
    }
    if (representation.getMediaType() != null) {
      resp.setContentType(representation.getMediaType().getName());
    }
    if (representation.getDisposition() != null) {
      resp.setHeader("Content-Disposition", representation.getDisposition().toString());
    }
    representation.write(resp.getOutputStream());
  }

  /**
   * A URI template and the class of the resources it leads to.
   */
  private static final class Route {

    private final Pattern                         pattern;
    private final List<String>                    variables = new ArrayList<String>();
    private final Class<? extends ServerResource> resourceClass;

    Route(String uriTemplate, Class<? extends ServerResource> resourceClass) {
      this.resourceClass = resourceClass;
      StringBuilder regex = new StringBuilder();
      Matcher matcher = VARIABLE.matcher(uriTemplate);
      int end = 0;
      while (matcher.find()) {
        regex.append(Pattern.quote(uriTemplate.substring(end, matcher.start()))).append("([^/]+)");
        variables.add(matcher.group(1));
        end = matcher.end();
      }
      regex.append(Pattern.quote(uriTemplate.substring(end)));
      pattern = Pattern.compile(regex.toString());
    }
  }
}
