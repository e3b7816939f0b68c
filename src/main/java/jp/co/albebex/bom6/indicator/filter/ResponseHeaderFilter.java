/*
 * Adds security response headers to every request before passing it down the chain. init runs
 * once: it creates the random generator and builds the fixed base Content-Security-Policy text.
 * doFilter then copies that text for each request, appends frame directives and nonce-bearing
 * script-src and style-src directives, and writes the result under each name in cspHeaders. It
 * also sets cache and permissions headers and issues a UUID session cookie when none is sent.
 * generateNonce draws from the generator made in init, so init must complete before any doFilter
 * call.
 */
package jp.co.albebex.bom6.indicator.filter;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Hex;

@WebFilter("/*")
public class ResponseHeaderFilter implements Filter {

    @SuppressWarnings("unused")
    private FilterConfig filterConfig = null;
    /**
     * Header names that all receive the same policy value; init adds exactly one name.
     */
    private List<String> cspHeaders = new ArrayList<String>();
    /**
     * Base directives joined once in init and never changed afterwards; per-request directives are
     * appended to a copy of this text, not to it.
     */
    private String policies = null;
    private SecureRandom prng = null;

    /** True値はweb fontsがある場合
     *  現在のアプリはアイコンだけを使う
     *  必要な場合に変更
     */
    public static final boolean APP_USE_WEBFONTS = false;

    /** True値はaudio/videoがある場合
     *  現在のアプリでaudio、videoがない
     *  必要な場合に変更
     */
    public static final boolean APP_USE_AUDIOS_OR_VIDEOS  = false;

    /** True値は追加のframe-src, frame-ancestors
     *  セキュリティのニーズのため
     */
    public static final boolean INCLUDE_MOZILLA_CSP_DIRECTIVES = true;

    private String sessionIdName = "JSESSIONID";
    private String cookieDomain = "";
    private String cookiePath = "/Indicator";

    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;

        try {
            // If this algorithm is unavailable the failure becomes a ServletException, so the
            // filter never starts.
            prng = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            throw new ServletException(e);
        }

        // The name of the HTML response header
        cspHeaders.add("Content-Security-Policy");

        // The various policy directives
        List<String> cspDirectives = new ArrayList<String>();

        String self = "'self'";

        // Default-Src refers to the default policy for loading html elements
        cspDirectives.add("default-src 'none'");
        cspDirectives.add("object-src " + self);
        cspDirectives.add("img-src " + self);
        cspDirectives.add("form-action " + self);
        cspDirectives.add("connect-src " + self);
        // List.toString gives "[default-src 'none', object-src 'self', ...]"; stripping the
        // brackets and turning commas into semicolons yields "default-src 'none'; object-src
        // 'self'; img-src 'self'; form-action 'self'; connect-src 'self'". A directive added above
        // must therefore contain no comma.
        policies = cspDirectives.toString().replaceAll("(\\[|\\])", "").replaceAll(",", ";").trim();
    }

    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {

        if ( true ) {
            HttpServletRequest r = (HttpServletRequest) request;
            HttpServletResponse res = (HttpServletResponse) response;
            String serverName = r.getServerName();

            // A fresh builder per request keeps the appended frame, script and style directives
            // out of the shared base text, which all requests read.
            StringBuilder builder = new StringBuilder(policies);
            // iframe is a powerful (and common) tag, have to enable it
                        boolean iframe = true;

                        if (INCLUDE_MOZILLA_CSP_DIRECTIVES) {

                                if (iframe) {
                                        // Framing is allowed from the same origin and from the
                                        // host name this request was addressed to, so the value
                                        // can differ between requests.
                                        String iframeSrc = "frame-src 'self' " + serverName;
                                        // The frame-ancestors the working equiv of X-Frame-Options
                                        builder.append(";").append(iframeSrc);
                                        builder.append(";").append("frame-ancestors 'self'");
                                }
                        }

                        // A new nonce for each response, so a value seen in one page does not
                        // authorise scripts in another.
                        String nonce = generateNonce();

                        // Must run before the headers are written, because it appends script-src
                        // and style-src to the builder. The final order is base, frame-src,
                        // frame-ancestors, script-src, style-src.
                        setNonce(res,builder,nonce);
            for (String header:cspHeaders) {
                res.setHeader(header, builder.toString());
            }
            // Tells browsers and proxies not to store or reuse the response.
            res.setHeader("Cache-Control", "max-age=0, must-revalidate, no-cache, no-store, private");

            // Set cookie domain
            initCookieDomain(r);

            // Get Session ID
            getSessionId(r, res);

            // An empty list "()" denies the named feature to the page and to every frame inside
            // it.
            res.setHeader("Permissions-Policy", "accelerometer=(), autoplay=(), camera=(), encrypted-media=(), fullscreen=(), geolocation=(), gyroscope=(), magnetometer=(), microphone=(), midi=(), payment=(), picture-in-picture=(), sync-xhr=(), usb=()");

            // Every header is set before the chain runs, so it is in place before downstream code
            // can write or commit the response.
            chain.doFilter(request, response);
        }
    }

    private void setNonce(HttpServletResponse res, StringBuilder builder, String nonce) {
        // A script may load from the same origin, carry this nonce, or have inline content
        // matching the given hash.
        String scriptSrc = "script-src 'self' 'nonce-"+ nonce + "' "+
                "'sha256-MeIFjOz0VUzYpGBdspr1KuwB6Knv8Xw6VV6LA5y6XXU='";
        builder.append(";").append(scriptSrc);

        String styleSrc = "style-src 'self' 'nonce-"+ nonce + "'";
        builder.append(";").append(styleSrc);

        // Exposes the same nonce as a header so later code in the request can place it on its
        // script and style tags.
        res.setHeader("X-CSP-Nonce", nonce);
    }

    private void initCookieDomain(HttpServletRequest r) {
        // Overwritten on every request with the host name of that request.
        this.cookieDomain = r.getServerName();
    }

    @SuppressWarnings("unused")
    private String getSessionId(HttpServletRequest r, HttpServletResponse res) {
        Cookie[] cookies = r.getCookies();

        String sessionId = "";

        if (cookies != null && cookies.length > 0) {
            for (int i = 0; i < cookies.length; i++) {
                Cookie cookie = cookies[i];
                // If several cookies have the session name, the last one in the array wins.
                if ( cookie.getName().equals(sessionIdName)) {
                    sessionId = cookie.getValue();
                }
            }

        }
        // A cookie is issued only when no non-empty value was found. HttpOnly hides it from
        // scripts, Secure limits it to HTTPS and SameSite=Strict keeps it off cross-site requests.
        if (sessionId == null || sessionId.length() == 0) {
            sessionId = UUID.randomUUID().toString();

            res.addHeader("Set-Cookie", sessionIdName + "=" + sessionId + ";domain=" +
                r.getServerName() +
                ";Path=" + cookiePath +
                ";HTTPOnly;Secure;SameSite=Strict");
        }

        return sessionId;

    }

    public void destroy() {
        this.cookieDomain = null;
        this.cookiePath = null;
    }

    private String generateNonce() throws ServletException {
        // One random int, such as "-12345", is SHA-1 hashed into 20 bytes and hex encoded, so
        // every nonce is 40 lowercase hex characters.
        String randomNum = Integer.toString(prng.nextInt());

        MessageDigest sha;
        try {
            // A new digest is created on each call, so concurrent requests never share digest
            // state.
            sha = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new ServletException(e);
        }
        byte[] result =  sha.digest(randomNum.getBytes());

        return Hex.encodeHexString(result);
    }

}
