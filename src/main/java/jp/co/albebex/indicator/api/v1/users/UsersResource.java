/*
 * Handles POST /users/config by checking the request's user, authenticating it through
 * LoginAuthenticationUser with the singleton Seasar container, and on success returning the user's
 * name and encrypted password as JSON content. A shared ApiMessageFormat carries the caller's
 * name, remote address and the "USER" category into every debug, system log and response message.
 * All outcomes return through one ApiResponseBuilder whose body code is "0" for success and "1"
 * for any failure.
 */
package jp.co.albebex.indicator.api.v1.users;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import jp.co.albebex.bom6.indicator.dxo.UserDxo;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;
import jp.co.albebex.indicator.api.v1.ApiMessageFormat;
import jp.co.albebex.indicator.api.v1.ApiResponseBuilder;
import jp.co.albebex.indicator.api.v1.LoginAuthenticationUser;
import jp.co.albebex.indicator.api.v1.RequestBody;

import org.apache.log4j.Logger;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.annotation.tiger.Binding;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

@Path("/users")
public class UsersResource
{
	@Binding
	private UserDxo userDxo;

	/**
	 * Injected per request by JAX-RS and read for the remote address and the request URL.
	 */
	@Context
	private HttpServletRequest request;

	private Logger logger = Logger.getLogger(this.getClass());

	
	/**
	 * Body-level result codes: every rejection and every caught exception sets "1".
	 */
	private static final String RETURN_CODE_ERROR = "1";
	private static final String RETURN_CODE_SUCCESS = "0";
	
	/**
	 * Synchronized, so concurrent calls on the same instance run one at a time. The HTTP status is
	 * set to 200 first and never changed, so clients must read the body code to spot failures.
	 */
	@POST
	@Path("/config")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces("application/json;charset=UTF-8")
	public synchronized Response OutUserConfig(RequestBody requestBody)
	{
		String logMessage = null;
		String errorcode = null; 
		Map<String, Object> resultMap = null;

		ApiResponseBuilder jsonBuilder = new ApiResponseBuilder();
		jsonBuilder.SetHttpStatusCode(HttpServletResponse.SC_OK);

		ApiMessageFormat apiMessageFormat = new ApiMessageFormat();
		// Runs outside the try block, so a null requestBody throws here and is not caught below.
		if(requestBody.getUser() != null)
		{
			apiMessageFormat.setUserName(requestBody.getUser().getName());
		}
		apiMessageFormat.setIpAddress(request.getRemoteAddr());
		apiMessageFormat.setResourceCategory("USER");
		
		try
		{
			StringBuilder logBuilder = new StringBuilder();
			logBuilder.append("Generate user config is started. [");
			logBuilder.append(request.getRequestURL());
			logBuilder.append("]");
			logMessage = logBuilder.toString();
			logger.debug(apiMessageFormat.getLogMessage(logMessage));

			// A request failing checkUser is rejected before the container is fetched or
			// authentication is attempted.
			if(!requestBody.checkUser()){
				logMessage = "error.invalid_login";
				SystemLogUtil.error("", apiMessageFormat.getSyslogMessage(logMessage, ""));
				jsonBuilder.SetCode(RETURN_CODE_ERROR);
				jsonBuilder.SetMessage(apiMessageFormat.getResponseMessage(logMessage, ""));
				return jsonBuilder.build();
			}
			
			S2Container container = SingletonS2ContainerFactory.getContainer();

			LoginAuthenticationUser loginUser = new LoginAuthenticationUser(requestBody.getUser(), request.getRemoteAddr());

			// On failure the helper supplies its own message id, so the log and the response both
			// state its specific reason.
			if (!loginUser.Authenticate(container))
			{
				SystemLogUtil.error("", apiMessageFormat.getSyslogMessage(loginUser.getErrorMessageId(), ""));
				jsonBuilder.SetCode(RETURN_CODE_ERROR);
				jsonBuilder.SetMessage(apiMessageFormat.getResponseMessage(loginUser.getErrorMessageId(), ""));
				return jsonBuilder.build();
			}
			
			
			logger.debug(apiMessageFormat.getLogMessage("User Authentication is success.", ""));

			
			// Success content has the shape {"user": {"name": ..., "password": ...}}.
			resultMap = new HashMap<String, Object>();
			Map<String, Object> userMap = new HashMap<String, Object>();
			userMap.put("name", loginUser.getUserName());
			userMap.put("password", loginUser.getPasswordEncrypted());
			resultMap.put("user", userMap);

			// The same message key drives both the system log entry and the response message.
			logMessage = "api.information.set_user_config";
			SystemLogUtil.information("", apiMessageFormat.getSyslogMessage(logMessage, ""));


			jsonBuilder.SetContent(resultMap);
			jsonBuilder.SetCode(RETURN_CODE_SUCCESS);
			jsonBuilder.SetMessage(apiMessageFormat.getResponseMessage(logMessage, ""));
			return jsonBuilder.build();

		}
		catch (SocketException e)
		{
			errorcode = "api.error.internal_server_error";
			SystemLogUtil.error("", apiMessageFormat.getSyslogMessage(errorcode, e.getMessage()));
			jsonBuilder.SetCode(RETURN_CODE_ERROR);
			jsonBuilder.SetMessage(apiMessageFormat.getResponseMessage(errorcode, e.getMessage()));
			return jsonBuilder.build();
		}
		catch (Exception e)
		{
			errorcode = "api.error.internal_server_error";
			SystemLogUtil.error("", apiMessageFormat.getSyslogMessage(errorcode, e.getMessage()));
			jsonBuilder.SetCode(RETURN_CODE_ERROR);
			jsonBuilder.SetMessage(apiMessageFormat.getResponseMessage(errorcode, e.getMessage()));
			return jsonBuilder.build();
		}
	}
}
