package de.zaltevik.iteraplan.presentation;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.AuthenticationEntryPoint;

import de.zaltevik.iteraplan.common.UserContext;
import de.zaltevik.iteraplan.persistence.Database;
import de.zaltevik.iteraplan.persistence.dao.UserDAO;

/**
 * Runs each request of a logged-in user in a transaction, with the {@link UserContext} of the database's user of the
 * same login name (a login unknown to the database gets a context without user, so without any permission) and the
 * locale from a {@link ListedLanguagesSessionLocaleResolver}. A request without login is refused through the entry
 * point.
 */
public class UserContextFilter implements Filter {

  private final Database                             database;
  private final UserDAO                              userDAO;
  private final AuthenticationEntryPoint             entryPoint;
  private final ListedLanguagesSessionLocaleResolver localeResolver = new ListedLanguagesSessionLocaleResolver();

  public UserContextFilter(Database database, UserDAO userDAO, AuthenticationEntryPoint entryPoint) {
    this.database = database;
    this.userDAO = userDAO;
    this.entryPoint = entryPoint;
  }

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    HttpServletRequest httpRequest = (HttpServletRequest) request;
    Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    if (authentication == null || !authentication.isAuthenticated()) {
      entryPoint.commence(httpRequest, (HttpServletResponse) response, new InsufficientAuthenticationException("No login"));
      return;
    }
    try {
      database.inTransaction(() -> {
        UserContext.setCurrentUserContext(new UserContext(userDAO.findUserByLoginName(authentication.getName()),
            localeResolver.resolveLocale(httpRequest)));
        try {
          chain.doFilter(request, response);
        } catch (IOException | ServletException e) {
          throw new ChainFailure(e);
        }
        return null;
      });
    } catch (ChainFailure failure) {
      if (failure.getCause() instanceof IOException) {
        throw (IOException) failure.getCause();
      }
      throw (ServletException) failure.getCause();
    } finally {
      UserContext.setCurrentUserContext(null);
    }
  }

  /**
   * Carries a checked exception of the filter chain out of the transaction, which it rolls back.
   */
  private static final class ChainFailure extends RuntimeException {

    private static final long serialVersionUID = 1L;

    ChainFailure(Exception cause) {
      super(cause);
    }
  }
}
