/*
 * Handles PUT requests under /instances that turn polling on or off for one instance named at the
 * end of a group path. Each request is checked in order: the polling_enabled query value, the user
 * data in the body, user authentication, resolution of the path through Instance (group first,
 * then instance name), and finally the record update in Instance.SetPolling; the first failing
 * step logs an error and ends the request. Replies carry HTTP 200 with a body code "0" or "1" and
 * a message built from a message id, and exceptions are turned into an internal_server_error
 * reply. The method is synchronized, so calls on one resource object run one at a time.
 */
package jp.co.albebex.indicator.api.v1.instances;

import java.net.SocketException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dxo.InstanceDxo;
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

/**
 * @overview REST APIの"instances"の処理メソッド
 */
@Path("/instances")
public class InstancesResource {

    @Binding
    private InstanceDxo instanceDxo;
    
    @Binding
    private UserDxo userDxo;
    
    @Binding
    private InstanceDao instanceDao;
    
    /**
     * Injected by JAX-RS; read for the client address, request URL and query string.
     */
    @Context
    private HttpServletRequest request;
    
    private Logger logger = Logger.getLogger(this.getClass());
    
    /**
     * Body-level result codes; failure is signalled here, not through the HTTP status, which is
     * set to 200 before any check.
     */
    private static final String RETURN_CODE_ERROR   = "1";
    private static final String RETURN_CODE_SUCCESS = "0";

    /**
     * With the template ".*" the parameter keeps its slashes:
     * .../instances/Java_WAS_Node1/Server1/Root/JavaTest?polling_enabled=false gives instancePath
     * "Java_WAS_Node1/Server1/Root/JavaTest" and pollingEnabled "false".
     */
    @PUT
    @Path("/{path:.*}")
    @Consumes({"application/json"})
    @Produces({"application/json;charset=UTF-8"})
    public synchronized 
    Response UpdateInstance(RequestBody requestBody,
                            @PathParam(value="path")
                            String instancePath,
                            @QueryParam(value="polling_enabled")
                            String pollingEnabled) {
        
        ApiResponseBuilder responseBuilder = new ApiResponseBuilder();
        responseBuilder.SetHttpStatusCode(Response.Status.OK.getStatusCode());
        
        ApiMessageFormat apiMessageFormat = new ApiMessageFormat();
        // Only the user name is taken for log context when present; whether the user data is
        // complete is decided later by checkUser.
        if(requestBody.getUser() != null) {
            apiMessageFormat.setUserName(requestBody.getUser().getName());
        }
        apiMessageFormat.setIpAddress(this.request.getRemoteAddr());
        apiMessageFormat.setResourceCategory("INSTANCE");
        apiMessageFormat.setResource(instancePath);
        
        try {
            this.logger.debug(apiMessageFormat.getLogMessage("Update for polling start. [" +
                    this.request.getRequestURL() + "]"));
            
            //
            // クエリパラメータの check
            //
            boolean pollingBool;
            
            // Locale.ROOT keeps the lower-casing independent of the default locale; true or false
            // in any letter case is accepted, while null, empty or other values go to the error
            // branch.
            if(pollingEnabled != null && pollingEnabled.toLowerCase(Locale.ROOT).equals("true")) {
                pollingBool = true;
            } else if(pollingEnabled != null && pollingEnabled.toLowerCase(Locale.ROOT).equals("false")) {
                pollingBool = false;
            } else {
                
                //
                // クエリーパラメータが不正
                // "true" "false" 以外の値
                //
                String messageId = "api.error.invalid_queryparameter";
                // Appends the raw query string to the message, e.g. "(polling_enabled=on)", so the
                // rejected value shows in the log and the reply.
                String optionStr = "(" + this.request.getQueryString() + ")";
                
                SystemLogUtil.error("",
                        apiMessageFormat.getSyslogMessage(messageId, optionStr));
                responseBuilder.SetCode(RETURN_CODE_ERROR);
                responseBuilder.SetMessage(
                            apiMessageFormat.getResponseMessage(messageId, optionStr));
        
                return (responseBuilder.build());
            }
            
            //
            // リクエストボディの妥当性チェック
            //
            // 属性が存在しているか
            // 属性値がnullでないか
            //
            if(!requestBody.checkUser()) {
                
                String messageId = "error.invalid_login";
                
                SystemLogUtil.error("",
                        apiMessageFormat.getSyslogMessage(messageId, ""));
                responseBuilder.SetCode(RETURN_CODE_ERROR);
                responseBuilder.SetMessage(
                            apiMessageFormat.getResponseMessage(messageId, ""));
        
                return (responseBuilder.build());
            }
            
            // Shared container passed to Authenticate and used by Instance and its base Group to
            // look up DAO and DXO components.
            S2Container container = SingletonS2ContainerFactory.getContainer();
            
            // 
            // ユーザ認証用エンティティのインスタンス作成
            //　（認証とユーザID取得／リクエストのユーザ情報を元にします）
            //
            LoginAuthenticationUser loginAuthUser = 
                    new LoginAuthenticationUser(requestBody.getUser(),
                                                this.request.getRemoteAddr());
            
            //
            // ユーザ認証
            //   認証NGの場合ユーザIDは取得されないので null チェック不要
            //
            if(!loginAuthUser.Authenticate(container)) {
                
                // The message id comes from the authentication object, so each kind of login
                // failure is reported separately.
                SystemLogUtil.error("",
                        apiMessageFormat.getSyslogMessage(loginAuthUser.getErrorMessageId(), ""));
                responseBuilder.SetCode(RETURN_CODE_ERROR);
                responseBuilder.SetMessage(
                        apiMessageFormat.getResponseMessage(loginAuthUser.getErrorMessageId(), ""));
    
                return responseBuilder.build();
                
            }
            
            this.logger.debug(apiMessageFormat.getLogMessage("User Authentication is success.", ""));
            
            //
            // リクエストから Instance Entity を取得
            //　（ここで存在チェックも行っている）
            //
            Instance instanceEntity = new Instance(container, instancePath);
            
            // Covers group errors from the base constructor and the instance_not_specified case; a
            // path such as "Java_WAS_Node1/Server1/" stops here without any update being
            // attempted.
            if(instanceEntity.GetErrorMessageId() != "") {
                
                SystemLogUtil.error("",
                        apiMessageFormat.getSyslogMessage(instanceEntity.GetErrorMessageId(), ""));
                responseBuilder.SetCode(RETURN_CODE_ERROR);
                responseBuilder.SetMessage(
                        apiMessageFormat.getResponseMessage(instanceEntity.GetErrorMessageId(), ""));

                return responseBuilder.build();
            }
            
            //
            // Polling Enabled/Disable 更新（ここで DB更新）
            //
            if(!instanceEntity.SetPolling(pollingBool, loginAuthUser.getUserId())) {
                // Here the failure is either an instance name not found under the resolved group
                // or an update that matched no row; SetPolling has set the matching message id.
                SystemLogUtil.error("",
                        apiMessageFormat.getSyslogMessage(instanceEntity.GetErrorMessageId(), ""));
                responseBuilder.SetCode(RETURN_CODE_ERROR);
                responseBuilder.SetMessage(
                        apiMessageFormat.getResponseMessage(instanceEntity.GetErrorMessageId(), ""));
    
                return responseBuilder.build();
            }
            
            //
            // 更新完了
            //
            String messageId = "";
            // The information message names the state that was written, enabled or disabled.
            if(pollingBool) {
                messageId = "api.information.update_instance_polling_enabled";
            } else {
                messageId = "api.information.update_instance_polling_disabled";
            }
    
            SystemLogUtil.information("", 
                    apiMessageFormat.getSyslogMessage(messageId, ""));
            responseBuilder.SetCode(RETURN_CODE_SUCCESS);
            responseBuilder.SetMessage(apiMessageFormat.getResponseMessage(messageId, ""));
    
            return responseBuilder.build();
            
        } catch(SocketException exe) {
            
            // Network errors are answered like any other exception, with the exception text added
            // as detail.
            String messageId = "api.error.internal_server_error";
            SystemLogUtil.error("",
                    apiMessageFormat.getSyslogMessage(messageId, exe.getMessage()));
            responseBuilder.SetCode(RETURN_CODE_ERROR);
            responseBuilder.SetMessage(
                    apiMessageFormat.getResponseMessage(messageId, exe.getMessage()));

            return responseBuilder.build();
            
        } catch(Exception exe) {
            
            // Errors thrown from the Instance constructor or the DAO calls end here, so the client
            // still gets a JSON reply with code "1".
            String messageId = "api.error.internal_server_error";
            SystemLogUtil.error("",
                    apiMessageFormat.getSyslogMessage(messageId, exe.getMessage()));
            responseBuilder.SetCode(RETURN_CODE_ERROR);
            responseBuilder.SetMessage(
                    apiMessageFormat.getResponseMessage(messageId, exe.getMessage()));

            return responseBuilder.build();
            
        }
        
    }

}
