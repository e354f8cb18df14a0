/*
 * Writes Android log lines under the tag XNLOG, gated by a static level: info needs a level above
 * 0, warn 2 or more, and error 3 or more. Each line is prefixed with a timestamp and with the
 * calling file, method and line number, which are read from stack traces.
 */
package cn.xiaoneng.net;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统Log控制器
 */
public final class XnLog
{
	/**
	 * 0=不打印日志
	 * 1=只打印i
	 * 2=只打印i,w
	 * 3=打印i,e,w
	 */
	private static int logLevel = -1;

	/** 3 prints everything, -1 nothing (Ntalker.enableDebug). */
	public static void setLogLevel(int level)
	{
		logLevel = level;
	}
	
	private static String formatMessage(String... params)
	{
   		String logStr = "";
    	try
    	{
    		Date d = new Date();
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    		// Stack index 2 is the caller of info, warn or error (0 is formatMessage, 1 the log
    		// method). The result looks like 'time Foo:onCreate:42\r\nFoo  a b', trimmed at the
    		// end.
    		logStr = sdf.format(d)+" "+currentClassName()+":"+""+new Exception().getStackTrace()[2].getMethodName()+":"+""+new Exception().getStackTrace()[2].getLineNumber()+"\r\n"+currentClassName()+"  ";
    		if (params != null && params.length > 0)
			{
    			for(int i = 0;i < params.length; i++)
    			{
    				String p = params[i];
    				logStr += p + " ";
    			}
			}
    		logStr = logStr.trim();
    	}
    	catch (Exception e)
    	{ 
    		// Any failure here, such as a frame without a file name, still yields a line to log
    		// instead of throwing.
    		logStr = "getalllog Exception " +e.toString();
    	}
    	return logStr;
	}

    public static void info(String... params)
    {
    	if(XnLog.logLevel > 0)
    	{
    		Log.i("XNLOG", formatMessage(params));
    	}
    }

    public static void warn(String... params)
    {
    	if(XnLog.logLevel >= 2)
    	{
    		Log.w("XNLOG", formatMessage(params));
    	}
    }

    public static void error(String... params)
    {
    	if(XnLog.logLevel >= 3)
    	{
    		Log.e("XNLOG", formatMessage(params));
    	}
    }
    
    private static String currentClassName()
    {
       // Index 3 because three frames sit above the logging caller: 0 this method, 1
       // formatMessage, 2 the log method.
       return new Exception().getStackTrace()[3].getFileName().replace(".java", "");//得到的类名字
    }

}
