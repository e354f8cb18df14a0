/*
 * Records microphone audio into an AMR-NB file and reports how long the recording ran. The
 * constructor builds the output path from the "xn_audio_dir" entry of ChatManager's URL map,
 * startRecording configures and starts the MediaRecorder, and stopRecording stops it and returns
 * the elapsed seconds. stopRecording releases the recorder, so one instance serves a single
 * recording. getAmplitude polls the level while the recorder has not yet been released.
 */
package cn.xiaoneng.voice;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import cn.xiaoneng.api2.ChatManager;
import cn.xiaoneng.net.XnLog;

import java.io.File;
import java.io.IOException;

/**
 * 声音录制
 */
public final class AudioRecorder{
    private MediaRecorder recorder ;
    private long startTime ;
    private String filePath;
    
    /**
     * @param fileName 文件名
     */
    public AudioRecorder(String fileName){
    	
       recorder = new MediaRecorder();
       startTime=0;
       String filename = fileName;
       // A name with no dot gets the ".amr" extension, so "12345as" becomes "12345as.amr"; a name
       // that already has a dot is used as given.
       if (!filename.contains("."))
          filename += ".amr";
       // The directory value is joined to the file name with no separator added, so that entry
       // must already end with one.
       filePath=ChatManager.getInstance().getUrlMap().get("xn_audio_dir")+filename;
    }
	/**
	 * 开始录制
	 * @return 返回文件全路径
	 * @throws IllegalStateException
	 * @throws IOException
	 */
    public final String startRecording() throws IllegalStateException, IOException,Exception{
    	
    	//检查SD卡是否存在
        String sdState = Environment.getExternalStorageState();
        // When storage is not mounted or the folder cannot be created, nothing is configured and
        // null is returned, which callers treat as a failed start.
        if(!sdState.equals(Environment.MEDIA_MOUNTED)){  
        	 XnLog.warn(  "SD Card is not mounted,It is  " + sdState + ".");
        }else{
        	//判断所在文件夹是否存在
            File file = new File(filePath);
            File parent = file.getParentFile();
            if(!parent.exists() && !parent.mkdirs()){
            	 XnLog.warn("Path to file could not be created");
            }else{
		        // MediaRecorder needs this order (source, format, encoder, output file, prepare,
		        // start); setting these after prepare or in another order throws
		        // IllegalStateException.
		        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		        recorder.setAudioSamplingRate(8000); 
		        //设置写入文件
		        recorder.setOutputFile(filePath);
		        //准备录制
		        recorder.prepare();
		        startTime = System.currentTimeMillis();
		        //开始录制
		        recorder.start();	
		        return filePath;
            }
        }
		return null;
    }
    /**
     * 停止录制
     * @return 返回以秒为单位的录制时长
     */
    public final float stopRecording(){
    	
    	try {
	        //停止
	        recorder.stop();
	        // Elapsed milliseconds become seconds, so a 2500 ms recording returns 2.5.
	        float retValue = ((float)(System.currentTimeMillis() - startTime))/1000f;
		   
	        //资源重置并清空
	        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (recorder == null)
					return;
				recorder.reset();
			    recorder.release();
			    recorder = null; 
			}
	        }, 2000);
	        if (retValue < 0f && startTime <= 0)
	        	return 0f;
	        return retValue;
    	} catch (Exception e) {
    		
    		XnLog.warn("Exception ",e.toString());
    		// If stop fails, for example because recording never started, the recorder is released
    		// at once and the duration is 0.
    		if (recorder != null) {
    			recorder.reset();
    			recorder.release();
    			recorder = null;
    		}
    		return 0f;
	    }
       
    }
    public final double getAmplitude() {  
    	double retValue=0;
        if (recorder != null) {  
        	// getMaxAmplitude reports the peak since the previous call, so each poll gives the
        	// loudest level in the interval since the last one.
        	retValue=recorder.getMaxAmplitude();  
        	XnLog.info("振幅展示", "AudioRecorder,thisAmplitude="+retValue);
        	return retValue;
        }else {  
           return retValue;  
        }
    } 
}
