/*
 * Turns a chat session's message list into rows for a list view, showing only the newest messages
 * (at most maxCount, 20 by default). getCount fixes the window size, toListIndex maps a row number
 * to an index in the full list, and getItemType picks one of nine layouts from the message type,
 * the screen's chatType and a marker inside the sender id. getView reuses or inflates a holder for
 * that layout, settles the avatar, and hands the work to bind helpers for time, text, voice length
 * and playback, pictures, gifs and send state. Every voice row shares one MediaPlayer and the
 * playing, playingPath, animation and animationView fields, so starting one clip first stops
 * whichever clip is running. Copy highlighting keeps its own shared pair, copiedPosition and
 * copiedView.
 */
package cn.xiaoneng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.activity.ShowPictureActivity;
import cn.xiaoneng.activity.XNExplorerActivity;
import cn.xiaoneng.api2.ChatManager;
import cn.xiaoneng.chat2.ChatController;
import cn.xiaoneng.chat2.ChatEventDispatcher;
import cn.xiaoneng.chat2.ChatSessionState;
import cn.xiaoneng.client.ChatParams;
import cn.xiaoneng.user.ChatUser;
import cn.xiaoneng.api2.ChatSessionManager;
import cn.xiaoneng.face.FaceManager;
import cn.xiaoneng.image.ImageLoader;
import cn.xiaoneng.message.ActionMessage;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.message.TextMessage;
import cn.xiaoneng.message.ChatPictureMsg;
import cn.xiaoneng.message.VoiceMessage;
import cn.xiaoneng.net.DensityUtil;
import cn.xiaoneng.net.Utils;
import cn.xiaoneng.net.XnLog;
import cn.xiaoneng.uiview.CustomImageView;
import cn.xiaoneng.voice.VoiceDownloadTask;

import com.chat.sdk.R;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面message消息条目显示
 */
public final class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Built only when the constructor gets a non-null context; every layout inflation in getView
	 * goes through it.
	 */
	private LayoutInflater inflater;

	/**
	 * The session's own list object, assigned by reference, so messages the session appends show
	 * up after the next getCount. Rows are taken from its tail.
	 */
	private List<ChatMessage> messages;//消息列表

	/**
	 * Replaced on each playback start (release, then a new instance), so it always refers to the
	 * clip started most recently.
	 */
	private MediaPlayer player = new MediaPlayer();//播放语音对象
	
	/**
	 * True from player.start() until completion or stopVoice. bindVoice reads it to decide whether
	 * a re-bound row should show the running animation.
	 */
	public boolean playing = false;
	
	/**
	 * Frame animation of the voice icon that is currently playing; stopVoice and the completion
	 * listener stop it.
	 */
	AnimationDrawable animation;
	
	/**
	 * Index in messages (not the row number) of the voice row tapped last; a second tap on the
	 * same index while playing stops playback.
	 */
	private int playingPosition;//当前播放条目位置

	/**
	 * Used for inflation, image loading, starting the picture viewer and browser activities, the
	 * clipboard and toasts.
	 */
	private Context context;

	/**
	 * Maps a voice URL to the local file written by its download, so a later tap on the same URL
	 * plays the file without downloading it again.
	 */
	private Map<String, String> downloadedPaths = new HashMap<String, String>();
	
	/**
	 * Session map from sender id to user; getView copies the newest icon URL and local path from
	 * it into each message before binding.
	 */
	private Map<String, ChatUser> userInfos = null;

	/**
	 * 头像地址缓存
	 */
	private Map<String, String> avatarCache = new HashMap<String, String>();

	/**
	 * Besides supplying params, list and user map at construction, its sessionId and chatType
	 * decide avatars when chatType is 1.
	 */
	ChatSessionState session = null;

	/**
	 * Session chat params. The keyword, head image settings and clickUrlToShowType are read when
	 * text, avatars and links are bound.
	 */
	private ChatParams config = null;

	/**
	 * Path of the clip started last. It starts empty, so no row matches it until something plays;
	 * bindVoice compares each row's path with it.
	 */
	private String playingPath = "";

	//聊天窗口类型0，1，其他
	private int chatType;
	
	//拷贝对象position
	int copiedPosition = 0;
	
	//拷贝TextView对象
	TextView copiedView;

	/**
	 * 按下与抬起的时间，用于判断点击
	 */
	private long pressStartTime = 0l, pressEndTime = 0l;

	//显示最后20条数据
	private int visibleCount = 20, maxCount = 20;

	//当前语音播放条目类型
	private int defaultVoiceType = 5;

	/**
	 * Icon whose image is reset when playback stops or completes. It holds the icon of the last
	 * playing row, which the list may since have recycled for another message.
	 */
	ImageView animationView;

	/**
	 * 构造函数
	 * @param context           上下文对象
	 * @param c                 聊天会话对象
	 * @param type              聊天界面类型，0，1，其他
	 */
	public ChatMessageAdapter(Context context, ChatSessionState c, int type) {
		// A null session leaves messages null, so computeVisibleCount returns 0 and the list stays
		// empty.
		this.context = context;
		// Without a context no inflater exists, so getView would have nothing to inflate with.
		if (this.context != null)
			inflater = LayoutInflater.from(this.context);

		this.chatType = type;
		session = c;

		// config, messages and userInfos are the session's own objects, not copies, so later
		// changes in the session reach the adapter.
		if (session != null) {
			config = session.chatParams;
			messages = session.messageList;
			userInfos = session.userInfoMap;
		}
	}

	// 求messages中的索引
	// fromIndex 0起始
	// visibleCount 可见数量
	private int toListIndex(int fromIndex) {
		// Relies on visibleCount set by the latest computeVisibleCount. Example: 35 messages and
		// visibleCount 20 give row 0 -> index 15 and row 19 -> index 34, the newest message.
		return messages.size() - visibleCount + fromIndex;
	}

	//设置最大显示数量
	public final void setMaxCount(int c) {
		// Takes effect on the next computeVisibleCount; a larger value widens the window to older
		// messages once the list asks for its count again.
		maxCount = c;
	}

	//返回listview当前显示条数
	public final int computeVisibleCount() {
		// No list means zero rows, which also keeps toListIndex from being reached.
		if (messages == null) {
			return 0;
		}
		// visibleCount becomes the smaller of maxCount and the list size. Example: maxCount 20
		// with 8 messages gives 8, so toListIndex(0) is 0; with 50 messages it gives 20, so row 0
		// maps to index 30.
		if (maxCount <= messages.size()) {
			visibleCount = maxCount;
		} else {
			visibleCount = messages.size();
		}
		return visibleCount;
	}

	@Override
	public final int getCount() {
		// Each count request recomputes the window, so the mapping follows the list as messages
		// arrive.
		return computeVisibleCount();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the message at the mapped index, so row 0 is the oldest visible message, not the
		// first message of the session.
		return this.messages.get(toListIndex(position));
	}

	@Override
	public final long getItemId(int position) {
		// The id is the index in the full list, so it shifts by one for the same row each time a
		// message is appended.
		return toListIndex(position);
	}

	/**
	 * 返回聊天条目类型
	 * @param position 
	 * @return
	 */
	@Override
	public final int getItemViewType(int position) {
		// Uses the same mapping as getView, so the view type the list recycles by matches the
		// layout getView inflates for that row.
		return getItemType(messages, toListIndex(position));
	}

	@Override
	public final int getViewTypeCount() {
		// getItemType returns 0 to 8, which fits inside this count; its -1 result is the
		// framework's ignore value, which keeps such rows out of recycling.
		return 10;
	}

	/**
	 * Message type 1 is text, 2 picture, 5 action and 6 voice. For types 1, 2 and 6 the side
	 * depends on chatType and on whether senderId contains the fixed marker substring, and
	 * chatType 0 and 1 give mirrored sides. Any other chatType breaks out and yields -1.
	 */
	private int getItemType(List<ChatMessage> messages, int msgIndex) {
		ChatMessage msgInfo = messages.get(msgIndex);
		switch (msgInfo.type) {
		case 1:
			if (this.chatType == 0) {
				// With chatType 0, a sender id without the marker gets the right-hand layout (1)
				// and one with the marker gets the left-hand layout (0); chatType 1 below does the
				// reverse.
				if (!msgInfo.senderId.contains("_ISME9754_T2D_")) {
					return 1;
				} else {
					return 0;
				}
			} else if (this.chatType == 1) {
				if (!msgInfo.senderId.contains("_ISME9754_T2D_")) {
					return 0;
				} else {
					return 1;
				}
			}
			// Reached only when chatType is neither 0 nor 1; it falls through to the -1 at the
			// end.
			break;
		case 2:
			// The cast assumes every type-2 message is a ChatPictureMsg.
			ChatPictureMsg picMsg = ((ChatPictureMsg) msgInfo);
			if (this.chatType == 0) {
				if (!msgInfo.senderId.contains("_ISME9754_T2D_")) {

					//右侧图片
					if (picMsg.emoticonUrl != null
							&& picMsg.emoticonUrl.trim().length() != 0) {

						// When an emoticon URL is set, its suffix alone decides: a URL ending in
						// gif gives GIF_RIGHT (the WebView row), any other ending gives
						// IMAGE_RIGHT.
						if (picMsg.emoticonUrl.endsWith("gif")) {
							return GIF_RIGHT;
						} else {
							return IMAGE_RIGHT;
						}
					} else {
						//动态表情
						if (picMsg.pictureType.equals("gif")) {
							// Without an emoticon URL the pictureType field decides; the value gif
							// selects the gif layout.
							return GIF_RIGHT;
						} else {
							return IMAGE_RIGHT;
						}
					}

				} else {
					//左侧图片
					//本地表情存在，显示表情
					if (picMsg.emoticonLocalPath != null
							&& picMsg.emoticonLocalPath.trim().length() != 0) {
						// The left side checks the local emoticon file instead of the URL.
						// pictureType gif wins first; otherwise a message with emoticon == 1 whose
						// local path ends in gif still gets the gif layout.
						if (picMsg.pictureType.equals("gif")) {
							//显示本地动态表情
							return GIF_LEFT;
						} else {
							if (picMsg.emoticon == 1) {
								//本地表情，显示gif动态图标
								if (picMsg.emoticonLocalPath.endsWith("gif")) {
									return GIF_LEFT;
								} else {
									return IMAGE_LEFT;
								}
							} else {
								return IMAGE_LEFT;
							}
						}
					} else {
						// With no local emoticon path the row is a static image, whatever the URL
						// or pictureType holds.
						return IMAGE_LEFT;
					}
				}
			} else if (this.chatType == 1) {
				// chatType 1 mirrors chatType 0: a sender without the marker now lands on the
				// left, and the URL and pictureType checks are the same.
				if (!msgInfo.senderId.contains("_ISME9754_T2D_")) {

					//左侧图片
					if (picMsg.emoticonUrl != null
							&& picMsg.emoticonUrl.trim().length() != 0) {

						if (picMsg.emoticonUrl.endsWith("gif")) {
							return GIF_LEFT;
						} else {
							return IMAGE_LEFT;
						}
					} else {
						if (picMsg.pictureType.equals("gif")) {
							return GIF_LEFT;
						} else {
							return IMAGE_LEFT;
						}
					}

				} else {
					//右侧图片
					//本地表情存在，显示表情
					if (picMsg.emoticonLocalPath != null
							&& picMsg.emoticonLocalPath.trim().length() != 0) {

						if (picMsg.pictureType.equals("gif")) {
							//显示本地动态表情
							return GIF_RIGHT;
						} else {
							if (picMsg.emoticon == 1) {//本地表情，显示gif动态图标
								if (picMsg.emoticonLocalPath.endsWith("gif")) {
									return GIF_RIGHT;
								} else {
									return IMAGE_RIGHT;
								}
							} else {
								return IMAGE_RIGHT;
							}
						}
					} else {
						return IMAGE_RIGHT;
					}
				}

			}
			break;
		// Voice rows only pick a side, with the same sender test and chatType mirroring as text
		// rows.
		case 6:
			if (this.chatType == 0) {
				if (!msgInfo.senderId.contains("_ISME9754_T2D_")) {
					return VOICE_RIGHT;
				} else {
					return VOICE_LEFT;
				}
			} else if (this.chatType == 1) {
				if (!msgInfo.senderId.contains("_ISME9754_T2D_")) {
					return VOICE_LEFT;
				} else {
					return VOICE_RIGHT;
				}
			}
			break;
		case 5:
			// Action messages share one centred layout whatever the sender or chatType.
			return ACTION_MESSGE;
		default:
			// Unknown message types give -1, so getView matches no case and hands back convertView
			// untouched.
			return -1;
		}

		return -1;
	}

	//右侧图片
	private static final int IMAGE_RIGHT = 3;

	//左侧图片
	private static final int IMAGE_LEFT = 2;

	//右侧gif动态图片
	private static final int GIF_RIGHT = 7;

	//左侧gif动态图片
	private static final int GIF_LEFT = 6;

	//左侧语音
	private static final int VOICE_LEFT = 4;

	//右侧语音
	private static final int VOICE_RIGHT = 5;

	//左侧文本消息
	private static final int MESSAGE_LEFT = 0;

	//右侧文本消息
	private static final int MESSAGE_RIGHT = 1;

	//动作消息（评价邀请，评价，接收访客等）
	private static final int ACTION_MESSGE = 8;

	/**
	 * Maps the row to a message index, refreshes the message's avatar fields, and then uses the
	 * same type as getItemViewType to pick a holder and bind helpers. convertView is reused only
	 * when it carries a holder of the class that case expects.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Both placeholders stay 0 for a chatType other than 0 or 1.
		int placeHolderLeft = 0, placeHolderRight = 0;

		//设置左右侧显示头像
		if (this.chatType == 0) {
			placeHolderLeft = R.drawable.kefu;
			placeHolderRight = R.drawable.visitor;
		} else if (this.chatType == 1) {
			placeHolderLeft = R.drawable.visitor;
			placeHolderRight = R.drawable.kefu;
		}

		// From here on position is an index into messages. bindTime, setCopyListener and bindVoice
		// all get this index, not the row number.
		position = toListIndex(position);

		// The message object is changed in place below (avatar fields), so the changes stay with
		// it for later binds.
		ChatMessage entity = messages.get(position);

		//获取最新用户头像
		if (userInfos.get(entity.senderId) != null
				&& userInfos.get(entity.senderId).iconUrl != null
				&& userInfos.get(entity.senderId).iconUrl.trim().length() != 0) {
			// Only a non-blank icon URL in the user map overrides the message's avatar, and the
			// local path is copied along with it even when that path is null.
			entity.avatarUrl = userInfos.get(entity.senderId).iconUrl;
			entity.avatarLocal = userInfos.get(entity.senderId).iconLocalPath;
		}

		if (this.chatType == 0) {
			// chatType 0 visitor messages take their avatar from config. A blank headUrl leaves
			// URL null and local "localresid" unless headLocalDir is set; a set headUrl becomes
			// the URL, with headLocalDir or a derived path as the local one.
			if (DensityUtil.isVisitorId(entity.senderId)) {
				entity.avatarUrl = null;
				entity.avatarLocal = "localresid";
				if (config != null) {
					if (config.headUrl == null
							|| config.headUrl.trim().length() == 0) {
						if (config.headLocalDir != null
								&& config.headLocalDir.trim().length() != 0) {
							entity.avatarLocal = config.headLocalDir;
						}
					} else {
						entity.avatarUrl = config.headUrl;
						if (config.headLocalDir == null
								|| config.headLocalDir.trim().length() == 0) {
							// The derived local path is the xn_pic_dir entry with the whole
							// headUrl string appended. Example: dir "/d/" and URL "h.png" give
							// "/d/h.png".
							entity.avatarLocal = ChatManager.getInstance()
									.getUrlMap()
									.get("xn_pic_dir")
									+ config.headUrl;
						} else {
							entity.avatarLocal = config.headLocalDir;
						}
					}
				}
			}
		}

		if (this.chatType == 1) {
			// With chatType 1, messages whose sender id equals the session id get a computed
			// avatar URL, and a session chatType of -1 skips this. avatarCache holds the value per
			// sender, so Utils.getRealBaseURL runs once per sender while the adapter lives.
			if (session.sessionId.equals(entity.senderId)) {
				if (session.chatType != -1) {
					if (avatarCache.get(entity.senderId) == null) {
						avatarCache.put(
								entity.senderId,
								Utils.getRealBaseURL(context,
										ChatController.getInstance().settingId,
										session.language, session.chatType));
					}
					entity.avatarUrl = avatarCache.get(entity.senderId);

					XnLog.info(
							"APP访客头像",
							"entity.textmsg=" + entity.text + ",entity.uicon="
									+ entity.avatarUrl
									+ ",entity.uiconlocal="
									+ entity.avatarLocal + ",_siteid"
									+ ChatController.getInstance().settingId);
				}
			} else {
				// Other senders without an avatar URL fall back to the default icon URL.
				if (entity.avatarUrl == null
						|| entity.avatarUrl.trim().length() == 0) {
					entity.avatarUrl = Utils.defaultIconUrl;
				}
			}

		}

		// Recomputed from the message index, so it equals the type the list used to choose
		// convertView.
		int type = getItemType(messages, position);

		switch (type) {

		case MESSAGE_LEFT:
			TextMessage textLeftMsgEntity = (TextMessage) entity;
			TextLeftHolder textHolder = null;

			// The holder is built only on first inflation; later binds read it back from the tag,
			// so every field must be looked up here.
			try {
				if (convertView == null) {
					textHolder = new TextLeftHolder();

					convertView = inflater.inflate(
							R.layout.xn_chatting_item_msg_text_left, null);

					textHolder.timeLayout = (RelativeLayout) convertView
							.findViewById(R.id.rl_lefttext_sendtime);

					textHolder.timeView = (TextView) convertView
							.findViewById(R.id.tv_lt_sendtime);

					textHolder.contentView = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);

					textHolder.nameView = (TextView) convertView
							.findViewById(R.id.l_text_uname);

					textHolder.avatarView = (CustomImageView) convertView
							.findViewById(R.id.div_userhead);

					convertView.setTag(textHolder);
				} else {
					textHolder = (TextLeftHolder) convertView.getTag();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Left-hand rows show the sender nickname; the right-hand layouts have no name view.
			textHolder.nameView.setText(textLeftMsgEntity.nickname);

			// Type 0 marks a left-hand text row for the popup; the popup's placement formula is
			// the same for both sides.
			setCopyListener(textHolder.contentView, 0, position);
			XnLog.info(
					"头像测试",
					textLeftMsgEntity.senderId + ","
							+ textLeftMsgEntity.text + ","
							+ textLeftMsgEntity.avatarLocal + ","
							+ textLeftMsgEntity.avatarUrl);
			// Style 1 is the style used for every avatar. The local path goes first and the URL
			// second, matching loadImage's parameter order.
			loadImage(1, textLeftMsgEntity.avatarLocal,
					textLeftMsgEntity.avatarUrl, textHolder.avatarView,
					placeHolderLeft);

			// 时间
			bindTime(textHolder.timeLayout, textHolder.timeView,
					textLeftMsgEntity, position);

			// 内容
			bindText(textHolder.contentView, textLeftMsgEntity);

			break;

		case MESSAGE_RIGHT:

			TextMessage textRightMsgEntity = (TextMessage) entity;
			TextRightHolder textRightHolder = null;

			try {
				if (convertView == null) {
					textRightHolder = new TextRightHolder();

					convertView = inflater.inflate(
							R.layout.xn_chatting_item_msg_text_right, null);

					textRightHolder.timeLayout = (RelativeLayout) convertView
							.findViewById(R.id.rl_righttext_sendtime);

					textRightHolder.timeView = (TextView) convertView
							.findViewById(R.id.tv_rt_sendtime);

					textRightHolder.contentView = (TextView) convertView
							.findViewById(R.id.sdk_tv_chatcontent);

					textRightHolder.avatarView = (CustomImageView) convertView
							.findViewById(R.id.iv_rt_userhead);

					textRightHolder.progressBar = (ProgressBar) convertView
							.findViewById(R.id.pb_text);

					textRightHolder.failedView = (ImageView) convertView
							.findViewById(R.id.iv_rt_false);

					convertView.setTag(textRightHolder);
				} else {
					textRightHolder = (TextRightHolder) convertView.getTag();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Type 1 marks a right-hand text row; the position passed is the message index, which
			// the copy highlight compares against.
			setCopyListener(textRightHolder.contentView, 1, position);
			XnLog.info(
					"头像测试",
					textRightMsgEntity.senderId + ","
							+ textRightMsgEntity.text + ","
							+ textRightMsgEntity.avatarLocal + ","
							+ textRightMsgEntity.avatarUrl);
			// Right-hand avatars use placeHolderRight, so with chatType 0 they show the visitor
			// drawable while loading.
			loadImage(1, textRightMsgEntity.avatarLocal,
					textRightMsgEntity.avatarUrl, textRightHolder.avatarView,
					placeHolderRight);

			// 时间
			bindTime(textRightHolder.timeLayout, textRightHolder.timeView,
					textRightMsgEntity, position);

			// 内容
			bindText(textRightHolder.contentView, textRightMsgEntity);

			// 发送状态
			updateSendState(textRightMsgEntity, textRightHolder.progressBar,
					textRightHolder.failedView);

			break;

		case VOICE_LEFT:

			final VoiceMessage msgEntity = (VoiceMessage) entity;

			VoiceLeftHolder voiceLeftHolder = null;

			try {
				if (convertView == null) {
					voiceLeftHolder = new VoiceLeftHolder();

					convertView = inflater.inflate(
							R.layout.xn_chatting_item_msg_voice_left, null);

					voiceLeftHolder.timeLayout = (RelativeLayout) convertView
							.findViewById(R.id.rl_leftvoice_sendtime);

					voiceLeftHolder.timeView = (TextView) convertView
							.findViewById(R.id.tv_lv_sendtime);

					voiceLeftHolder.nameView = (TextView) convertView
							.findViewById(R.id.l_voice_uname);

					voiceLeftHolder.voiceLayout = (RelativeLayout) convertView
							.findViewById(R.id.i_tv_chatccl);

					voiceLeftHolder.voiceIcon = (ImageView) convertView
							.findViewById(R.id.iv_chatting_l);

					voiceLeftHolder.avatarView = (CustomImageView) convertView
							.findViewById(R.id.iv_lv_userhead);

					voiceLeftHolder.lengthView = (TextView) convertView
							.findViewById(R.id.tv_length_l);

					convertView.setTag(voiceLeftHolder);
				} else {
					voiceLeftHolder = (VoiceLeftHolder) convertView.getTag();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The nickname is set on every bind because the holder may have shown another sender's
			// name.
			voiceLeftHolder.nameView.setText(msgEntity.nickname);
			loadImage(1, msgEntity.avatarLocal,
					msgEntity.avatarUrl, voiceLeftHolder.avatarView,
					placeHolderLeft);

			// 显示时间
			bindTime(voiceLeftHolder.timeLayout, voiceLeftHolder.timeView,
					msgEntity, position);

			// 语音长度
			bindVoiceLength(voiceLeftHolder.voiceLayout,
					voiceLeftHolder.lengthView, msgEntity);

			XnLog.info("点击播放语音", "0，left");
			
			// Sets the idle or animated icon and attaches the play click; position here is the
			// message index kept in playingPosition.
			bindVoice(VOICE_LEFT, voiceLeftHolder.voiceLayout,
					voiceLeftHolder.voiceIcon, msgEntity, position);

			break;
		case VOICE_RIGHT:

			final VoiceMessage msgRightEntity = (VoiceMessage) entity;

			VoiceRightHolder voiceRightHolder = null;

			try {
				if (convertView == null) {
					voiceRightHolder = new VoiceRightHolder();

					convertView = inflater.inflate(
							R.layout.xn_chatting_item_msg_voice_right, null);

					voiceRightHolder.timeLayout = (RelativeLayout) convertView
							.findViewById(R.id.rl_rightvoice_sendtime);

					voiceRightHolder.timeView = (TextView) convertView
							.findViewById(R.id.tv_rv_sendtime);

					voiceRightHolder.voiceLayout = (RelativeLayout) convertView
							.findViewById(R.id.i_tv_chatcc);

					voiceRightHolder.voiceIcon = (ImageView) convertView
							.findViewById(R.id.iv_chatting_r);

					voiceRightHolder.avatarView = (CustomImageView) convertView
							.findViewById(R.id.iv_rv_userhead);

					voiceRightHolder.lengthView = (TextView) convertView
							.findViewById(R.id.tv_length_r);

					voiceRightHolder.progressBar = (ProgressBar) convertView
							.findViewById(R.id.pb_voice);

					voiceRightHolder.failedView = (ImageView) convertView
							.findViewById(R.id.iv_rv_false);

					convertView.setTag(voiceRightHolder);
				} else {
					voiceRightHolder = (VoiceRightHolder) convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The right-hand voice row has no name view, so binding starts with the avatar.
			loadImage(1, msgRightEntity.avatarLocal,
					msgRightEntity.avatarUrl, voiceRightHolder.avatarView,
					placeHolderRight);

			// 语音时长
			bindVoiceLength(voiceRightHolder.voiceLayout,
					voiceRightHolder.lengthView, msgRightEntity);

			// 显示时间
			bindTime(voiceRightHolder.timeLayout, voiceRightHolder.timeView,
					msgRightEntity, position);

			XnLog.info("点击播放语音", "0，right");
			
			// 语音
			bindVoice(VOICE_RIGHT, voiceRightHolder.voiceLayout,
					voiceRightHolder.voiceIcon, msgRightEntity, position);

			// 发送状态
			updateSendState(msgRightEntity, voiceRightHolder.progressBar,
					voiceRightHolder.failedView);

			// Right-hand voice rows additionally show send state through updateSendState.
			break;

		case GIF_LEFT:

			ChatPictureMsg gifMsgEntity = (ChatPictureMsg) entity;

			GifLeftHolder pictureLeftHolder = null;

			try {
				if (convertView == null) {
					pictureLeftHolder = new GifLeftHolder();

					convertView = inflater.inflate(
							R.layout.xn_chatting_item_msg_gif_left, null);

					pictureLeftHolder.timeLayout = (RelativeLayout) convertView
							.findViewById(R.id.rl_l_gif_sendtime);

					pictureLeftHolder.timeView = (TextView) convertView
							.findViewById(R.id.tv_l_gif_sendtime);

					pictureLeftHolder.nameView = (TextView) convertView
							.findViewById(R.id.l_gif_uname);

					pictureLeftHolder.avatarView = (ImageView) convertView
							.findViewById(R.id.iv_l_gif_userhead);

					pictureLeftHolder.pictureLayout = (RelativeLayout) convertView
							.findViewById(R.id.rl_l_gif_picture);

					pictureLeftHolder.gifView = (WebView) convertView
							.findViewById(R.id.wv_l_gif_picture);

					// Settings and the WebViewClient are attached once at inflation and persist
					// while the row is reused.
					setupWebView(pictureLeftHolder.gifView);

					convertView.setTag(pictureLeftHolder);

				} else {
					pictureLeftHolder = (GifLeftHolder) convertView.getTag();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 页面加载完成前隐藏
			pictureLeftHolder.gifView.setVisibility(View.INVISIBLE);

			// The gif view was made invisible just above; setupWebView's client shows it again
			// after each page finishes.
			pictureLeftHolder.nameView.setText(gifMsgEntity.nickname);
			loadImage(1, gifMsgEntity.avatarLocal,
					gifMsgEntity.avatarUrl, pictureLeftHolder.avatarView,
					placeHolderLeft);

			// 设置时间
			bindTime(pictureLeftHolder.timeLayout, pictureLeftHolder.timeView,
					gifMsgEntity, position);

			// 显示gif动态表情
			loadGif(gifMsgEntity.emoticonUrl, gifMsgEntity.emoticonLocalPath,
					pictureLeftHolder.gifView);

			// 大图显示
			setPictureTouchListener(pictureLeftHolder.gifView, gifMsgEntity);

			break;
		case GIF_RIGHT:

			ChatPictureMsg gifMsgRightEntity = (ChatPictureMsg) entity;

			GifRightHolder gifRightHolder = null;

			try {
				if (convertView == null) {
					gifRightHolder = new GifRightHolder();

					convertView = inflater.inflate(
							R.layout.xn_chatting_item_msg_gif_right, null);

					gifRightHolder.timeLayout = (RelativeLayout) convertView
							.findViewById(R.id.rl_r_gif_sendtime);

					gifRightHolder.timeView = (TextView) convertView
							.findViewById(R.id.tv_r_gif_sendtime);

					gifRightHolder.progressBar = (ProgressBar) convertView
							.findViewById(R.id.pb_r_gif_sending);

					gifRightHolder.failedView = (ImageView) convertView
							.findViewById(R.id.iv_r_gif_sendfailed);

					gifRightHolder.avatarView = (ImageView) convertView
							.findViewById(R.id.iv_rg_userhead);

					gifRightHolder.gifView = (WebView) convertView
							.findViewById(R.id.wv_r_gif_picture);

					gifRightHolder.pictureLayout = (RelativeLayout) convertView
							.findViewById(R.id.rl_r_gif_picture);

					setupWebView(gifRightHolder.gifView);

					convertView.setTag(gifRightHolder);
				} else {
					gifRightHolder = (GifRightHolder) convertView.getTag();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 页面加载完成前隐藏
			gifRightHolder.gifView.setVisibility(View.INVISIBLE);

			// The right-hand gif row binds the same parts as the left, plus the send state.
			loadImage(1, gifMsgRightEntity.avatarLocal,
					gifMsgRightEntity.avatarUrl, gifRightHolder.avatarView,
					placeHolderRight);

			// 设置时间显示
			bindTime(gifRightHolder.timeLayout, gifRightHolder.timeView,
					gifMsgRightEntity, position);

			// 显示gif动态表情
			loadGif(gifMsgRightEntity.emoticonUrl,
					gifMsgRightEntity.emoticonLocalPath, gifRightHolder.gifView);

			// 大图显示
			setPictureTouchListener(gifRightHolder.gifView, gifMsgRightEntity);

			// 更新图像发送状态
			updateSendState(gifMsgRightEntity, gifRightHolder.progressBar,
					gifRightHolder.failedView);

			break;

		case IMAGE_RIGHT:

			final ChatPictureMsg msgPictRightEntity = (ChatPictureMsg) entity;

			ImageRightHolder pictureRightHolder = null;

			try {
				if (convertView == null) {
					pictureRightHolder = new ImageRightHolder();

					convertView = inflater.inflate(
							R.layout.xn_chatting_item_msg_image_right, null);

					pictureRightHolder.timeLayout = (RelativeLayout) convertView
							.findViewById(R.id.rl_rightimg_sendtime);

					pictureRightHolder.timeView = (TextView) convertView
							.findViewById(R.id.tv_ri_sendtime);

					pictureRightHolder.imageView = (ImageView) convertView
							.findViewById(R.id.i_tv_chatimage);

					pictureRightHolder.avatarView = (CustomImageView) convertView
							.findViewById(R.id.iv_ri_userhead);

					pictureRightHolder.emoticonView = (ImageView) convertView
							.findViewById(R.id.r_chatemo);

					pictureRightHolder.progressBar = (ProgressBar) convertView
							.findViewById(R.id.pb_imagei);

					pictureRightHolder.failedView = (ImageView) convertView
							.findViewById(R.id.iv_ri_falsei);

					convertView.setTag(pictureRightHolder);
				} else {
					pictureRightHolder = (ImageRightHolder) convertView.getTag();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			loadImage(1, msgPictRightEntity.avatarLocal,
					msgPictRightEntity.avatarUrl, pictureRightHolder.avatarView,
					placeHolderRight);

			// 设置时间显示
			bindTime(pictureRightHolder.timeLayout, pictureRightHolder.timeView,
					msgPictRightEntity, position);

			// Emoticon pictures use emoticonView and hide imageView; ordinary pictures do the
			// opposite. Both views are reset so a recycled row cannot keep the other kind's
			// content.
			if (msgPictRightEntity.emoticon == 1) {

				// 表情，显示表情图片
				pictureRightHolder.emoticonView.setVisibility(View.VISIBLE);
				// The placeholder is set before loading, so a recycled row does not show its
				// previous picture while the new one loads.
				pictureRightHolder.emoticonView
						.setImageResource(R.drawable.pic_icon);

				// image图像
				pictureRightHolder.imageView.setVisibility(View.GONE);

				// gif动态图标 || 静态表情
				loadImage(2,
						msgPictRightEntity.emoticonUrl,
						msgPictRightEntity.emoticonLocalPath,
						pictureRightHolder.emoticonView, R.drawable.pic_icon);

			} else {

				// 图像显示
				pictureRightHolder.imageView.setVisibility(View.VISIBLE);
				// emoticonView is reset to the placeholder even though it is hidden; imageView
				// gets its placeholder through loadImage.
				pictureRightHolder.emoticonView
						.setImageResource(R.drawable.pic_icon);

				pictureRightHolder.emoticonView.setVisibility(View.GONE);

				// 图像
				loadImage(2, msgPictRightEntity.imageUrl,
						msgPictRightEntity.localPath,
						pictureRightHolder.imageView, R.drawable.pic_icon);

			}

			// 显示大图
			setPictureClickListener(pictureRightHolder.imageView,
					msgPictRightEntity);

			// 设置发送状态
			updateSendState(msgPictRightEntity, pictureRightHolder.progressBar,
					pictureRightHolder.failedView);

			break;

		case IMAGE_LEFT:
			final ChatPictureMsg msgPictEntity = (ChatPictureMsg) entity;

			ImageLeftHolder pictureLeftHolde1r = null;

			try {
				if (convertView == null) {
					pictureLeftHolde1r = new ImageLeftHolder();

					convertView = inflater.inflate(
							R.layout.xn_chatting_item_msg_image_left, null);

					pictureLeftHolde1r.timeLayout = (RelativeLayout) convertView
							.findViewById(R.id.rl_leftimg_sendtime);

					pictureLeftHolde1r.timeView = (TextView) convertView
							.findViewById(R.id.tv_li_sendtime);

					pictureLeftHolde1r.nameView = (TextView) convertView
							.findViewById(R.id.l_image_uname);

					pictureLeftHolde1r.imageView = (ImageView) convertView
							.findViewById(R.id.l_tv_chatimage);

					pictureLeftHolde1r.emoticonView = (ImageView) convertView
							.findViewById(R.id.l_chatemo);

					pictureLeftHolde1r.avatarView = (CustomImageView) convertView
							.findViewById(R.id.iv_userhead);

					convertView.setTag(pictureLeftHolde1r);
				} else {
					pictureLeftHolde1r = (ImageLeftHolder) convertView.getTag();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			pictureLeftHolde1r.nameView.setText(msgPictEntity.nickname);

			loadImage(1, msgPictEntity.avatarLocal,
					msgPictEntity.avatarUrl, pictureLeftHolde1r.avatarView,
					placeHolderLeft);

			// 显示时间
			bindTime(pictureLeftHolde1r.timeLayout, pictureLeftHolde1r.timeView,
					msgPictEntity, position);

			if (msgPictEntity.emoticon == 1) {
				// 显示默认表情
				pictureLeftHolde1r.emoticonView.setVisibility(View.VISIBLE);
				pictureLeftHolde1r.emoticonView
						.setImageResource(R.drawable.pic_icon);

				pictureLeftHolde1r.imageView.setVisibility(View.GONE);

				// gif动态图标
				loadImage(2, msgPictEntity.emoticonUrl,
						msgPictEntity.emoticonLocalPath,
						pictureLeftHolde1r.emoticonView, R.drawable.pic_icon);

			} else {

				// 图像显示
				pictureLeftHolde1r.imageView.setVisibility(View.VISIBLE);
				// Unlike the right-hand case, the visible imageView itself is reset to the
				// placeholder before loading.
				pictureLeftHolde1r.imageView
						.setImageResource(R.drawable.pic_icon);

				pictureLeftHolde1r.emoticonView.setVisibility(View.GONE);
				// 图像
				loadImage(2, msgPictEntity.imageUrl,
						msgPictEntity.localPath,
						pictureLeftHolde1r.imageView, R.drawable.pic_icon);

			}

			// 大图显示
			setPictureClickListener(pictureLeftHolde1r.imageView, msgPictEntity);

			break;
		case ACTION_MESSGE:
			// The action row builds its holder without the try block used by the other cases; its
			// tag is set after binding, further below.
			ActionMessage actionMessage = (ActionMessage) entity;
			SystemHolder systemHolder = null;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.xn_chatting_item_msg_system, null);

				systemHolder = new SystemHolder();

				//时间显示
				systemHolder.timeView = (TextView) convertView
						.findViewById(R.id.tv_systemmsg_sendtime);

				//内容显示
				systemHolder.contentView = (TextView) convertView
						.findViewById(R.id.tv_systemmsg_text);
			} else {
				systemHolder = (SystemHolder) convertView.getTag();
			}

			//时间显示
			bindTime(null, systemHolder.timeView, actionMessage, position);

			// Solution codes other than 51, 53, 511 and 56 leave the content text empty.
			String actionText = "";
			TextView textView = systemHolder.contentView;
			if (actionMessage.solutionCode == 51) {//邀请
				actionText = "您的评价邀请已成功发出";
			} else if (actionMessage.solutionCode == 53) {//提交
				actionText = "您的评价已提交！";
			} else if (actionMessage.solutionCode == 511) {
				//结果显示
				String resultMessage = DensityUtil.getSolutionText(actionMessage.solutionCode)
						+ ";";

				//解决是否处理问题部分
				if (resultMessage == null || resultMessage.trim().length() == 0) {
					resultMessage = "";
				}

				//建议
				String suggesions = "\n建议：" + actionMessage.evaluateText;
				// The suggestion line appears only when evaluateText has non-blank text. The final
				// text is "评价结果：" plus the rating text, ";", the solution text with its ";", and
				// then the suggestion, if any.
				if (actionMessage.evaluateText == null
						|| actionMessage.evaluateText.trim().length() == 0) {
					suggesions = "";
				}

				//评价结果
				actionText = "评价结果："
						+ DensityUtil.getRatingText(actionMessage.rating)
						+ ";"
						+ resultMessage + suggesions;
			} else if (actionMessage.solutionCode == 56) {
				actionText = "您已经接收访客, 可进行咨询会话";
			}

			//设置内容显示
			textView.setText(actionText);

			//设置缓存
			convertView.setTag(systemHolder);

			// The tag is set on both new and reused views, so a freshly inflated action row
			// carries its holder from here on.
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * 更新发送状态
	 */
	private void updateSendState(final ChatMessage entity, final ProgressBar progressBar,
			final ImageView failedView) {
		// Returns without changing anything when a view is missing; status 6, and any value not
		// handled below, also leave both views as they were.
		if (null == entity || progressBar == null || failedView == null)
			return;

		// Status 0 and 1 show the spinner, 2 hides both views, and 3 shows the failed icon with a
		// retry click.
		if (entity.status == 6) {
			return;
		}

		switch (entity.status) {
		case 0:
			progressBar.setVisibility(View.VISIBLE);
			failedView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			progressBar.setVisibility(View.VISIBLE);
			failedView.setVisibility(View.INVISIBLE);
			break;
		case 2:
			progressBar.setVisibility(View.INVISIBLE);
			failedView.setVisibility(View.INVISIBLE);
			break;
		case 3:
			progressBar.setVisibility(View.INVISIBLE);
			failedView.setVisibility(View.VISIBLE);
			// The retry marks the message for resending and asks the session manager to resend it
			// in the current session, then shows the spinner at once; the next bind reflects
			// whatever status the message has by then.
			failedView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 重发
					entity.resend = true;
					ChatSessionManager.getInstance().resendMessage(
							ChatController.getInstance().getCurrentSessionId(),
							entity);

					progressBar.setVisibility(View.VISIBLE);
					failedView.setVisibility(View.INVISIBLE);

				}
			});
			break;
		}
	}

	/**
	 * 加载图片
	 * @param imageStyle
	 * @param localImageDir
	 * @param remoteImageUrl
	 * @param imagView
	 * @param placeHolder
	 */
	private void loadImage(int imageStyle, String localImageDir,
			String remoteImageUrl, ImageView imagView, int placeHolder) {

		// The remote URL is the source whenever it is non-null, even if blank; the local path is
		// still passed separately. Example: URL null with local "/s/a.png" makes "/s/a.png" the
		// source.
		String imageSource = null;
		if (remoteImageUrl == null) {
			imageSource = localImageDir;
		} else {
			imageSource = remoteImageUrl;
		}

		// The same placeholder is passed for both placeholder slots of display.
		ImageLoader.getInstance(context).display(imageStyle, localImageDir,
				imageSource, imagView, null, placeHolder, placeHolder, null);
	}

	/**
	 * 设置图片显示参数
	 * @param webView
	 */
	private void setupWebView(final WebView webView) {
		// Wide viewport plus overview mode scale the loaded page to the view width, and
		// LOAD_NO_CACHE makes every load skip the WebView cache.
		if (webView != null) {
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setCacheMode(
					android.webkit.WebSettings.LOAD_NO_CACHE);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					// The view turns visible 200 ms after the page finishes, and each bind hides
					// it first, so a reused row does not show its earlier gif in the meantime.
					webView.postDelayed(new Runnable() {

						@Override
						public void run() {
							//配置显示gif
							webView.setVisibility(View.VISIBLE);
						}
					}, 200);

					super.onPageFinished(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Link navigation stays inside this WebView; returning true marks the URL as
					// handled here.
					view.loadUrl(url);
					return true;
				}

			});
			// Starts the view on a blank page until loadGif supplies content.
			webView.loadUrl("about:blank");
		}
	}

	/**
	 * 加载动态表情
	 * @param imageurl
	 * @param imagelocaldir
	 * @param webView
	 */
	private void loadGif(String imageurl, String imagelocaldir, WebView webView) {
		if (webView != null) {
			// Style 5 is used for gifs, with the URL before the local path and the WebView in
			// place of an ImageView; a null view makes this a no-op.
			ImageLoader.getInstance(context).display(5,
					imageurl, imagelocaldir, null, webView, 0, 0, null);
		}

	}

	/**
	 * 动态图标点击显示大图
	 * @param gifView
	 * @param gifEntity
	 */
	private void setPictureTouchListener(WebView gifView,
			final ChatPictureMsg gifEntity) {

		// The tap is detected by hand on the WebView: DOWN records the time and UP opens the
		// viewer when at most 1000 ms have passed. Example: DOWN at t and UP at t+800 opens it, UP
		// at t+1500 does not. Returning false lets the WebView still handle the events.
		if (gifView != null && gifEntity != null) {
			gifView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						pressStartTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_UP:
						pressEndTime = System.currentTimeMillis();
						// 按下不超过1秒时显示大图
						if (pressEndTime - pressStartTime <= 1000) {
							Intent intent = new Intent(context,
									ShowPictureActivity.class);

							// Blank fields are sent as "unknown". picturesource carries the local
							// emoticon path and picturelocal carries the emoticon URL.
							if (gifEntity.pictureType != null
									&& gifEntity.pictureType.trim().length() != 0) {
								intent.putExtra("picturetype",
										gifEntity.pictureType);
							} else {
								intent.putExtra("picturetype", "unknown");
							}

							if (gifEntity.emoticonLocalPath != null
									&& gifEntity.emoticonLocalPath.trim()
											.length() != 0) {
								intent.putExtra("picturesource",
										gifEntity.emoticonLocalPath);
							} else {
								intent.putExtra("picturesource", "unknown");
							}

							if (gifEntity.emoticonUrl != null
									&& gifEntity.emoticonUrl.trim().length() != 0) {
								intent.putExtra("picturelocal",
										gifEntity.emoticonUrl);
							} else {
								intent.putExtra("picturelocal", "unknown");
							}
							context.startActivity(intent);
						}
						break;
					default:
						break;
					}
					return false;
				}
			});
		}

	}

	/**
	 * 静态图片点击显示大图
	 * @param image
	 * @param imageMsgEntity
	 */
	private void setPictureClickListener(ImageView image,
			final ChatPictureMsg imageMsgEntity) {

		// A plain click suffices for ImageView. It sends the same three extras, filled from the
		// same emoticon fields, as the gif touch listener.
		if (image != null && imageMsgEntity != null) {
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ShowPictureActivity.class);

					if (imageMsgEntity.pictureType != null
							&& imageMsgEntity.pictureType.trim().length() != 0) {
						intent.putExtra("picturetype", imageMsgEntity.pictureType);
					} else {
						intent.putExtra("picturetype", "unknown");
					}

					if (imageMsgEntity.emoticonLocalPath != null
							&& imageMsgEntity.emoticonLocalPath.trim().length() != 0) {
						intent.putExtra("picturesource",
								imageMsgEntity.emoticonLocalPath);
					} else {
						intent.putExtra("picturesource", "unknown");
					}

					if (imageMsgEntity.emoticonUrl != null
							&& imageMsgEntity.emoticonUrl.trim().length() != 0) {
						intent.putExtra("picturelocal",
								imageMsgEntity.emoticonUrl);
					} else {
						intent.putExtra("picturelocal", "unknown");
					}
					context.startActivity(intent);

				}
			});

		}

	}

	/**
	 * 显示时间
	 * @param timelayout
	 * @param timeTextView
	 * @param entry
	 * @param position
	 */
	private void bindTime(RelativeLayout timelayout, TextView timeTextView,
			ChatMessage entry, int position) {

		// A null or blank time hides the time container, or the text view itself when there is no
		// container, which is the case for action rows.
		if (timeTextView == null || entry == null)
			return;

		String time = formatTime(entry.timestamp + "", position, messages);
		if (time == null || time.trim().length() == 0) {
			// The text is still overwritten when hiding, so a reused row loses its previous time.
			timeTextView.setText(time);
			if (timelayout != null) {
				timelayout.setVisibility(View.GONE);
			} else {
				timeTextView.setVisibility(View.GONE);
			}
		} else {
			if (timelayout != null) {
				timelayout.setVisibility(View.VISIBLE);
			} else {
				timeTextView.setVisibility(View.VISIBLE);
			}
			timeTextView.setText(time);
		}
	}

	/**
	 * 显示聊天时间
	 * @param time
	 * @param position
	 * @param messages
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime(String time, int position,
			List<ChatMessage> messages) {

		// Null means no time is shown for this message; bindTime reads it that way.
		String resutTime = null;

		if (messages == null)
			return resutTime;

		if (position < 0)
			return resutTime;

		// 上条消息
		ChatMessage preMsgInfo = null;
		// 时间
		long preTime = 0;
		// The previous message comes from the full list (position is a message index), so the
		// first visible row still compares against an older, hidden message.
		if (position != 0) {
			preMsgInfo = messages.get(position - 1);
		}

		if (preMsgInfo != null) {
			preTime = preMsgInfo.timestamp;
		}

		long currentTime = Long.parseLong(time);

		// 至少间隔30秒
		if (position != messages.size() - visibleCount) {
			long interval = currentTime - preTime;
			if (preTime == 0 || interval < 30 * 1000) {
				return resutTime;
			}
		}

		// The date part is compared as year-month-day, for example "2024-03-07".
		Long currTime = Long.parseLong(time);

		// 格式：月-日 时:分
		resutTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(
				currTime));
		// 日
		String currData = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
				currTime));

		// When the date matches today's, only "HH:mm" is shown.
		try {
			Date nowTime = new Date(System.currentTimeMillis());
			SimpleDateFormat sdFormatter = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");

			// Now is formatted and parsed back; only its yyyy-MM-dd string matters. A match gives
			// "HH:mm", otherwise "MM-dd HH:mm" remains, and the same remains if parsing throws.
			Date d = sdFormatter.parse(sdFormatter.format(nowTime));
			// 获取系统当前时间戳
			long cmpTime = Long.parseLong(d.getTime() + "");
			// 当前日期的日
			String cmpDate = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(cmpTime));
			// 日期（日）相同
			if (currData.equals(cmpDate)) {
				// 时:分
				resutTime = new SimpleDateFormat("HH:mm").format(new Date(
						currTime));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resutTime;
	}

	/**
	 * 显示语音长度
	 * @param voiceLayout
	 * @param voiceLengthView
	 * @param voiceMessage
	 */
	private void bindVoiceLength(RelativeLayout voiceLayout,
			TextView voiceLengthView, VoiceMessage voiceMessage) {

		// Nothing is resized or labelled unless the layout, the label and the message are all
		// present.
		if (voiceLayout == null || voiceLengthView == null
				|| voiceMessage == null)
			return;

		ViewGroup.LayoutParams vl = voiceLayout.getLayoutParams();

		// A zero length leaves the bubble's width as it is.
		if (voiceMessage.voiceLength != 0) {

			int maxslength = 60;

			// Lengths are clamped to 60 s, and the clamp is written back into the message.
			if (voiceMessage.voiceLength >= maxslength) {
				voiceMessage.voiceLength = maxslength;
			}
			// Width in dp is 60 plus 0.4 of the screen width in dp, scaled by length/60. Example:
			// a 360 dp screen gives 144; 30 s gives 60 + 72 = 132 dp, 60 s gives 204 dp, 1 s gives
			// 62 dp.
			float len = DensityUtil.px2dip(context,
					DensityUtil.getScreenSize(context)[0]) * 8f / 20f;
			float ratio = ((float) voiceMessage.voiceLength) / maxslength;
			len = 60 + len * ratio;
			vl.width = DensityUtil.dip2px(context, (int) len);
			voiceLayout.setLayoutParams(vl);
		}

		// 显示语音时长标题
		if (voiceMessage.voiceLength == 0
				|| !URLUtil.isNetworkUrl(voiceMessage.voiceMp3Url)) {
			// The label is blank when the length is 0 or the mp3 URL is not an http(s) URL;
			// otherwise it reads like "15″ ".
			voiceLengthView.setText("");
		} else {
			voiceLengthView.setText(voiceMessage.voiceLength + "″ ");
		}
	}

	/**
	 * 点击下载并播放语音
	 * @param type
	 * @param voiceLayout
	 * @param voiceIconView
	 * @param voiceMessage
	 * @param position
	 */
	private void bindVoice(final int type, RelativeLayout voiceLayout,
			final ImageView voiceIconView, final VoiceMessage voiceMessage,
			final int position) {
		// The icon is first set to idle or animated from the shared state, then the click handler
		// plays the clip from the best source it finds.
		if (voiceLayout == null || voiceIconView == null || voiceMessage == null)
			return;

		final String url = voiceMessage.voiceUrl;

		// 语音文件名
		final String fileName = voiceMessage.msgId + ".amr";
		// 语音下载路径
		String downloadlocaldir = null;

		// 语音播放路径
		if (url == null || url.trim().length() == 0) {
			// Without a remote URL the play path is the message's own local file; otherwise it is
			// the xn_audio_dir entry plus msgId and ".amr". Example: msgId "m1" gives dir +
			// "m1.amr".
			downloadlocaldir = voiceMessage.voiceLocalPath;
		} else {
			downloadlocaldir = ChatManager.getInstance().getUrlMap()
					.get("xn_audio_dir")
					+ fileName;
		}

		final String localPath = downloadlocaldir;

		XnLog.info("点击播放语音", "1，downloadlocaldir=" + downloadlocaldir);

		// 不是当前播放的语音
		if (!playingPath.equals(downloadlocaldir)) {
			if (type == VOICE_RIGHT) {
				voiceIconView.setImageResource(R.drawable.qz);
			} else if (type == VOICE_LEFT) {
				voiceIconView.setImageResource(R.drawable.df3);
			}
		} else {
			// 当前语音仍然在播放
			if (playing) {
				if (type == VOICE_RIGHT) {
					voiceIconView.setImageResource(R.drawable.voice_anim);
				} else if (type == VOICE_LEFT) {
					voiceIconView.setImageResource(R.drawable.voice_leftanim);
				}
				// The cast depends on voice_anim and voice_leftanim being animation drawables.
				AnimationDrawable animation = (AnimationDrawable) voiceIconView
						.getDrawable();
				animation.start();
				this.animation = animation;
				animationView = voiceIconView;
			}
		}

		// 点击播放语音
		voiceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap on the playing message stops it instead of restarting it.
				if (playing && playingPosition == position) {
					stopVoice(type);
				} else {
					playingPosition = position;

					//本地语音文件存在，创建MediaPlayer 播放
					if (voiceMessage.voiceLocalPath != null
							&& voiceMessage.voiceLocalPath.trim().length() != 0) {
						if (new File(voiceMessage.voiceLocalPath).exists()) {
							if (voiceIconView != null
									&& voiceMessage.voiceLocalPath != null) {
								//本地语音播放
								stopVoice(type);
								if (type == VOICE_RIGHT) {
									voiceIconView
											.setImageResource(R.drawable.voice_anim);
								} else if (type == VOICE_LEFT) {
									voiceIconView
											.setImageResource(R.drawable.voice_leftanim);
								}

								AnimationDrawable animation = (AnimationDrawable) voiceIconView
										.getDrawable();
								animation.start();
								try {
									// Each playback gets a new MediaPlayer. The earlier one is
									// stopped by the stopVoice call above and released here.
									player.release();
									player = new MediaPlayer();
									player.setDataSource(voiceMessage.voiceLocalPath);
									player.prepare();
									player.start();
									playing = true;
									// Recording the path lets later binds find the playing row
									// again.
									playingPath = voiceMessage.voiceLocalPath;
									animationView = voiceIconView;
									ChatMessageAdapter.this.animation = animation;
									
									// Remembered so stopDefaultVoice can pick the idle icon for
									// the clip's side.
									defaultVoiceType = type;
									
									// Completion stops the shared animation and resets whichever
									// view animationView holds at that moment.
									player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(
												MediaPlayer mp) {
											if (playing) {
												playing = false;
											}

											ChatMessageAdapter.this.animation.stop();
											if (type == VOICE_RIGHT) {
												animationView
														.setImageResource(R.drawable.qz);
											} else if (type == VOICE_LEFT) {
												animationView
														.setImageResource(R.drawable.df3);
											}
										}
									});
								} catch (Exception e) {
									// On a playback error, the animation is stopped and the icon
									// is reset to the qz drawable, whichever side the row is on.
									XnLog.info("Exception ", e.toString());
									try {
										if (ChatMessageAdapter.this.animation != null) {
											ChatMessageAdapter.this.animation
													.stop();
										}
										// 恢复语音图标
										if (ChatMessageAdapter.this.animationView != null)
											ChatMessageAdapter.this.animationView
													.setImageResource(R.drawable.qz);
									} catch (Exception e1) {
										XnLog.info("Exception ", e1.toString());
										Toast.makeText(
												context,
												context.getResources()
														.getString(
																R.string.xn_toast_filempty),
												Toast.LENGTH_SHORT);
									}
								}
							}
							// Once a local file exists, the tap ends here whether or not playback
							// started, so no download is tried.
							return;
						}
					}

					// 已经下载，直接播放
					if (downloadedPaths.containsKey(url)) {
						String audioPath = downloadedPaths.get(url);
						if (voiceIconView != null && audioPath != null) {
							stopVoice(type);
							if (type == VOICE_RIGHT) {
								voiceIconView
										.setImageResource(R.drawable.voice_anim);
							} else if (type == VOICE_LEFT) {
								voiceIconView
										.setImageResource(R.drawable.voice_leftanim);
							}

							AnimationDrawable animation = (AnimationDrawable) voiceIconView
									.getDrawable();
							animation.start();
							try {
								player.release();
								player = new MediaPlayer();
								player.setDataSource(audioPath);
								player.prepare();
								player.start();
								playing = true;
								playingPath = audioPath;
								animationView = voiceIconView;
								ChatMessageAdapter.this.animation = animation;
								
								defaultVoiceType = type;

								player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										if (playing) {
											playing = false;
										}

										ChatMessageAdapter.this.animation.stop();
										if (type == VOICE_RIGHT) {
											animationView
													.setImageResource(R.drawable.qz);
										} else if (type == VOICE_LEFT) {
											animationView
													.setImageResource(R.drawable.df3);
										}
									}
								});
							} catch (Exception e) {
								XnLog.info("Exception ", e.toString());
								try {
									if (ChatMessageAdapter.this.animation != null) {
										ChatMessageAdapter.this.animation
												.stop();
									}
									// 恢复语音图标
									if (ChatMessageAdapter.this.animationView != null) {
										ChatMessageAdapter.this.animationView
												.setImageResource(R.drawable.qz);
									}
								} catch (Exception e1) {
									XnLog.info("Exception ", e1.toString());
									Toast.makeText(
											context,
											context.getResources()
													.getString(
															R.string.xn_toast_filempty),
											Toast.LENGTH_SHORT);
								}
							}
						}
						return;
					}

					// 下载语音文件
					VoiceDownloadTask voiceDownloadTask = new VoiceDownloadTask(
							new VoiceDownloadTask.Callback() {
								@Override
								public void onDownloaded() {
									// localPath is the dir + msgId + ".amr" path worked out above
									// for a non-blank URL.
									downloadedPaths.put(url, localPath);

									if (voiceIconView != null && localPath != null) {
										stopVoice(type);
										if (type == VOICE_RIGHT) {
											voiceIconView
													.setImageResource(R.drawable.voice_anim);
										} else if (type == VOICE_LEFT) {
											voiceIconView
													.setImageResource(R.drawable.voice_leftanim);
										}

										AnimationDrawable animation = (AnimationDrawable) voiceIconView
												.getDrawable();
										animation.start();
										try {
											player.release();
											player = new MediaPlayer();
											player.setDataSource(localPath);
											player.prepare();
											player.start();
											playing = true;
											playingPath = localPath;
											animationView = voiceIconView;
											ChatMessageAdapter.this.animation = animation;
											
											defaultVoiceType = type;
											
											player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
												@Override
												public void onCompletion(
														MediaPlayer mp) {
													if (playing) {
														playing = false;
													}

													ChatMessageAdapter.this.animation.stop();
													if (type == VOICE_RIGHT) {
														animationView
																.setImageResource(R.drawable.qz);
													} else if (type == VOICE_LEFT) {
														animationView
																.setImageResource(R.drawable.df3);
													}
												}
											});
										} catch (Exception e) {
											XnLog.info("Exception ",
													e.toString());
											try {
												if (ChatMessageAdapter.this.animation != null) {
													ChatMessageAdapter.this.animation
															.stop();
												}
												// 恢复语音图标
												if (ChatMessageAdapter.this.animationView != null)
													ChatMessageAdapter.this.animationView
															.setImageResource(R.drawable.qz);
											} catch (Exception e1) {
												XnLog.info("Exception ",
														e1.toString());
												Toast.makeText(
														context,
														context.getResources()
																.getString(
																		R.string.xn_toast_filempty),
														Toast.LENGTH_SHORT);
											}
										}
									}
								}
							});

					// The task receives the URL and the file name as its two parameters.
					String[] data = new String[2];
					data[0] = url;
					data[1] = fileName;
					// An AsyncTask is started through the instrumentation helper; any other task
					// type is executed directly.
					if (!(voiceDownloadTask instanceof AsyncTask)) {
						voiceDownloadTask.execute(data);
					} else {
						NBSAsyncTaskInstrumentation.execute(
								(AsyncTask) voiceDownloadTask, data);
					}
				}
			}
		});
	}

	/**
	 * 停止播放
	 */
	public final void stopVoice(int type) {
		// Only acts while something plays. The player is stopped but not released; the next
		// playback start releases it.
		if (playing) {
			if (player.isPlaying()) {
				player.stop();
			}
			playing = false;
			animation.stop();

			// Type picks the idle icon: qz for right-hand rows, df3 for left-hand rows; other
			// values only stop the animation.
			if (type == VOICE_RIGHT) {
				animationView.setImageResource(R.drawable.qz);
			} else if (type == VOICE_LEFT) {
				animationView.setImageResource(R.drawable.df3);
			}
		}
	}

	/**
	 * For callers that do not know the row; it uses the side of the clip started last.
	 */
	public final void stopDefaultVoice() {
		stopVoice(defaultVoiceType);
	}

	/**
	 * 设置拷贝监听
	 * @param contentView
	 * @param type
	 * @param position
	 */
	private void setCopyListener(TextView contentView, final int type,
			final int position) {

		// A long press opens a small popup with a copy button just above the text.
		if (contentView == null)
			return;

		contentView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View textView) {
				if (textView != null) {
					LayoutInflater pop = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View popwindow = pop.inflate(
							R.layout.xn_popupwindow_copy, null);

					final PopupWindow window = new PopupWindow(popwindow,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					// Focusable with a background drawable and outside touches enabled, so a touch
					// outside the popup dismisses it.
					window.setFocusable(true);
					window.setOutsideTouchable(true);
					window.update();
					window.setBackgroundDrawable(new BitmapDrawable());

					// 坐标
					int[] pos = new int[2];
					// The view's screen position plus the popup's measured size (unconstrained,
					// before it is shown) give the placement.
					textView.getLocationOnScreen(pos);
					// 窗体大小
					popwindow.measure(View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
							.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

					int popupHeight = popwindow.getMeasuredHeight();
					int popupWidth = popwindow.getMeasuredWidth();

					int x = 0;
					int y = 0;

					// Both sides centre the popup over the text. Example: text at x 100, width
					// 200, popup width 80 gives x = 160; top 500 and popup height 100 give y =
					// 420.
					if (type == 0) {
						x = pos[0] - popupWidth / 2 + textView.getWidth() / 2;
					} else if (type == 1) {
						x = pos[0] - popupWidth / 2 + textView.getWidth() / 2;
					}
					y = pos[1] - popupHeight * 4 / 5;

					window.showAtLocation(textView, Gravity.TOP
							| Gravity.LEFT, x, y);

					Button copy = (Button) popwindow
							.findViewById(R.id.btn_copytext);

					copy.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//前长按view不等于当前长按view,并且前长按view不为空
							if (copiedPosition != position
									&& copiedView != null) {
								//设置聊天内容透明背景
								String txt = copiedView.getText().toString();
								SpannableStringBuilder style2 = new SpannableStringBuilder(
										txt);
								BackgroundColorSpan bgSpan2 = new BackgroundColorSpan(
										context.getResources().getColor(
												R.color.xn_transparent));
								style2.setSpan(bgSpan2, 0, txt.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								copiedView.setText(txt);
							}
							//显示当前长按view红色文字
							String txt = ((TextView) textView).getText()
									.toString();
							// The whole text of the pressed view turns red, and its trimmed text
							// goes to the clipboard.
							SpannableStringBuilder style = new SpannableStringBuilder(
									txt);
							ForegroundColorSpan fgSpan = new ForegroundColorSpan(
									context.getResources().getColor(
											R.color.xn_red));
							style.setSpan(fgSpan, 0, txt.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							ClipboardManager copy = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							//设置红色文字
							((TextView) textView).setText(style);
							copy.setText(txt.trim());

							// The pair is kept so the next copy can reset this view.
							copiedPosition = position;
							copiedView = (TextView) textView;
							window.dismiss();
						}
					});
				}
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}

	/**
	 * 设置文本内容
	 * @param contentView
	 * @param textMsgEntity
	 */
	private void bindText(TextView contentView, final TextMessage textMsgEntity) {
		// Nothing is bound without a view or a message; empty text clears the view.
		if (contentView == null)
			return;

		if (textMsgEntity == null) {
			return;
		}

		if (TextUtils.isEmpty(textMsgEntity.text)) {
			contentView.setText("");
		} else {
			// The link path runs when there is no config, the keyword is blank, or the text does
			// not contain it.
			if (config == null
					|| config.keyword == null
					|| config.keyword.trim().length() == 0
					|| textMsgEntity.text.contains(config.keyword) == false) {
				// Setting the text with autolink on creates URL spans, which are then replaced by
				// LinkSpan at the same ranges so link taps go through LinkSpan.onClick. Face
				// images are parsed in afterwards.
				contentView.setAutoLinkMask(Linkify.ALL);
				contentView.setOnClickListener(null);
				contentView.setText(textMsgEntity.text);
				if (contentView != null) {
					CharSequence text = contentView.getText();
					if (text instanceof Spannable) {
						int end = text.length();
						Spannable sp = (Spannable) contentView.getText();
						URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						// Removes the spans copied from the text so only the LinkSpans and face
						// spans remain.
						style.clearSpans();// should clear old spans
						for (URLSpan url : urls) {
							LinkSpan myURLSpan = new LinkSpan(url.getURL());
							style.setSpan(myURLSpan, sp.getSpanStart(url),
									sp.getSpanEnd(url),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						SpannableStringBuilder emotion = FaceManager
								.getInstance().parseFaces(context, style);
						// Autolink is off while the built text is set so Linkify does not replace
						// the LinkSpans, and back on so the next plain setText links again.
						contentView.setAutoLinkMask(0);
						contentView.setText(emotion);
						contentView.setAutoLinkMask(Linkify.ALL);
					}
				}
			} else {

				// In keyword mode links are off and a tap on the whole text reports the keyword
				// fragment to the message listener.
				contentView.setAutoLinkMask(0);
				contentView.setFocusable(true);
				contentView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// The fragment runs from the first occurrence of the keyword up to the
							// next space, or to the end. Example: "see order:123 now" with keyword
							// "order:" gives "order:123".
							String tempString = textMsgEntity.text
									.substring(
											textMsgEntity.text
													.indexOf(config.keyword));
							if (tempString.contains(" ")) {
								tempString = tempString.substring(0, tempString
										.indexOf(" "));
							}

							if (ChatEventDispatcher.getInstance().messageListener != null) {
								ChatEventDispatcher.getInstance().messageListener
										.onSessionEvent(tempString, config.keyword);
							}
						} catch (Exception e) {
							// Any failure while extracting or dispatching is shown as a short
							// toast.
							Toast.makeText(
									context,
									context.getResources()
											.getString(
													R.string.xn_tt_openspecifiedactivity_fail),
									Toast.LENGTH_SHORT).show();
						}

					}
				});

				// 关键字高亮显示
				contentView.setText(FaceManager.getInstance()
						.highlightKeyword(context, textMsgEntity.text, config.keyword));
			}
		}
	}

	//内联类，动作消息
	final class SystemHolder {
		public TextView timeView;
		public TextView contentView;
	}

	//文本消息
	final class TextRightHolder {
		public TextView timeView;//时间 
		public TextView contentView;//内容
		public ProgressBar progressBar;//发送进度条
		public ImageView failedView;//重发按钮 
		/**
		 * Hidden by bindTime when this message shows no time.
		 */
		public RelativeLayout timeLayout;
		public CustomImageView avatarView;//头像
	}

	//文本消息
	final class TextLeftHolder {
		public TextView timeView;
		public TextView nameView;//呢称
		public TextView contentView;//内容显示
		public CustomImageView avatarView;//头像
		public RelativeLayout timeLayout;
	}

	/**
	 * 链接文本
	 */
	private final class LinkSpan extends URLSpan {

		/**
		 * The URL is also kept in the span's own field, which onClick reads.
		 */
		public LinkSpan(String url) {
			super(url);
			this.url = url;
		}

		/** The url. */
		private String url;

		/**
		 * 点击链接时调用
		 *
		 * @param widget the widget
		 */
		@Override
		public final void onClick(View widget) {

			Context ctx = widget.getContext();

			boolean isCustmorIntercept = false;

			// Blank links do nothing.
			if (url == null || url.trim().length() == 0) {
				return;
			}

			//解析链接类型，交给客户回调处理
			if (config != null && config.clickUrlToShowType == 1) {
				int urlType = 0;//url类型，0默认，1http，2email，3phone      
				if (URLUtil.isNetworkUrl(url)) {
					urlType = 1;
				} else if (Utils.isEmail(url)) {
					urlType = 2;
				} else if (Utils.isPhoneNumber(url.replace("tel:", ""))) {
					urlType = 3;
				}

				if (ChatEventDispatcher.getInstance().messageListener != null) {
					ChatEventDispatcher.getInstance().messageListener.onStatusChanged(
							urlType, url.replace("tel:", ""));
				}

				//客户消费掉超链接
				isCustmorIntercept = true;
			}

			if (isCustmorIntercept == false) {
				// Otherwise http(s) links open in the in-app browser activity through the
				// "urlintextmsg" extra, and other schemes go to an ACTION_VIEW intent.
				if (URLUtil.isNetworkUrl(url)) {
					Intent intent = new Intent(ctx,
							XNExplorerActivity.class);
					intent.putExtra("urlintextmsg", url);
					ctx.startActivity(intent);
				} else {
					// 调用系统浏览器
					Uri uri = Uri.parse(getURL());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// The browser application-id extra carries this app's package name.
					it.putExtra("com.android.browser.application_id", ctx.getPackageName());
					ctx.startActivity(it);
				}
			}
		}
	}

	/**
	 * gif图片消息（右侧）
	 */
	final class GifRightHolder {
		public TextView timeView;
		public ProgressBar progressBar;
		public ImageView failedView;
		/**
		 * Shows the gif page; it is hidden on each bind until its page finishes loading.
		 */
		public WebView gifView;
		public RelativeLayout timeLayout;
		public ImageView avatarView;
		public RelativeLayout pictureLayout;
	}

	final class VoiceRightHolder {
		public TextView timeView;
		public TextView lengthView;
		public ProgressBar progressBar;
		public ImageView failedView;
		public CustomImageView avatarView;
		public RelativeLayout timeLayout;
		/**
		 * Switched between idle and animated drawables by bindVoice and stopVoice.
		 */
		public ImageView voiceIcon;
		public RelativeLayout voiceLayout;
	}

	final class ImageRightHolder {
		public TextView timeView;
		public ProgressBar progressBar;
		public ImageView failedView;
		public ImageView imageView;
		public CustomImageView avatarView;
		public RelativeLayout timeLayout;
		/**
		 * Shown instead of imageView when the message is an emoticon.
		 */
		public ImageView emoticonView;
	}

	/**
	 * gif图片消息（左侧）
	 */
	final class GifLeftHolder {
		public TextView timeView;
		public TextView nameView;
		public ImageView avatarView;
		public RelativeLayout timeLayout;
		public WebView gifView;
		public RelativeLayout pictureLayout;
	}

	final class VoiceLeftHolder {
		public TextView timeView;
		public TextView nameView;
		public RelativeLayout timeLayout;
		/**
		 * Left-hand voice icon; idle is df3 and playing is voice_leftanim.
		 */
		public ImageView voiceIcon;
		public CustomImageView avatarView;
		public RelativeLayout voiceLayout;
		public TextView lengthView;
	}

	final class ImageLeftHolder {
		public TextView timeView;
		public CustomImageView avatarView;
		public RelativeLayout timeLayout;
		public TextView nameView;
		public ImageView imageView;
		/**
		 * Shown instead of imageView when the message is an emoticon; the two are never visible
		 * together after a bind.
		 */
		public ImageView emoticonView;
	}
}
