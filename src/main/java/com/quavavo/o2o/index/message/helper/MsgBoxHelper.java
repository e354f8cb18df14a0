package com.quavavo.o2o.index.message.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.Settings2;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.index.message.MsgBase;
import com.quavavo.o2o.index.message.MsgMenuActivity;
import com.quavavo.o2o.index.message.entity.PushMessage;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.net.ResponseListener;
import com.quavavo.o2o.upload.UploadHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MsgBoxHelper {

    /**
     * 获取消息中的第一条context
     * @param messages 消息列表
     * @return 消息中的第一条context
     * */
    public static String firstContext(final List<PushMessage> messages){
        PushMessage message = firstMessage(messages);
        return message != null ? message.getContext() : "";
    }

    public static boolean isIndexShown(MsgMenuActivity.MsgIndex index) {
        final int msgIndex = index.getIndex();
        final char[] temp = ensureCapacity(getShowFlags().toCharArray(), msgIndex);
        return '1' == temp[msgIndex];
    }

    public static void setIndexShown(MsgMenuActivity.MsgIndex index, boolean isShown) {
        final char[] temp = ensureCapacity(getShowFlags().toCharArray(), index.getIndex());
        temp[index.getIndex()] = isShown ? '1' : '0';

        MsgMenuActivity.showFlags = new String(temp);
        Settings2.putEncrypted("is_show_msg", MsgMenuActivity.showFlags);
    }

    public static void setNewMsgNum(String n){
        MsgMenuActivity.newMsgNum = n;
        Settings2.putEncrypted("XN_NEW_MSG_NUM", n);
        int num = Integer.valueOf(n);
        setIndexShown(MsgMenuActivity.MsgIndex.XN, num > 0);
    }

    public static int getNewMsgNum(){
        if(TextUtils.isEmpty(MsgMenuActivity.newMsgNum)){
            try{
                MsgMenuActivity.newMsgNum = Settings2.getEncryptedOrDefault("XN_NEW_MSG_NUM", "0");
            }catch (NumberFormatException e){
                MsgMenuActivity.newMsgNum = "0";
                Settings2.putEncrypted("XN_NEW_MSG_NUM", "0");
            }
        }
        int result = 0;
        try {
            result = Integer.valueOf(MsgMenuActivity.newMsgNum);
        }catch (Exception ignored){
        }
        return result;
    }

    private static char[] ensureCapacity(char[] temp, int index) {
        final int length = temp.length;
        if(length <= index) {
            char[] newTemp = new char[index + 1];
            Arrays.fill(newTemp, '0');
            System.arraycopy(temp, 0, newTemp, 0, length);
            temp = newTemp;
        }
        return temp;
    }

    public static String getShowFlags() {
        if(TextUtils.isEmpty(MsgMenuActivity.showFlags)) {
            MsgMenuActivity.showFlags = Settings2.getEncryptedOrDefault("is_show_msg", "0");
        }
        return MsgMenuActivity.showFlags;
    }

    /**
     * 判断是否存在未阅读的消息
     *
     * @param msgShowType 消息的显示类型
     *
     * @return 如果存在未阅读的消息true，否则false
     * */
    public static boolean hasNewPush(String msgShowType){
        if(!TextUtils.isEmpty(msgShowType)){
            String localSaveKey = getLocalSaveKey(msgShowType);
            String receiverSaveKey = getReceiverSaveKey(msgShowType);

            return !Settings2.getEncryptedOrDefault(receiverSaveKey, "").equals(Settings2.getEncryptedOrDefault(localSaveKey, ""));
        }
        return false;
    }

    public static void saveReceiverMessage(String msgShowType, List<PushMessage> messages){
        PushMessage message = firstMessage(messages);

        if(message != null){
            String key = getReceiverSaveKey(msgShowType);
            saveMessageId(key, message);
        }
    }

    /**
     * 保存消息ID
     *
     * @param saveKey 消息ID对应键值
     * @param message 收到的消息
     * */
    public static void saveMessageId(final String saveKey, final PushMessage message){
        if(!TextUtils.isEmpty(saveKey) && message != null) {
            Settings2.putEncrypted(saveKey, message.getId());
        }
    }

    /**
     * 获取本地缓存的消息ID对应键
     *
     * @param msgShowType 消息接收类型
     */
    private static String getLocalSaveKey(String msgShowType){
        String resultKey = "";
        if(TextUtils.isEmpty(msgShowType)){
            return resultKey;
        }

        switch (msgShowType){
            case "1":
                resultKey = CrashApplication.getInstance().getApplicationContext().getString(R.string.msg_local_save_key, "1");
                break;

            case "2":
                resultKey = CrashApplication.getInstance().getApplicationContext().getString(R.string.msg_local_save_key, "2");
                break;
        }

        return resultKey;
    }

    private static String getReceiverSaveKey(String msgShowType){
        String resultKey = "";
        if(TextUtils.isEmpty(msgShowType)){
            return resultKey;
        }

        switch (msgShowType){
            case "1":
                resultKey = CrashApplication.getInstance().getApplicationContext().getString(R.string.msg_recevier_save_key, "1");
                break;

            case "2":
                resultKey = CrashApplication.getInstance().getApplicationContext().getString(R.string.msg_recevier_save_key, "2");
                break;
        }

        return resultKey;
    }

    private static PushMessage firstMessage(final List<PushMessage> messages){
        if(messages != null && !messages.isEmpty()){
            PushMessage message = messages.get(0);
            if(message != null) {
                return message;
            }
        }
        return null;
    }

    public static List<PushMessage> loadMessages(String msgShowType) {
        String string = Settings2.getEncryptedOrDefault("com.quavavo.o2o.pro.index.message" + msgShowType, "");

        List<PushMessage> list = null;
        try {
            list = JSON.parseArray(string, PushMessage.class);
        }catch (Exception ignore){

        }

        if(list == null) list = new ArrayList<>();
        return list;
    }

    /**
     * 保存消息
     *
     * @param list 需要保存的消息
     * */
    public static void saveMessages(List<PushMessage> list, String msgShowType){
        if(list != null){
            String jsonString;
            if(list.size() <= 10){
                jsonString = JSON.toJSONString(list);
            }else {
                PushMessage[] oldArray = list.toArray(new PushMessage[0]);
                PushMessage[] newArray = Arrays.copyOf(oldArray, 10);

                jsonString = JSON.toJSONString(newArray);
            }
            Settings2.putEncrypted("com.quavavo.o2o.pro.index.message" + msgShowType, TextUtils.isEmpty(jsonString) ? "" : jsonString);
        }
    }

    public static void saveAllMessageIds(String msgShowType, List<PushMessage> list){
        PushMessage message = firstMessage(list);
        if(message != null && !TextUtils.isEmpty(msgShowType)){
            String localSaveKey = getLocalSaveKey(msgShowType);
            String receiverSaveKey = getReceiverSaveKey(msgShowType);

            saveMessageId(localSaveKey, message);
            saveMessageId(receiverSaveKey, message);
        }
    }

    public static void fetchMessageBox(Context context, int pageNum, String msgShowType, final MsgBase.MessagesCallback callback){

        AppCache appCache = AppCache.getInstanceLegacy();
        JSONObject params = new JSONObject();
        try {
            params.put("pageNum", pageNum);
            params.put("msg_show_type", msgShowType);
            params.put("city_label", appCache.getCityName());
            params.put("push_version", "2.7.6");
            params.put("push_device_type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UploadHelper.callSignService(context, "cs/app/find/msgbox/list", NBSJSONObjectInstrumentation.toString(params), new ResponseListener(){
            @Override
            public void onJsonResult(JSONObject json) {
                super.onJsonResult(json);
                try {
                    Logger.info("info", "消息盒子回传："+NBSJSONObjectInstrumentation.toString(json));

                    String result = "";
                    try {
                        JSONArray resultArray = json.getJSONObject("msg_plaintext").getJSONArray("result");
                        result = NBSJSONArrayInstrumentation.toString(resultArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(!TextUtils.isEmpty(result) && result.length() >= 50){
                        List<PushMessage> messages = JSON.parseArray(result, PushMessage.class);
                        if(callback != null){
                            callback.onMessagesLoaded(true, msgShowType, messages);
                        }
                    }else {
                        if(callback != null && "[]".equals(result)){
                            callback.onMessagesLoaded(true, msgShowType, null);
                        }else if(callback != null){
                            callback.onMessagesLoaded(false, msgShowType, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                if(callback != null){
                    callback.onMessagesLoaded(false, msgShowType, null);
                }
            }
        });
    }

}
