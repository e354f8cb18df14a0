/*
 * Reads the chat data cached in local SQLite: stored messages for a setting, saved session records
 * keyed by settingid, and the basic info JSON. The constructor hands a DatabaseHelper2 to
 * DatabaseHelper.setHelper, and each static query reaches the database through
 * DatabaseHelper.getInstance().getDatabase() rather than through an instance. Each query method
 * catches its exceptions, logs them and returns a fallback value (null or false) instead of
 * throwing.
 */
package cn.xiaoneng.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.xiaoneng.api2.ChatManager;
import cn.xiaoneng.db.DatabaseHelper;
import cn.xiaoneng.db.DatabaseHelper2;
import cn.xiaoneng.message.AttachmentMessage;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.message.TextMessage;
import cn.xiaoneng.message.ChatPictureMsg;
import cn.xiaoneng.message.VoiceMessage;
import cn.xiaoneng.net.XnLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息本地缓存接口
 */
public final class ChatMessageDao {
	/**
	 * constructor
	 * @param helper
	 */
	public ChatMessageDao(DatabaseHelper2 helper) {
		// Construction has no other effect: the helper is passed to DatabaseHelper statically and
		// not kept in this object.
		DatabaseHelper.setHelper(helper);
	}
	
	/**
	 * load messages from chat table
	 * @return
	 */
	public static List<ChatMessage> loadMessages(String settingId) {
		Cursor cursor = null;
		try{
			List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
			SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
			
			// The listMsg table is filtered by settingid; any other table name from ChatManager is
			// read whole with no filter. A null table name throws here, so the method returns
			// null.
			String tableName = ChatManager.getInstance().getTableName(settingId);
			if(tableName.equals("listMsg")) {
				cursor = db.rawQuery( "select * from listMsg where settingid=? order by msgtime,msgid asc", new String[]{settingId});
			} else {
				// The table name is joined into the SQL text because SQLite cannot bind a table
				// name as a parameter.
				cursor = db.rawQuery( "select * from " + tableName + " order by msgtime,msgid asc", null);
			}
			
			XnLog.info("本地消息","cursor.getCount()="+cursor.getCount());
	        if (cursor != null && cursor.getCount() > 0) {
	        	while (cursor.moveToNext()) {

	        		String msgId = cursor.getString( cursor.getColumnIndex("msgid"));
	        		String uid = cursor.getString( cursor.getColumnIndex("uid"));
	        		String loaded_settingId = cursor.getString( cursor.getColumnIndex("settingid"));
	        		String sessionId = cursor.getString( cursor.getColumnIndex("sessionid"));
	        		String msgContent = cursor.getString( cursor.getColumnIndex("msgjson"));
	        		// msgtime is read as text and parsed; one non-numeric value throws, and the
	        		// whole load then returns null rather than a partial list.
	        		long time = Long.parseLong(cursor.getString( cursor.getColumnIndex("msgtime")));
	        		// Type codes map to message classes: 1 text, 6 voice, 2 picture, 4 attachment;
	        		// rows of any other type are skipped.
	        		int msgType = ChatMessage.getMessageType(msgContent);
	        		ChatMessage message = null;
	        		switch(msgType) {
	        			case 1:
							message = TextMessage.createFromJson(msgId, uid, loaded_settingId, sessionId, msgContent, time);
							chatMessages.add(message);
	        				break;
	        			case 6:
	        				message = VoiceMessage.createFromJson(msgId, uid, loaded_settingId, sessionId, msgContent, time);
	        				chatMessages.add(message);
	        				break;
	        			case 2:
	        				message = ChatPictureMsg.createFromJson(msgId, uid, loaded_settingId, sessionId, msgContent, time);
	        				chatMessages.add(message);
	        				break;
	        			case 4:
	        				message = AttachmentMessage.createFromJson(msgId, uid, loaded_settingId, sessionId, msgContent, time);
	        				chatMessages.add(message);
	        				break;
	        		}
	        	}
	        	cursor.close();
	        }
			// An empty list means no rows matched; null means the query failed.
			return chatMessages;
		}
		catch (Exception e) {
	            XnLog.error("Exception " + e.toString());
	        }
		finally {
			// Closes the cursor when the loop path did not, e.g. after an exception or when the
			// count was zero.
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
		return null;
    }
	
	/**
	 * 检查消息是否尚未存入指定表
	 * @return true 未存入   false 已存入
	 */
	public static boolean isMessageStored(String msgId, String tableName) {
		// Despite the name, true means no row with this msgid exists and false means one does; an
		// exception also yields false, which callers read as already stored.
		try{
			SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
			
			Cursor cursor = null;
			cursor = db.rawQuery( "select * from " + tableName + " where msgid=?", new String[]{msgId});
			// moveToLast is true whenever the cursor has a row, so the body runs only for a
			// non-empty result.
			while(cursor.moveToLast()) {
				if(cursor.getString(cursor.getColumnIndex("msgid")) != null) {
					cursor.close();
					return false;
				}
			}
			cursor.close();
			return true;
		}
		catch (Exception e) {
	            XnLog.error("Exception " + e.toString());
	        }
		return false;
    }
	
	/**
	 * 指定的回话id是否已存在
	 * @param settingId
	 * @return
	 */
	public static boolean hasChatSession(String settingId){
		Cursor cursor = null;
		try{
			SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
			
			// Any row for the settingid counts; true is returned from inside the try and the
			// finally block still closes the cursor.
			cursor =  db.rawQuery( "select * from chatSessionsInfo where settingid=?", new String[]{settingId});
			if (cursor != null && cursor.getCount() > 0) {
		        	return true;
		        }
		}catch (Exception e) {
	            XnLog.error("Exception checkChatSessionExist " + e.toString());
	        }
		finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
		return false;
	}
	
	/**
	 * 查询session表，返回settingid到chatinfojson的映射
	 * @return
	 */
	public static Map<String, String> loadChatSessions() {
		Cursor cursor = null;
		try{
			
			Map<String, String> sessionMap = new HashMap<String, String>();
			SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
			
			cursor =  db.rawQuery( "select * from chatSessionsInfo", null);
			XnLog.info("恢复会话个数","cursor.getCount()="+cursor.getCount());
	        if (cursor != null && cursor.getCount() > 0) {
	        	XnLog.info("恢复会话个数","cursor.getCount()2="+cursor.getCount());
	        	while (cursor.moveToNext()) {
	        		XnLog.info("恢复会话个数","cursor.getCount()3="+cursor.getCount());
	        		String settingId = cursor.getString( cursor.getColumnIndex("settingid"));
	        		String mChatInfoJson = cursor.getString( cursor.getColumnIndex("chatinfojson"));
	        		XnLog.info("恢复会话个数","settingid,chatinfojson="+settingId+","+mChatInfoJson);
	        		// A settingid found in several rows keeps the chatinfojson of the last row
	        		// read, since put overwrites.
	        		sessionMap.put(settingId, mChatInfoJson);
	        	}
	        	
	        	cursor.close();
	        	return sessionMap;
	        }
	        // An empty table gives an empty map; only an exception gives null.
	        return sessionMap;
		}catch (Exception e) {
	            XnLog.error("Exception selectChatSessionsInfo " + e.toString());
	        }
		finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
		return null;
	}
	
	
	/**
	 * 是否存在基础信息
	 * @return true 存在基础信息   false 不存在基础信息
	 */
	public static boolean hasBasicInfo() {
		Cursor cursor = null;
		try{
			SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
			
			// Any row at all counts as basic info existing.
			cursor = db.rawQuery( "select * from basicInfo", null);
	        if (cursor != null && cursor.getCount() > 0) {
	        	return true;
	        }
		}catch (Exception e) {
            XnLog.error("Exception " + e.toString());
        }
		finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
		return false;
	}
	
	/**
	 * load basicinfo from db
	 * @return
	 */
	public static String loadBasicInfo() {
		String mBasicInfoJson = null;
		Cursor cursor = null;
		try{
			XnLog.info("查看", "   3");
			SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
			XnLog.info("查看", "   5");
			cursor = db.rawQuery( "select * from basicInfo", null);
			XnLog.info("基础信息","cursor.getCount()="+cursor.getCount());
	        // Only exactly one row is read; zero rows or several rows leave the result null.
	        if (cursor != null && cursor.getCount() == 1) {
	        	
	        	while (cursor.moveToNext()) {
	        		
	        		mBasicInfoJson = cursor.getString( cursor.getColumnIndex("basicinfojson"));
	        		XnLog.info("addBasicInfo selectBasicInfo", "basicinfojson:",mBasicInfoJson );
	        		// Returning from inside the loop skips the close below; the finally block
	        		// closes the cursor instead.
	        		return mBasicInfoJson;
	        		
	        	}
	        	cursor.close();
	        }
		}catch (Exception e) {
            XnLog.error("Exception checkBasicInfoExist " + e.toString());
        }
		finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
		return mBasicInfoJson;
	}
	
	
   
}
