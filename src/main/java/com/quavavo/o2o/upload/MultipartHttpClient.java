/*
 * Sends one multipart/form-data POST and returns the response body as text. Text parameters go
 * first as one block, then each file as its own part streamed from disk, then the closing
 * boundary. The reply is read only for HTTP 200. No IOException escapes: failures are reported to
 * AnalyticsTracker and come back as the exception message, so callers get a string in every case.
 */
package com.quavavo.o2o.upload;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.quavavo.o2o.analytics.AnalyticsTracker;

import java.io.BufferedReader;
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

public final class MultipartHttpClient {
	/**
	 * Returns the body lines joined with their line breaks dropped, an empty string for any status
	 * other than 200, or the message text on IOException; a null message gives the four-letter
	 * string null, which UploadTask tests for.
	 */
	public static String post(String url, Map<String, Object> params, Map<String, File> files) {
	    HttpURLConnection conn = null;

	    try {
	        // A random UUID serves as the boundary, so it is unlikely to appear inside uploaded
	        // file bytes.
	        String BOUNDARY = java.util.UUID.randomUUID().toString();
	        String PREFIX = "--", LINEND = "\r\n";
	        String MULTIPART_FROM_DATA = "multipart/form-data";
	        String CHARSET = "UTF-8";
	        URL uri = new URL(url);
	        conn = (HttpURLConnection) NBSInstrumentation.openConnection(uri.openConnection());
	        conn.setConnectTimeout(10000);
	        conn.setReadTimeout(20000);
	        conn.setDoInput(true);// 允许输入
	        conn.setDoOutput(true);// 允许输出
	        conn.setUseCaches(false); // 不允许使用缓存
	        // Zero asks for the default chunk size, letting large files stream without being
	        // buffered whole to learn their length first.
	        conn.setChunkedStreamingMode(0);// 设置分块上传
	        conn.setRequestMethod("POST");
	        conn.setRequestProperty("connection", "keep-alive");
	        conn.setRequestProperty("Charsert", "UTF-8");
	        conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);

	        // 首先组拼文本类型的参数
	        StringBuilder sb = new StringBuilder();

	        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

	        // Each parameter becomes one part: boundary line, headers, blank line, value and line
	        // break. A null value is written as the text null by StringBuilder.append.
	        if (params != null && params.size() > 0) {
	            Iterator<String> it = params.keySet().iterator();
	            while (it.hasNext()) {
	                String key = it.next();
	                sb.append(PREFIX).append(BOUNDARY).append(LINEND);
	                sb.append(String.format("Content-Disposition: form-data; name=\"%s\"%s", key, LINEND));
	                sb.append(String.format("Content-Type: text/plain; charset=%s%s", CHARSET, LINEND));
	                sb.append(String.format("Content-Transfer-Encoding: 8bit%s", LINEND));
	                sb.append(LINEND);
	                sb.append(params.get(key));
	                sb.append(LINEND);
	            }
	            outStream.write(sb.toString().getBytes(CHARSET));
	        }

	        if (files != null && files.size() > 0) {
	            // The same builder is reused for every file header, so it is emptied before each
	            // part is built.
	            sb.setLength(0);
	            Iterator<String> it = files.keySet().iterator();
	            while (it.hasNext()) {
	                String key = it.next();
	                if (sb.length() > 0)
	                    sb.setLength(0);
	                sb.append(PREFIX).append(BOUNDARY).append(LINEND);
	                sb.append(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"%s", key, files
	                        .get(key).getName(), LINEND));
	                sb.append(String.format("Content-Type: application/octet-stream; charset=%s%s", CHARSET, LINEND));
	                sb.append(LINEND);
	                // The header goes out before the file bytes so the part's headers precede its
	                // content, and the trailing line break ends the part before the next boundary.
	                outStream.write(sb.toString().getBytes());

	                InputStream is = new FileInputStream(files.get(key));
	                try {
	                    byte[] buffer = new byte[1024];
	                    int len = 0;
	                    while ((len = is.read(buffer)) != -1) {
	                        outStream.write(buffer, 0, len);
	                    }
	                } finally {
	                    is.close();
	                }
	                outStream.write(LINEND.getBytes());
	            }
	        }
	        // 请求结束标志
	        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
	        // The closing marker is the boundary with two dashes on both sides, ending the body;
	        // for boundary B it reads --B-- and a line break.
	        outStream.write(end_data);
	        outStream.flush();
	        outStream.close();

	        int res = conn.getResponseCode();
	        InputStream in = null;
	        // The builder is reset so leftover header text never leaks into the returned result.
	        sb.setLength(0);
	        if (res == 200) {
	            in = conn.getInputStream();
	            // 处理响应
	            BufferedReader br = new BufferedReader(new InputStreamReader(in));

	            String buffer;
	            while ((buffer = br.readLine()) != null) {
	                sb.append(buffer);
	            }

	            br.close();
	        }

	        return sb.toString();
	    } catch (IOException e) {
	        AnalyticsTracker.trackUrl(url, "600", e.getMessage());
	        return "" + e.getMessage();
	    } finally {
	        // Disconnecting in finally releases the connection on both the success and the error
	        // path.
	        if (conn != null) {
	            conn.disconnect();
	        }
	    }
	}
}
