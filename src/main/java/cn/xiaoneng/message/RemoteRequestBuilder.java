/*
 * Builds the JSON text of each request the client sends for a chat session: connecting to a room,
 * keeping the connection alive, ending it, sending a message, transferring, evaluating and user
 * management. Each static method creates an object whose "method" member is one of the constants
 * below and whose "params" member is an array of positional arguments, then serializes it through
 * NBSJSONObjectInstrumentation.toString. The methods share no state, so uid and secretkey are
 * passed in on every call. A JSONException is only printed, and whatever was built up to that
 * point is still returned.
 */
package cn.xiaoneng.message;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteRequestBuilder {
    /**
     * 服务器请求方法
     */
    public static final String ROOM_CONNECT = "roomConnect";
    /**
     * These values are the method names written under "method", so changing one changes the name
     * carried by every request built from it.
     */
    public static final String REMOTE_KEEPALIVE = "remoteKeepAlive";
    public static final String REMOTE_ENDCONNECTION = "remoteEndConnection";
    public static final String REMOTE_SENDMESSAGE = "remoteSendMessage";
    public static final String REMOTE_TRANSFERACTION = "remoteTransferAction";
    public static final String REMOTE_REQUESTEVALUTE = "remoteRequestEvalute";
    public static final String REMOTE_REQUESTUSERMANAGER = "remoteRequestUserManager";

    /**
     * 接入请求
     * 
     * @param uid
     * @param nickname
     * @param groupid
     * @param glevel
     * @param params
     * @param secretkey
     * @param companyid
     * @param _appVersion
     * @param type
     */
    public static String buildRoomConnectRequest(final String uid, final String nickname, final String companyid,
            final String secretkey, final String groupid, final int glevel, final String params, final int type,
            final String _appVersion) {
        // result is assigned before any put, so by the return it is always a JSONObject.
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("method", ROOM_CONNECT);

            // The array order is the contract: uid 0, nickname 1, companyid 2, secretkey 3,
            // groupid 4, constant 5, glevel 6, constant 7, params 8, type 9, app version 10.
            // Inserting or moving one element shifts every later position.
            JSONArray array = new JSONArray();
            array.put(uid);
            array.put(nickname);
            array.put(companyid);
            array.put(secretkey);
            array.put(groupid);

            // The two fixed values sit at index 5 (value 5) and index 7 (value 0), with glevel
            // between them.
            array.put(5);// 固定参数
            array.put(glevel);
            array.put(0); // 固定参数

            array.put(params);
            array.put(type);

            array.put(_appVersion);

            result.put("params", array);

        } catch (JSONException ex) {
            // Printing is the only handling, so the caller still receives a string even if
            // "params" was never added.
            ex.printStackTrace();
        }

        // Because result is non-null here, the instanceof test always chooses the instrumented
        // toString branch.
        return result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString();
    }

    /**
     * 接入心跳
     * 
     * @param uid
     * @param secretkey
     */
    public static String buildKeepAliveRequest(final String uid, final String secretkey) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("method", REMOTE_KEEPALIVE);

            // The keep-alive params are just [uid, secretkey], the same shape as the
            // end-connection request; only the method name differs.
            JSONArray array = new JSONArray();
            array.put(uid);
            array.put(secretkey);

            result.put("params", array);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString();
    }

    /**
     * 结束会话
     * 
     * @param uid
     * @param secretkey
     */
    public static String buildEndConnectionRequest(final String uid, final String secretkey) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("method", REMOTE_ENDCONNECTION);

            JSONArray array = new JSONArray();
            array.put(uid);
            array.put(secretkey);

            result.put("params", array);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString();
    }

    /**
     * 发送消息
     * 
     * @param uid
     * @param secretkey
     * @param mymsgid
     * @param pcontent
     */
    public static String buildSendMessageRequest(final String uid, final String secretkey, final String mymsgid,
            final String pcontent, long _timestamp) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("method", REMOTE_SENDMESSAGE);

            JSONArray array = new JSONArray();
            array.put(uid);
            array.put(secretkey);
            // pcontent is added as a string, so a JSON payload travels as escaped text inside the
            // array rather than as a nested object.
            array.put(mymsgid);
            array.put(pcontent);
            // The long timestamp is the fifth and last element, after the content.
            array.put(_timestamp);

            result.put("params", array);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString();
    }

    /**
     * 满意度评价
     * 
     * @param uid
     * @param secretkey
     * @param _openkey
     * @param _cmdjson
     */
    public static String buildEvaluateRequest(final String uid, final String secretkey, final String _openkey,
            final String _cmdjson) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("method", REMOTE_REQUESTEVALUTE);

            JSONArray array = new JSONArray();
            array.put(uid);
            array.put(secretkey);
            array.put(_openkey);
            // _cmdjson is likewise put as a plain string, not parsed into a nested object.
            array.put(_cmdjson);

            result.put("params", array);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString();
    }

    /**
     * 转接请求
     * 
     * @param direction
     * @param uid
     * @param secretkey
     * @param target
     * @param targetname
     * @param faketarget
     * @param parameter
     * @param sessionid
     */
    public static String buildTransferActionRequest(final int direction, final String uid, final String secretkey,
            final int target, final String targetname, final String faketarget, final String parameter,
            final String sessionid) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("method", REMOTE_TRANSFERACTION);

            JSONArray array = new JSONArray();
            // Unlike the other builders, the first element is the int direction, so uid and
            // secretkey move to positions 1 and 2, and target is an int at position 3.
            array.put(direction);
            array.put(uid);
            array.put(secretkey);
            array.put(target);
            array.put(targetname);
            array.put(faketarget);
            array.put(parameter);
            array.put(sessionid);
            result.put("params", array);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString();
    }

    /**
     * 用户管理请求
     * 
     * @param uid
     * @param secretkey
     * @param gstatus
     * @param glevel
     */
    public static String buildUserManagerRequest(final String uid, final String secretkey, final int gstatus,
            final String glevel) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("method", REMOTE_REQUESTUSERMANAGER);

            JSONArray array = new JSONArray();
            array.put(uid);
            array.put(secretkey);
            array.put(gstatus);
            // A fixed 0 sits at position 3 between gstatus and glevel; glevel is a String here,
            // whereas buildRoomConnectRequest takes it as an int.
            array.put(0);
            array.put(glevel);

            result.put("params", array);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString();
    }
}
