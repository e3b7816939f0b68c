/*
 * Builds a JAX-RS Response whose entity is hand-assembled JSON text holding code, message and,
 * optionally, content. Callers set the HTTP status, code, message and content through the Set
 * methods and then call build. mapToJson turns maps into text recursively, so nested content maps
 * become nested JSON objects.
 */
package jp.co.albebex.indicator.api.v1;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.Response;

public class ApiResponseBuilder {

    /**
     * No default status is chosen, so it should be set before build is called.
     */
    private int HttpStatusCode;
    private String Code;
    private String Message;
    private Map<String, Object> ContentMap;

    public ApiResponseBuilder() {
        this.Message = "";
        this.Code = "";
        this.ContentMap = new HashMap<String, Object>();
    }

    public void SetCode(String code) {
        this.Code = code;
    }

    public void SetMessage(String message) {
        this.Message = message;
    }

    public void SetHttpStatusCode(int httpStatusCode) {
        this.HttpStatusCode = httpStatusCode;
    }

    public void SetContent(Map<String, Object> contentMap) {
        this.ContentMap = contentMap;
    }

    public Response build() {
        return Response.status(this.HttpStatusCode).entity(getEntity()).build();
    }

    /**
     * Content is added only when the map is non-empty. It is turned into JSON text first, and
     * because that text matches the {...} pattern, mapToJson embeds it unquoted in the outer
     * object.
     */
    private String getEntity() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", this.Code);
        map.put("message", this.Message);
        if (ContentMap != null && !ContentMap.isEmpty()) {
            map.put("content", mapToJson(ContentMap));
        }
        return mapToJson(map);
    }

    /**
     * String values that already look like an object ({...}) or a quoted literal ('...') are
     * inserted unquoted. Other strings are wrapped in double quotes, with backslashes and double
     * quotes escaped, and Map values recurse. Example: key a with value x"y gives {"a" : "x\"y"}.
     * Key order follows HashMap iteration, not insertion order.
     */
    @SuppressWarnings("unchecked")
    private String mapToJson(Map<String, Object> map) {

        String json = "{";
        Pattern jsonPatternMap = Pattern.compile("^\\{.*\\}$");
        Pattern jsonPatternStr = Pattern.compile("^'.*'$");
        Matcher matcher = null;

        for (Iterator<Entry<String, Object>> iter = map.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, Object> entry = iter.next();
            // A comma is added before every entry except the first, detected by json still being
            // just the opening brace.
            if (!json.equals("{")) {
                json = json + ",";
            }
            if (entry.getValue() instanceof String) {
                matcher = jsonPatternMap.matcher(entry.getValue().toString());
                if (matcher.find()) {
                    json = json + "\"" + entry.getKey() + "\" : " + entry.getValue();
                } else {
                    matcher = jsonPatternStr.matcher(entry.getValue().toString());
                    if (matcher.find()) {
                        json = json + "\"" + entry.getKey() + "\" : " + entry.getValue();
                    } else {
                        json = json + "\"" + entry.getKey() + "\" : " + "\""
                            + entry.getValue().toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
                    }
                }
            }
            if (entry.getValue() instanceof Map<?, ?>) {
                json = json + "\"" + entry.getKey() + "\" : "
                    + mapToJson((Map<String, Object>) entry.getValue());
            }
        }
        json = json + "}";
        return json;
    }
}
