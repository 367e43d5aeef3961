/*
 * Serves GET requests by forwarding them to another servlet chosen by name. init may replace the
 * default target name with the dispatchingTarget init parameter. doGet redirects a request with no
 * path info to the client root. It forwards every other request through a wrapper that turns a
 * bare slash into /index.html.
 */
package de.zaltevik.iteraplan.presentation;

import de.zaltevik.iteraplan.businesslogic.common.URLBuilder;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public class NCServlet extends HttpServlet {

  private static final long serialVersionUID      = -2628181064128355600L;

  /**
   * Servlet name passed to getNamedDispatcher; init overrides it only when the init parameter is
   * non-empty.
   */
  private String            dispatchingTarget = "NewClientResourceServlet";

  /**
   * {@inheritDoc}
   */
  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    String dispatchingTargetParam = config.getInitParameter("dispatchingTarget");
    if (!StringUtils.isEmpty(dispatchingTargetParam)) {
      dispatchingTarget = dispatchingTargetParam;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    // redirect to the client root if the accessed path is empty
    if (req.getPathInfo() == null) {
      // The browser is sent to the application URL plus /client/, and nothing is forwarded for
      // this request.
      resp.sendRedirect(URLBuilder.getApplicationURL(req) + "/client/");

      return;
    }

    // obtain servlet dispatcher
    RequestDispatcher rd = getServletContext().getNamedDispatcher(dispatchingTarget);
    if (rd == null) {
      // Because the lookup is repeated on every GET, an unregistered name fails each request here
      // rather than at init.
      throw new IllegalStateException("Dispatching target \"" + dispatchingTarget + "\" not found.");
    }

    // forward request to real resource servlet
    rd.forward(new HttpServletRequestWrapper(req) {
      /**
       * {@inheritDoc}
       * 
       * @return /index.html if '/' was initially requested; the requested path otherwise
       */
      @Override
      public String getPathInfo() {
        String pathInfo = super.getPathInfo();

        // Only an exact "/" is rewritten; other paths, such as /js/app.js, reach the target
        // unchanged.
        return "/".equals(pathInfo) ? "/index.html" : pathInfo;
      }

    }, resp);
  }
}
