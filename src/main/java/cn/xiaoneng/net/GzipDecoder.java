/*
 * Turns a Base64 string holding GZIP-compressed bytes back into text. decodeString supplies the
 * JVM's file.encoding charset name, and gunzipBase64 then decodes the Base64, inflates the GZIP
 * data and decodes the bytes with that charset, in that order.
 */
package cn.xiaoneng.net;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Base64+GZIP字符串解码
 */
public final class GzipDecoder
{
    /**
     * 先Base64解码再GZIP解压
     */
    private static String gunzipBase64(String data, String encoding)throws IOException
    {
        // Stays null for null input or when inflating fails, and null is then returned.
        String decode = null;
      
        if (null != data)
        {
            // Base64.decode reports malformed input with IllegalArgumentException, which is not
            // caught here and reaches the caller.
            byte[] b=Base64.decode(data.getBytes(),Base64.DEFAULT);
            GZIPInputStream gzipIn = null;
            ByteArrayOutputStream output = null;
            ByteArrayInputStream input = null;
            
            try
            {
                output = new ByteArrayOutputStream();
                input = new ByteArrayInputStream(b);
                gzipIn = new GZIPInputStream(input);
                
                int count = 0;
                byte[] tmpbuff = new byte[1024];
                
                // read may return fewer than 1024 bytes, so only count bytes are copied each time,
                // until -1 marks the end of the GZIP stream.
                while ((count = gzipIn.read(tmpbuff)) != -1)
                {
                    output.write(tmpbuff, 0, count);
                }
                
                // An unknown encoding name throws UnsupportedEncodingException, which is an
                // IOException, so it also yields null.
                decode = output.toString(encoding);
            }
            catch (IOException ioex)
            {
                // 解压失败时返回null
                return decode;
            }
            finally
            {
                // Closing gzipIn releases its inflater and also closes input; closing the
                // byte-array streams has no effect.
                if(null != gzipIn)
                {
                    try
                    {
                        gzipIn.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
                if(null != input)
                {
                    try
                    {
                        input.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
                if(null != output)
                {
                    try
                    {
                        output.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
        
        return decode;
    }
    
    /**
     * 按系统默认编码解码
     */
    public final static String decodeString(String str) throws IOException
    {
        // file.encoding names the JVM default charset, so the compressed bytes must have been text
        // in that charset to decode correctly.
        return gunzipBase64(str, System.getProperty("file.encoding"));
    }
}
