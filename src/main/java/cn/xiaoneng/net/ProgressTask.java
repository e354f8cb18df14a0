/*
 * Simulates progress: run posts the values 0 to 100 as empty messages to the given Handler,
 * pausing before each one, and stops early once cancelled or failed is set.
 */
package cn.xiaoneng.net;

import android.os.Handler;
import android.os.SystemClock;

/**
 * 任务 进度
 */
public final class ProgressTask implements Runnable
{
    private boolean cancelled =false;
    // 上传，下载失败
    private boolean failed = false;
    // 后台任务与UI主线程交互的消息对象
    private Handler handler =null;
    public ProgressTask (Handler handler) 
    {
        this.handler = handler;
    }
    public final void run()
    { 
        try
        {
            if(cancelled)return;
            for(int progress = 0; progress <= 100; progress++)
            { 
            	// Within 0..100 only progress >= 70 takes the 300 ms branch. Steps 0 to 69 wait
            	// 100 ms each, so a full run lasts about 7 s + 31 × 0.3 s = 16.3 s.
            	if(progress <= 0 && progress != 0 || progress >= 70)
            	{
            		SystemClock.sleep(300);
            	}
            	else
            	{
            		SystemClock.sleep(100);
            	}
	            if (cancelled || failed)break; // 任务被取消或下载失败，退出循环
	            handler.sendEmptyMessage(progress);// 每次进度改变时交给UI线程发消息更新进度条
            }
        }
        catch (Exception e )
        {
           // A null handler's NullPointerException from sendEmptyMessage also lands here and marks
           // the task failed.
           failed = true;
        }
    }
}
