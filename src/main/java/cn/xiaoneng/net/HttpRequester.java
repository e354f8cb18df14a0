/*
 * Runs HTTP GET, POST and multipart upload requests on a shared cached thread pool and reports
 * each outcome to the caller's Handler as a Message. what is 10 for a response text and 20 for a
 * status code or error text. Every public method first rebuilds the pool and the static task
 * collections if they are null, then submits a runnable and returns at once. Each runnable keeps
 * its ProgressTask in pendingTasks while its request is in progress, and on start calls
 * notifyWaiters, which signals threads waiting on the singleton's lock only once. The ProgressTask
 * objects are only queued and removed here; none is run.
 */
package cn.xiaoneng.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * HttpRequester单例实现
 */
public final class HttpRequester
{
    /**
     * Set on the first getInstance call. lock and needsNotify live on this object, while the pool
     * and queues are static and shared by every caller.
     */
    private static HttpRequester instance = null;
    /**
     * Each request runnable offers its ProgressTask here as soon as it starts on the pool and
     * removes it when it finishes.
     */
    private static ConcurrentLinkedQueue<ProgressTask> pendingTasks =
        new ConcurrentLinkedQueue<ProgressTask>();
    private static ConcurrentMap<Future, ProgressTask> futureTasks = 
        new ConcurrentHashMap<Future, ProgressTask>();
    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent requests are not
     * limited in number; threads idle for sixty seconds are reclaimed.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool(); //创建一个线程池 
    private static boolean running = true;
    private static Handler handler = null;
    /**
     * Copy buffer size for file contents. uploadFiles gives each upload runnable its own local
     * array of this size.
     */
    private static byte[] barray = new byte[10240];
    /**
     * Monitor that notifyWaiters holds and signals; a thread has to wait on this same instance's
     * lock to be woken by it.
     */
    private Object lock = new Object();
    /**
     * Starts true, and notifyWaiters flips it to false after its first notifyAll. Nothing in this
     * class sets it back, so each instance signals at most once.
     */
    private boolean needsNotify = true; 
    
    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static HttpRequester getInstance()
    {
        if(null == instance)
        {
            instance = new HttpRequester();
        }
        return instance;
    }
    
    //get方式请求
    public final void getRequest(final ProgressTask task, final String urlStr, final Handler myhandler)
    {
        /**
         * 如果停止了线程池 ,则重新建立一个线程池
         */
    	if(executor ==null)
    	{
    	       // Recreated only when the field is null. The new pool is followed by notifyWaiters,
    	       // which does nothing if a signal was already sent.
    	       executor = Executors.newCachedThreadPool();
    	       notifyWaiters();
    	}
    	// Rebuilt before submitting, because the runnable offers to and removes from this queue
    	// without a null check.
    	if(pendingTasks ==null)
    	{
    		pendingTasks = new ConcurrentLinkedQueue<ProgressTask>();
    	}
        if(futureTasks == null)
        {
            futureTasks = new ConcurrentHashMap<Future, ProgressTask>();
        }
    	// Returns immediately. The request runs on a pool thread, and its outcome arrives only as
    	// a message on myhandler, handled on that Handler's looper thread.
    	executor.execute(new Runnable()
                                {
            // Always null here, so suffixStr below stays "" and this method's replies carry no '@'
            // tag.
            final String suffix = null;
            @Override
            public final void run()
            {
                // Added before any network work, so the task counts as pending for the whole
                // request, even when myhandler is null and nothing is fetched.
                pendingTasks.offer(task);
                notifyWaiters();
                InputStream is = null;
                ByteArrayOutputStream bos = null;
                String suffixStr = "";
                if (suffix != null)
                {
                    if (suffix.trim().length() != 0)
                    {
                        suffixStr = "@" + suffix;
                    }
                }
                // A null handler leaves nowhere to report, so no connection is made and the task
                // is just added and removed.
                if (null != myhandler)
                {
                    try
                    {
                        // A malformed urlStr throws MalformedURLException here, which the catch
                        // reports like any network failure.
                        URL url = new URL(urlStr);
                        // 利用HttpURLConnection对象,我们可以从网络中获取网页数据. 
                        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                        // 设置连接超时为5秒
                        conn.setConnectTimeout(5000);
                        // A body read that stalls longer than 10 s throws SocketTimeoutException,
                        // which is also reported through the catch.
                        conn.setReadTimeout(10000);
                        // 设置请求类型为Get类型
                        conn.setRequestMethod("GET");
                        // 判断请求Url是否成功
                        is = conn.getInputStream();
                        bos = new ByteArrayOutputStream();
                        // The stream was opened first, and getInputStream throws for statuses of
                        // 400 and above. Those statuses therefore reach the catch as '网络异常' rather
                        // than this status branch.
                        int code = conn.getResponseCode();
                        // Only exactly 200 returns the body. Another status that got this far,
                        // e.g. 204, sends what 20 with the number as text, '204'.
                        if (code == 200)
                        {
                            // Bytes are gathered in 8 KB reads and decoded as UTF-8 only once at
                            // the end, so a multibyte character split across two reads is not
                            // corrupted.
                            byte[] buffer = new byte[8192];
                            int count = -1;
                            while ((count = is.read(buffer)) != -1)
                            {
                                bos.write(buffer, 0, count);
                            }
                            bos.flush();
                            byte[] tmp = bos.toByteArray();
                            String info = new String(tmp, 0, tmp.length, "utf-8");
                            // what 10 carries the body plus the suffix; obtainMessage takes a
                            // pooled Message already bound to myhandler.
                            Message msg = myhandler.obtainMessage(10, info + suffixStr);
                            myhandler.sendMessage(msg);
                        }
                        else
                        {
                            Message msg = myhandler.obtainMessage(20, code + suffixStr);
                            myhandler.sendMessage(msg);
                        }
                    }
                    catch (Exception e)
                    {
                        // Every exception maps to the same fixed text, so the handler receives no
                        // detail about the cause.
                        Message msg = myhandler.obtainMessage(20, "网络异常" + suffixStr);
                        myhandler.sendMessage(msg);
                    }
                    finally
                    {
                        // Close failures are only printed; the reply message has already been sent
                        // by this point.
                        try
                        {
                            if (null != is)
                            {
                                is.close();
                            }
                            if (null != bos)
                            {
                                bos.close();
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Placed after the try/finally, so the task leaves the queue once a reply has been
                // sent or an exception caught.
                pendingTasks.remove(task);
            }
        });
    }
    
    /**
     * 特性方法需求处理 主动assign一个字符串作为消息结尾
     */
    public final void getRequestWithSuffix(final ProgressTask task, final String urlStr, final String assignSuffix, final Handler myhandler)
    {
        /**
         * 如果停止了线程池 ,则重新建立一个线程池
         */
        if(executor ==null)
        {
               executor = Executors.newCachedThreadPool();
               notifyWaiters();
        }
        if(pendingTasks ==null)
        {
            pendingTasks = new ConcurrentLinkedQueue<ProgressTask>();
        }
        if(futureTasks == null)
        {
            futureTasks = new ConcurrentHashMap<Future, ProgressTask>();
        }
        executor.execute(new Runnable()
                                {
            // Captures assignSuffix. For example, 'x' turns a 200 body 'ok' into 'ok@x' and a
            // failure into '网络异常@x', so replies can be matched to calls by the text after '@'.
            final String suffix = assignSuffix;
            @Override
            public final void run()
            {
                pendingTasks.offer(task);
                notifyWaiters();
                InputStream is = null;
                ByteArrayOutputStream bos = null;
                String suffixStr = "";
                if (suffix != null)
                {
                    // trim() makes a whitespace-only suffix count as absent: '  ' adds no tag, and
                    // null or "" add none either.
                    if (suffix.trim().length() != 0)
                    {
                        suffixStr = "@" + suffix;
                    }
                }
                // From here on, the request, the reply codes and the cleanup match getRequest;
                // only the appended suffix differs.
                if (null != myhandler)
                {
                    try
                    {
                        URL url = new URL(urlStr);
                        // 利用HttpURLConnection对象,我们可以从网络中获取网页数据. 
                        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                        // 设置连接超时为5秒
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(10000);
                        // 设置请求类型为Get类型
                        conn.setRequestMethod("GET");
                        // 判断请求Url是否成功
                        is = conn.getInputStream();
                        bos = new ByteArrayOutputStream();
                        int code = conn.getResponseCode();
                        if (code == 200)
                        {
                            byte[] buffer = new byte[8192];
                            int count = -1;
                            while ((count = is.read(buffer)) != -1)
                            {
                                bos.write(buffer, 0, count);
                            }
                            bos.flush();
                            byte[] tmp = bos.toByteArray();
                            String info = new String(tmp, 0, tmp.length, "utf-8");
                            Message msg = myhandler.obtainMessage(10, info + suffixStr);
                            myhandler.sendMessage(msg);
                        }
                        else
                        {
                            Message msg = myhandler.obtainMessage(20, code + suffixStr);
                            myhandler.sendMessage(msg);
                        }
                    }
                    catch (Exception e)
                    {
                        Message msg = myhandler.obtainMessage(20, "网络异常" + suffixStr);
                        myhandler.sendMessage(msg);
                    }
                    finally
                    {
                        try
                        {
                            if (null != is)
                            {
                                is.close();
                            }
                            if (null != bos)
                            {
                                bos.close();
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                pendingTasks.remove(task);
            }
        });
    }
    
    //post方式请求
    public final void postRequest(final ProgressTask task, final String urlStr, final Handler myhandler)
    {
        /**
         * 如果停止了线程池 ,则重新建立一个线程池
         */
        if(executor ==null)
        {
               executor = Executors.newCachedThreadPool();
               notifyWaiters();
        }
        if(pendingTasks ==null)
        {
            pendingTasks = new ConcurrentLinkedQueue<ProgressTask>();
        }
        if(futureTasks == null)
        {
            futureTasks = new ConcurrentHashMap<Future, ProgressTask>();
        }
        // Replies are what=10 with the body only on status 200, and what=20 with "Net Exception"
        // on any exception. Other statuses send what=20 with the status code as text.
        executor.execute(new Runnable()
                                {
            @Override
            public final void run()
            {
                pendingTasks.offer(task);
                notifyWaiters();
                InputStream is = null;
                DataOutputStream dos = null;
                // Fixed to "", so the condition below always holds and the request body that is
                // written is empty.
                String endData = "";
                // ntPost1, ntPost2 and ntPost3 under one tag show in the log how far the request
                // got.
                Log.i("留言返回", "ntPost1");
                if (null != myhandler)
                {
                    try
                    {
                        URL url = new URL(urlStr);
                        // 利用HttpURLConnection对象,我们可以从网络中获取网页数据. 
                        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                        // 使用POST方法  
                        conn.setRequestMethod("POST");
                        // 设置连接超时
                        conn.setConnectTimeout(5 * 1000);
                        // 设置读取超时
                        conn.setReadTimeout(12 * 1000);
                        // 设置允许输入  
                        conn.setDoInput(true);
                        // 设置允许输出  
                        conn.setDoOutput(true);
                        // No cached responses are used, so every call reaches the server.
                        conn.setUseCaches(false);
                        conn.setRequestProperty("Content-type", "application/x-java-serialized-object");
                        // 仅在数据为空白时写出请求体
                        if (endData != null && endData.trim().length() == 0)
                        {
                            // getOutputStream commits the request headers, so all request
                            // properties must be set before this line.
                            dos = new DataOutputStream(conn.getOutputStream());
                            dos.writeBytes(endData);
                            dos.flush();
                            Log.i("留言返回", "ntPost2");
                        }
                        Log.i("留言返回", "ntPost3");
                        // getResponseCode sends the request and returns the status without
                        // throwing on 4xx/5xx. Unlike the GET methods, the stream is opened only
                        // after a 200, so other statuses reach the else branch as their number.
                        int code = conn.getResponseCode();
                        StringBuilder sbr = new StringBuilder();
                        if (code == 200)
                        {
                            is = conn.getInputStream();
                            int cr = 0;
                            // Reads one byte at a time and casts each to a char, so bytes map
                            // one-to-one to chars: a three-byte UTF-8 character becomes three
                            // chars rather than one.
                            while ((cr = is.read()) != -1)
                            {
                                sbr.append((char) cr);
                            }
                            // The message obj is the StringBuilder itself, not a String, so the
                            // handler needs toString() to get the text.
                            Message msg = myhandler.obtainMessage(10, sbr);
                            myhandler.sendMessage(msg);
                        }
                        else
                        {
                            Message msg = myhandler.obtainMessage(20, String.valueOf(code));
                            myhandler.sendMessage(msg);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Message msg = myhandler.obtainMessage(20, "Net Exception");
                        myhandler.sendMessage(msg);
                    }
                    finally
                    {
                        try
                        {
                            if (null != is)
                            {
                                is.close();
                            }
                            if (null != dos)
                            {
                                dos.close();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached after a reply has been sent or an exception caught, as in the GET
                // methods.
                pendingTasks.remove(task);
              }
        });
    }

    //post方式上传文件
    public final void uploadFiles(final ProgressTask task, final String urlStr, final Handler myhandler, final Map<String,String> datamMap, final Map<String,File> filemMap)
    {
        /**
         * 如果停止了线程池 ,则重新建立一个线程池
         */
        if(executor ==null)
        {
               executor = Executors.newCachedThreadPool();
               notifyWaiters();
        }
        if(pendingTasks ==null)
        {
            pendingTasks = new ConcurrentLinkedQueue<ProgressTask>();
        }
        if(futureTasks == null)
        {
            futureTasks = new ConcurrentHashMap<Future, ProgressTask>();
        }
        executor.execute(new Runnable()
                                {
            @Override
            public final void run()
            {
                // Registered as pending until the finally block below removes it, whatever the
                // outcome.
                pendingTasks.offer(task);
                notifyWaiters();
                /**
                 * 边界标识 随机生成
                 */
                String BOUNDARY = UUID.randomUUID().toString();
                // Each part opens with '--' + BOUNDARY + CRLF, and the body closes with '--' +
                // BOUNDARY + '--' + CRLF.
                String PREFIX = "--", LINE_END = "\r\n";
                String CONTENT_TYPE = "multipart/form-data"; // 内容类型
                HttpURLConnection conn = null;
                DataOutputStream outStream = null;
                InputStream in = null;
                try
                {
                    URL url = new URL(urlStr);
                    conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                    conn.setReadTimeout(15 * 1000); // 读取超时
                    conn.setDoInput(true);// 允许输入
                    conn.setDoOutput(true);// 允许输出
                    conn.setUseCaches(false); // 不允许使用缓存
                    conn.setRequestMethod("POST");  
                    conn.setRequestProperty("connection", "keep-alive");  
                    conn.setRequestProperty("Charsert", "UTF-8");  
                    // The boundary in this header must equal the one written into the body; a
                    // fresh random UUID per request is unlikely to appear inside file data.
                    conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY); 
                    // 首先组拼文本类型的参数  
                    StringBuilder sb = new StringBuilder();  
                    // datamMap is used without a check and must be non-null; filemMap below may be
                    // null.
                    Set set = datamMap.entrySet();
                    Iterator<Map.Entry<String, String>> iterator = set.iterator();
                    Map.Entry<String, String> mapEntry = null;
                    while (iterator.hasNext())
                    {
                        mapEntry = iterator.next();
                        sb.append(PREFIX);
                        sb.append(BOUNDARY);
                        sb.append(LINE_END); 
                        // For an entry uid=42, a part reads: --BOUNDARY CRLF, the
                        // Content-Disposition line with name="uid", the text/plain and 8bit header
                        // lines, an empty line, 42, then CRLF.
                        sb.append("Content-Disposition: form-data; name=\""+mapEntry.getKey()+"\""+LINE_END);
                        sb.append("Content-Type: text/plain; charset=" + "UTF-8" + LINE_END);
                        sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
                        sb.append(LINE_END);
                        sb.append(mapEntry.getValue());
                        sb.append(LINE_END); 
                    }
                    // From here on the headers are fixed; all text fields go out first, before any
                    // file part.
                    outStream = new DataOutputStream(conn.getOutputStream());
                    // getBytes() uses the platform default charset, so field values are sent in
                    // that charset whatever the part headers declare.
                    outStream.write(sb.toString().getBytes());  
                    // 发送文件数据  
                    if (filemMap != null) // 当文件不为空，把文件包装并且上传    
                    {
                        int len = -1;
                        byte[] barray = new byte[10240];
                        Iterator<Map.Entry<String, File>> fileIterator = filemMap.entrySet().iterator();
                        Map.Entry<String, File> mapFileEntry = null;
                         while (fileIterator.hasNext()) 
                         {
                            // Each file becomes one part, named by its map key and carrying the
                            // file's own name as filename.
                            mapFileEntry = fileIterator.next();
                            StringBuilder sb1 = new StringBuilder();  
                            sb1.append(PREFIX);  
                            sb1.append(BOUNDARY);  
                            sb1.append(LINE_END);  
                            // 这里重点注意：name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件   
                            // filename是文件的名字，包含后缀名的 比如:abc.png 
                            sb1.append("Content-Disposition: form-data; name=\""+mapFileEntry.getKey()+"\"; filename=\""+mapFileEntry.getValue().getName()+"\"" + LINE_END);  
                            sb1.append("Content-Type: application/octet-stream; charset=" +"UTF-8" + LINE_END);  
                            sb1.append(LINE_END);  
                            outStream.write(sb1.toString().getBytes());   
                            // A missing or unreadable file throws FileNotFoundException, an
                            // IOException, so the whole upload ends with what 20 '网络异常'.
                            InputStream is = new FileInputStream(mapFileEntry.getValue());
                            // Copies in chunks of up to 10240 bytes through this upload's own barray.
                            try
                            {
                                while ((len = is.read(barray)) != -1) 
                                {
                                    outStream.write(barray, 0, len);  
                                }  
                            }
                            finally
                            {
                                // Closed in finally, so the file handle is released even when
                                // writing to the server fails.
                                is.close();  
                            }
                            // A CRLF after the file bytes ends the part before the next boundary
                            // line.
                            outStream.write(LINE_END.getBytes());
                         }
                    }
                    // 请求结束标志  
                    String endTag = PREFIX + BOUNDARY + PREFIX + LINE_END;  
                    // Closing delimiter, e.g. '--<uuid>--' plus CRLF, which tells the server that
                    // no more parts follow.
                    outStream.write(endTag.toString().getBytes());
                    // 得到响应码  
                    outStream.flush();
                    // Read after the whole body is flushed. A status of 400 or above makes
                    // getInputStream on the next line throw, which gives what 20.
                    int res = conn.getResponseCode();
                    in = conn.getInputStream();
                    InputStreamReader isReader = new InputStreamReader(in);
                    BufferedReader bufReader = new BufferedReader(isReader);
                    String line = null;
                    String data = "";
                    // readLine drops line breaks, so a response 'a\nb' is joined into 'ab'.
                    while ((line = bufReader.readLine()) != null) {
                        data += line;
                    }
                    if (res == 200) 
                    {
                        int ch;
                        StringBuilder sb2 = new StringBuilder();
                        while ((ch = in.read()) != -1) 
                        {
                            sb2.append((char) ch);
                        }
                    }
                    outStream.close();
                    in.close();
                    conn.disconnect();
                    // what 10 is sent with the joined response text whenever no exception was
                    // thrown, whatever the status.
                    Message msg = myhandler.obtainMessage(10,data);
                    myhandler.sendMessage(msg);
                }
                catch (IOException e)
                {
                    Message msg = myhandler.obtainMessage(20,"网络异常");
                    myhandler.sendMessage(msg);
                }
                catch (java.lang.OutOfMemoryError e)
                {
                    // With no streaming mode set, HttpURLConnection buffers the whole request body
                    // in memory, so large files can exhaust it; that case is reported as '内存异常'.
                    Message msg = myhandler.obtainMessage(20,"内存异常");
                    myhandler.sendMessage(msg);
                }  
                finally
                {
                    // Removal sits in finally here, so it also happens if an unchecked exception
                    // escapes the catches.
                    pendingTasks.remove(task);
                    try
                    {
                        // On success these were already closed above; this cleanup covers the
                        // failure paths.
                        if (null != in)
                        {
                            in.close();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        if (null != outStream)
                        {
                            outStream.close();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    if (null != conn)
                    {
                        conn.disconnect();
                    }
                }
            }
        });
    }
 
    /**
     * Called after a pool is rebuilt and by each runnable as it starts. The synchronized block is
     * needed because notifyAll throws IllegalMonitorStateException unless the caller holds lock.
     */
    private void notifyWaiters() 
    {
        synchronized(lock) 
        {
            if (needsNotify) 
            {
                lock.notifyAll();
                needsNotify = !needsNotify;
            }
        }
    }   
}
