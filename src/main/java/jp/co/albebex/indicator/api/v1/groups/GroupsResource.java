/*
 * Handles PUT requests under /groups that turn polling on or off for one instance group. A request
 * passes, in order, query-parameter validation, a check that the body carries user data, user
 * authentication, resolution of the group path through Group, and the database update in
 * Group.SetPolling; the first step that fails writes an error to the system log and ends the
 * request. Each reply gets HTTP status 200 and a body code of "0" for success or "1" for error,
 * together with a message. The handler is synchronized, so requests to the same resource object
 * are handled one at a time.
 */
package jp.co.albebex.indicator.api.v1.groups;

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
 * @overview REST APIの"groups"の処理メソッド
 */
@Path("/groups")
public class GroupsResource {

    @Binding
    private InstanceDxo instanceDxo;
    
    @Binding
    private UserDxo userDxo;
    
    @Binding
    private InstanceDao instanceDao;
    
    /**
     * Injected by JAX-RS; supplies the client address, request URL and raw query string for logs
     * and messages.
     */
    @Context
    private HttpServletRequest request;
    
    private Logger logger = Logger.getLogger(this.getClass());
    
    /**
     * Result codes carried in the response body, not HTTP statuses; the HTTP status is set to 200
     * before any check runs.
     */
    private static final String RETURN_CODE_ERROR   = "1";
    private static final String RETURN_CODE_SUCCESS = "0";
    
    /**
     * The path template ".*" lets the parameter span slashes, so PUT
     * .../groups/Java_WAS_Node1/Server1?polling_enabled=true gives instanceGroupPath
     * "Java_WAS_Node1/Server1" and pollingEnabled "true".
     */
    @PUT
    @Path("/{path:.*}")
    @Consumes({"application/json"})
    @Produces({"application/json;charset=UTF-8"})
    public synchronized Response UpdateGroup(RequestBody requestBody,
                                             @PathParam(value="path")
                                             String instanceGroupPath,
                                             @QueryParam(value="polling_enabled")
                                             String pollingEnabled) {
        
        //
        // REST API レスポンスの設定
        //
        ApiResponseBuilder responseBuilder = new ApiResponseBuilder();
        
        //
        // レスポンスの HTTP Code
        // 200 固定値
        //
        responseBuilder.SetHttpStatusCode(Response.Status.OK.getStatusCode());
        
        //
        // システムログ用オプションの設定
        //
        ApiMessageFormat apiMessageFormat = new ApiMessageFormat();
        // The user object may be absent here; only its name is copied for log context, and whether
        // the user data is complete is decided later by checkUser.
        if(requestBody.getUser() != null) {
            apiMessageFormat.setUserName(requestBody.getUser().getName());
        }
        apiMessageFormat.setIpAddress(this.request.getRemoteAddr());
        apiMessageFormat.setResourceCategory("GROUP");
        apiMessageFormat.setResource(instanceGroupPath);

        //
        // システム情報の出力（API リクエスト URI 等）
        //
        
        try {
            this.logger.debug(apiMessageFormat.getLogMessage("Update for polling start. [" +
                    this.request.getRequestURL() + "]"));

            //
            // クエリパラメータの check
            //
            boolean pollingBool;
            
            // Lower-cased with Locale.ROOT so the result does not depend on the server's default
            // locale; "TRUE" and "False" are accepted, while a missing parameter or a value such
            // as "1" falls to the error branch.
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
                // Echoes the raw query string, e.g. "(polling_enabled=yes)"; with no query string
                // at all getQueryString returns null and the text becomes "(null)".
                String optionStr = "(" + this.request.getQueryString() + ")";
                
                SystemLogUtil.error("",
                        apiMessageFormat.getSyslogMessage(messageId, optionStr));
                responseBuilder.SetCode(RETURN_CODE_ERROR);
                responseBuilder.SetMessage(
                            apiMessageFormat.getResponseMessage(messageId, optionStr));
                
                return responseBuilder.build();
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
                
                return responseBuilder.build();
                
            }
            
            // The application-wide container is passed to Authenticate and to Group, which uses it
            // to look up its DAO.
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
                
                // The failure reason comes from the authentication object itself, so different
                // login errors produce different messages.
                SystemLogUtil.error("",
                        apiMessageFormat.getSyslogMessage(loginAuthUser.getErrorMessageId(), ""));
                responseBuilder.SetCode(RETURN_CODE_ERROR);
                responseBuilder.SetMessage(
                        apiMessageFormat.getResponseMessage(loginAuthUser.getErrorMessageId(), ""));
                
                return responseBuilder.build();
                
            }
            
            this.logger.debug(apiMessageFormat.getLogMessage("User Authentication is success.", ""));
            
            //
            // リクエストから Group Entity を取得
            //　（ここで存在チェックも行っている）
            //
            Group groupEntity = new Group(container, instanceGroupPath);
            
            // A non-empty id means the path did not resolve (empty path, wrong root name or
            // unknown child level), so no update is attempted.
            if(groupEntity.GetErrorMessageId() != "") {
                
                SystemLogUtil.error("",
                        apiMessageFormat.getSyslogMessage(groupEntity.GetErrorMessageId(), ""));
                responseBuilder.SetCode(RETURN_CODE_ERROR);
                responseBuilder.SetMessage(
                        apiMessageFormat.getResponseMessage(groupEntity.GetErrorMessageId(), ""));

                return responseBuilder.build();
            }
            
            //
            // Polling Enabled/Disable 更新（ここで DB更新）
            //
            if(!groupEntity.SetPolling(pollingBool, loginAuthUser.getUserId())) {
                // Reached when the update matched no row; SetPolling has set the id that describes
                // the failure.
                SystemLogUtil.error("",
                        apiMessageFormat.getSyslogMessage(groupEntity.GetErrorMessageId(), ""));
                responseBuilder.SetCode(RETURN_CODE_ERROR);
                responseBuilder.SetMessage(
                        apiMessageFormat.getResponseMessage(groupEntity.GetErrorMessageId(), ""));
    
                return responseBuilder.build();
            }
            
            //
            // 更新完了
            //
            String messageId = "";
            // The success message reflects the requested state, enabled or disabled.
            if(pollingBool) {
                messageId = "api.information.update_group_polling_enabled";
            } else {
                messageId = "api.information.update_group_polling_disabled";
            }
    
            SystemLogUtil.information("", 
                    apiMessageFormat.getSyslogMessage(messageId, ""));
            responseBuilder.SetCode(RETURN_CODE_SUCCESS);
            responseBuilder.SetMessage(apiMessageFormat.getResponseMessage(messageId, ""));
    
            return responseBuilder.build();
            
        } catch(SocketException exe) {
            
            // A socket failure gets the same internal_server_error reply as any other exception,
            // with the exception text appended as detail.
            String messageId = "api.error.internal_server_error";
            SystemLogUtil.error("",
                    apiMessageFormat.getSyslogMessage(messageId, exe.getMessage()));
            responseBuilder.SetCode(RETURN_CODE_ERROR);
            responseBuilder.SetMessage(
                    apiMessageFormat.getResponseMessage(messageId, exe.getMessage()));

            return responseBuilder.build();
            
        } catch(Exception exe) {
            
            // Catches database and lookup errors thrown out of Group, so the client still receives
            // a JSON reply with code "1" rather than an unhandled error.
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
