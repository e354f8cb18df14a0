/*
 * Turns a press-and-hold button into a voice-message recorder with a floating dialog. On
 * ACTION_DOWN it creates the dialog and an AudioRecorder, starts recording, and launches a
 * background thread that posts a message to a main-thread Handler every 100 ms. The thread sends
 * volume updates for the first 50 s, a countdown from 50 to 60 s, and a stop at 60 s; on its
 * second pass it checks whether the file has data. Lifting the finger posts the same stop message,
 * which sends the file through ChatSessionManager unless the finger slid up over 100 px, the
 * gesture was cancelled, or the recording lasted under one second. The volatile state and the
 * recordThread identity keep the worker and the handler in step, and init must run before any
 * touch is handled.
 */
package cn.xiaoneng.voice;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.xiaoneng.client.ErrorListener;
import cn.xiaoneng.api2.ChatSessionManager;
import cn.xiaoneng.chat2.ChatController;
import cn.xiaoneng.chat2.ChatEventDispatcher;
import cn.xiaoneng.net.XnLog;
import com.sdk.res.R;

import java.io.File;

public final class VoiceButtonController {
 
	/**
	 * Created lazily on the first getInstance call, with no synchronization.
	 */
	private static VoiceButtonController instance = null;
	Context context;
	private ImageView volumeImage;
	private ImageView cancelImage;
	private Dialog recordDialog;
	private AudioRecorder audioRecorder;
	private Button talkButton;
	/**
	 * The worker loop compares this field with its own thread, so clearing it in resetRecording
	 * ends the loop.
	 */
	private volatile Thread recordThread;
	private File audioFile;
	/**
	 * Only idle and recording are ever assigned; the handler and the worker test the literal 1 for
	 * recording.
	 */
	private static final int stateIdle = 0;
	private static final int stateRecording = 1;
	private static final int stateShort = 2;
	private static final int stateSending = 3;
	private static final int stateCancel = 4;
	private static final int stateError = 5;
	public volatile int state = 0;
	/**
	 * startY minus currentY gives the upward slide, and more than 100 px means cancel.
	 */
	private float startY;
	private float currentY;
	private String audioPath = null;
	private float recordSeconds = 0f;
	public long recordStartTime = 0;	// 录音开始时间
	/**
	 * Set to 1 when startup throws, which stops move tracking and the capture of the release
	 * position.
	 */
	private int errorFlag = 0;
	private String targetId = null;
	/**
	 * True only after ACTION_CANCEL, which makes the handler drop a recording that was otherwise
	 * long enough to send.
	 */
	private boolean cancelled = false;
	/**
	 * Indexed by seconds left in the final countdown, 0 through 9.
	 */
	private int[] volumeIcons = { 
			R.drawable.ll9, 
			R.drawable.ll8, 
			R.drawable.ll7, 
			R.drawable.ll6, 
			R.drawable.ll5, 
			R.drawable.ll4, 
			R.drawable.ll3, 
			R.drawable.ll2, 
			R.drawable.ll1, 
			R.drawable.ll0
	}; 
	
	public static VoiceButtonController getInstance() {
		if (instance == null)
			instance = new VoiceButtonController();
		return instance;
	}
	
	/**
	* @param context The target context
	* @param button the button view
	* @param targetId The user who receives the voice
	*/
	public final void init(Context context, Button button, String targetId) {
		
		this.targetId = targetId;
		this.talkButton = button;
		this.context = context;
		this.talkButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// If the current session has voice disabled, the event is consumed and nothing
				// happens.
				if (!ChatController.getInstance().getCurrentSession().voiceEnabled)
					return true;
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_DOWN: //手指按下
					cancelled = false;
					// Resetting the tick count makes the file check fire on the second pass of the
					// new recording.
					tickCount = 0;
					ChatEventDispatcher.getInstance().chatListener.onRecordStart();
					if (recordDialog != null && recordDialog.isShowing()) {
						recordDialog.dismiss();
						talkButton.setText(context.getResources().getString(R.string.xn_sdk_presstalk));
						talkButton.setBackgroundResource(R.drawable.record1);
					}
					errorFlag = 0;
					// A second press during a recording is ignored.
					if (state != stateRecording ) {
							try {
								createDialog();
								String fileName = String.valueOf(System.currentTimeMillis()) + "as";
								audioRecorder = new AudioRecorder(fileName);
								state = stateRecording;
								recordSeconds = 0f;
								// A null or blank path means storage was unavailable, so the
								// controller returns to idle and stops the recorder.
								if ((audioPath = audioRecorder.startRecording()) == null || audioPath.trim().length() == 0) {
									XnLog.warn( "start record failed!");
									talkButton.setText(context.getResources().getString(R.string.xn_sdk_presstalk));
									state = stateIdle;
									if (recordDialog.isShowing()) {
										recordDialog.dismiss();
										talkButton.setText(VoiceButtonController.this.context.getResources().getString(R.string.xn_sdk_presstalk));
										talkButton.setBackgroundResource(R.drawable.record1);
									}
									try {
										audioRecorder.stopRecording();
									} catch (Exception e) {
										
									}
									return true;
								}
								audioFile = new File(audioPath);
								// The dialog is not shown yet; message 3 shows it once the file
								// check passes.
								startRecordThread(context);
								startY = event.getY();
							} catch (Exception e) {
								errorFlag = 1;
								if (recordDialog.isShowing()) {
									recordDialog.dismiss();
									talkButton.setText(VoiceButtonController.this.context.getResources().getString(R.string.xn_sdk_presstalk));
									talkButton.setBackgroundResource(R.drawable.record1);
								}
								try {
									audioRecorder.stopRecording();
								} catch (Exception e1) {
									
								}
								Toast.makeText(context, context.getResources().getString(R.string.xn_toast_authority),Toast.LENGTH_SHORT).show();
							}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					cancelled = false;
					if (errorFlag == 0) {
						currentY = event.getY();
						// An upward move of more than 100 px swaps in the cancel image; for
						// example, startY 400 and currentY 250 give 150.
						if ((startY - currentY) > 100.0f) {
							volumeImage.setVisibility(View.GONE);
							cancelImage.setVisibility(View.VISIBLE);
						} else if ((startY - currentY) <= 100.0f) {
							volumeImage.setVisibility(View.VISIBLE);
							cancelImage.setVisibility(View.GONE);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					cancelled = false;
					if (errorFlag == 0)
						currentY = event.getY();
					// Stopping goes through the handler so that release and the 60 s timeout share
					// one path.
					if (handler != null)
						handler.sendEmptyMessage(0);
					talkButton.setText(context.getResources().getString(R.string.xn_sdk_presstalk));
					talkButton.setBackgroundResource(R.drawable.record1);
					break;
				case MotionEvent.ACTION_CANCEL:
					cancelled = true;
					if (errorFlag == 0)
						currentY = event.getY();
					if (handler != null)
						handler.sendEmptyMessage(0);
					talkButton.setText(context.getResources().getString(R.string.xn_sdk_presstalk));
					talkButton.setBackgroundResource(R.drawable.record1);
					break;
				default:
					cancelled = false;
					// Other actions dismiss the dialog and stop the recorder directly, without
					// changing state.
					if (recordDialog.isShowing()) {
						recordDialog.dismiss();
						talkButton.setText(VoiceButtonController.this.context.getResources().getString(R.string.xn_sdk_presstalk));
						talkButton.setBackgroundResource(R.drawable.record1);
					}
					try {
						audioRecorder.stopRecording();
					} catch (Exception e) {
						
					}
					break;
			}
			return true;
		}
	});
}
 
	final void createDialog() {
		recordDialog = new Dialog(context, R.style.DialogStyle);
		recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		recordDialog.setContentView(R.layout.xn_dialog_myvioce);
		volumeImage = ((ImageView) recordDialog.findViewById(R.id.dialog_img));
		cancelImage = ((ImageView) recordDialog.findViewById(R.id.dialog_img2));
		recordDialog.setCanceledOnTouchOutside(false);
		recordDialog.setCancelable(false);
	}
 
	final void showDialog() {
		if (recordDialog != null && !recordDialog.isShowing())
			recordDialog.show();
	}
 
	// 根据振幅切换音量图标
	final void updateVolumeIcon() {
		double amplitude = audioRecorder.getAmplitude();
		XnLog.info("振幅展示", "setDialogImage="+amplitude);
		// The bands are open intervals, so an amplitude of 10 or less, or exactly 1000, 3200 and
		// the like, leaves the icon unchanged; 4000 shows sy5.
		if (amplitude > 10 && amplitude < 1000)
			volumeImage.setImageResource(R.drawable.sy7);
		else if (amplitude > 1000 && amplitude < 3200) {
			volumeImage.setImageResource(R.drawable.sy6);
		} else if (amplitude > 3200 && amplitude < 5000)
			volumeImage.setImageResource(R.drawable.sy5);
		else if (amplitude > 5000 && amplitude < 8000)
			volumeImage.setImageResource(R.drawable.sy4);
		else if (amplitude > 8000 && amplitude < 14000)
			volumeImage.setImageResource(R.drawable.sy3);
		else if (amplitude > 14000 && amplitude < 20000)
			volumeImage.setImageResource(R.drawable.sy2);
		else if (amplitude > 20000)
			volumeImage.setImageResource(R.drawable.sy1);
	}
 
	/**
	 * Caches the countdown level shown last so the image is set only when the level changes.
	 */
	int currentLevel = -1;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: //结束录音
					// The worker can post several stop messages, and only the first while
					// recording acts on them.
					if (state == 1) {	// this ensures that the handler's messages are processed only one time
						state = stateIdle;
						recordSeconds = audioRecorder.stopRecording();
						resetRecording();
						// A recording slid up by more than 100 px is discarded here; message 4
						// dismisses its dialog later.
						if ((startY - currentY) <= 100.0f) {
							// Under one second the dialog shows the too-short image, and break
							// skips the button reset below.
							if (recordSeconds < 1f) {
								volumeImage.setImageResource(R.drawable.message_short);
								state = stateIdle;
								break;
							} else if (recordSeconds >= 1f) {
								if (recordDialog.isShowing())
									recordDialog.dismiss();
								// 用户已取消语音发送
								if (cancelled)								
									return;
								// 录音文件不存在或为空
								if (!audioFile.exists() || audioFile.length() == 0)									 
									return;
								// 发送语音消息
								ErrorListener record = new ErrorListener();
								record.path = audioPath;
								// Rounds to the nearest second and caps at 60, so 4.6 s becomes 5.
								int seconds = (int) (0.5f + recordSeconds);
								record.length = seconds > 60 ? 60 : seconds;
								ChatSessionManager.getInstance().sendVoiceMessage(targetId, record);
							}
						}
					}
					talkButton.setText(context.getResources().getString(R.string.xn_sdk_presstalk));
					talkButton.setBackgroundResource(R.drawable.record1);
					break;
				case 1:// 说话volume
					updateVolumeIcon();
					break;
				case 2:// 倒计时
					// This works out to elapsed whole seconds minus 50, so 53.7 s gives 10 - (60 -
					// 53) = 3. With no start time, -1 gives -51, which is clamped to 0.
					int backCount = 10 - (60 - (int) (recordStartTime <= 0 ? -1f : ((float)(System.currentTimeMillis() - recordStartTime)) / 1000f));
					if (backCount < 0)
						backCount = 0;
					int newLevel = backCount;
					// Levels above 9 stay pinned at the last icon.
					if (newLevel <= 9) {
						if (currentLevel != newLevel) {
							currentLevel = newLevel;
							volumeImage.setImageResource(volumeIcons[newLevel]);
						}
					} else if (currentLevel != 9) {
						currentLevel = 9;
						volumeImage.setImageResource(volumeIcons[9]);
					}
					break;
				case 3:// 录音语音可发送，给提示
					// Switches the button to the release prompt and shows the dialog.
					talkButton.setText(context.getResources().getString(R.string.xn_sdk_loosestop));
					talkButton.setBackgroundResource(R.drawable.record2);
					showDialog();
					break;
				case 4:// 录音结束，对话框消失
					if (recordDialog.isShowing())
						recordDialog.dismiss();
					break;
				case 5:// 权限报错
					Toast.makeText(context,
							context.getResources().getString(R.string.xn_toast_authority),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
 
	private int tickCount = 0;
	
	final void startRecordThread(Context context) {
		this.context = context;
		// resetRecording clears the field after each recording, so every recording gets a fresh
		// thread.
		if (recordThread == null)
			recordThread = new Thread(recordTask);
		recordThread.start();
	}
 
	final void resetRecording() {
		recordStartTime = 0;
		recordThread = null;
	}
	
	private Runnable recordTask = new Runnable() {
		public void run() {
			try {
				// The start time is set on the worker, and until then the countdown treats it as
				// unset.
				recordStartTime = System.currentTimeMillis();
				while (state == 1 && recordThread == Thread.currentThread()) {
	
					float seconds = recordStartTime <= 0l ? -1f : ((float)(System.currentTimeMillis() - recordStartTime)) / 1000f;
					
					//底层振幅影响ui更新-50s前声音振动回调
					if (seconds<50) {
						handler.sendEmptyMessage(1);// 说话volume
					} else if (seconds >= 50 && seconds < 60) {
						handler.sendEmptyMessage(2);// 倒计时
					} else if(seconds >= 60 || seconds < 0){
						handler.sendEmptyMessage(0);// 用户做了录制超时处理，任务结束
					}
	
					// 每隔多少ticks与文件大小共同决定是否能发送
					tickCount++;
					// About 100 ms in, a non-empty file shows the dialog; an empty or missing file
					// raises the permission toast.
					if (tickCount == 2) {
						if	(audioFile.exists() && audioFile.length() != 0)
							handler.sendEmptyMessage(3);// 录音语音可发送，给提示
						else
							handler.sendEmptyMessage(5);// 权限报错
					}
					Thread.sleep(100L);
				}
	
				// After the loop ends it waits 350 ms, then dismisses the dialog only if no newer
				// worker has replaced this one.
				Thread.sleep(350L);
				if (recordThread == null || recordThread == Thread.currentThread())
					handler.sendEmptyMessage(4);// 录音结束，对话框消失
			} catch (Exception e) {
				XnLog.warn(e.toString());
			} 
		} 
    }; 
        
	public final boolean isDialogShowing() {
		// Returns false before the first createDialog call.
		return recordDialog == null ? false : recordDialog.isShowing();
	} 
}
