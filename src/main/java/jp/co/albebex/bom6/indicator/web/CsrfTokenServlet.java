/*
 * Issues a CSRF token on GET and stores it in the session under csrf_token, the attribute
 * CsrfFilter compares against. The response is JSON of the form {"csrfToken":"..."}. Each call
 * replaces the session's previous token, so a page holding an older one fails the filter's check.
 */
package jp.co.albebex.bom6.indicator.web;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.arnx.jsonic.JSON;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@WebServlet("/generateCsrfToken")
public class CsrfTokenServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  private static final Logger logger = LogManager.getLogger(CsrfTokenServlet.class);

  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // A session is created if needed, so the token always has somewhere to be stored.
    HttpSession session = request.getSession(true);
    Map<String, String> tokens = generateCsrfTokens(session);
    response.setContentType("application/json");
    response.setCharacterEncoding("UTF-8");
    String jsonResponse = JSON.encode(tokens);
    response.getWriter().write(jsonResponse);
  }

  private Map<String, String> generateCsrfTokens(HttpSession session) {
    Map<String, String> tokens = new HashMap<>();
    tokens.put("csrfToken", generateSingleCsrfToken(session));
    return tokens;
  }

  private String generateSingleCsrfToken(HttpSession session) {
    // 32 random bytes in URL-safe Base64 without padding always give a 43-character token that can
    // sit in a form field or query string unescaped.
    byte[] secretKey = new byte[32]; // 256ビットの秘密鍵
    new SecureRandom().nextBytes(secretKey);
    String token = Base64.getUrlEncoder().withoutPadding().encodeToString(secretKey);
    // Overwrites any earlier token, so only the most recently issued one validates.
    session.setAttribute("csrf_token", token);
    logger.debug("Generated new CSRF Token");
    return token;
  }
}
