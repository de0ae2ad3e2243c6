/*
 * Sends HTTP POST requests whose query string comes from a parameter map and whose body is a UTF-8
 * string, and wraps the outcome in an HttpResult. post and postForm both go through doPost, which
 * stamps the parameters, opens and configures a connection, writes the body, and reads either the
 * success stream or the error stream. The TLS socket factory is built on first HTTPS use and kept
 * for later calls on the same instance. With retry, a request failing with EOFException is
 * repeated, up to three attempts in all.
 */
package io.openinstall.http;

import android.text.TextUtils;

import io.openinstall.log.Logger;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpPoster {

    private Logger logger;  //日志
    /**
     * Built lazily by configureSsl and reused for every later HTTPS connection from this instance.
     */
    private SSLSocketFactory sslSocketFactory;
    /**
     * Only EOFException is retried; any other failure ends doPost at once whatever this flag says.
     */
    private boolean retry;

    private HttpPoster(boolean retry){
        logger = Logger.getLogger("HttpPoster");
        this.retry = retry;
    }

    public static HttpPoster create(boolean retry){
        return new HttpPoster(retry);
    }

    private void configureConnection(HttpURLConnection connection) throws Exception {

        if (connection instanceof HttpsURLConnection) {
            configureSsl((HttpsURLConnection) connection);
        }

        connection.setDoInput(true);
        connection.setDoOutput(true);

        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(5*1000);
    }

    private void configureSsl(HttpsURLConnection connection) throws Exception {
        if (sslSocketFactory == null) {
            // Null key managers, trust managers and random source make init use the platform
            // defaults.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            sslSocketFactory = sslContext.getSocketFactory();
        }
        connection.setSSLSocketFactory(sslSocketFactory);
    }

    public  HttpResult post(String url, Map params, String body){
        return doPost(url,params,body,true);
    }

    /**
     * 发送POST请求，出现EOFException且retry时最多尝试3次
     * @param url
     * @param params
     * @param body
     * @param withContentHeaders 是否设置content-type和content-length请求头
     * @return 请求结果
     */
    public  HttpResult doPost(String url, Map params, String body, boolean withContentHeaders){

        HttpResult result = new HttpResult();
        boolean valid = false;
        int tryCount = 0;

        // Written into the caller's map once before the loop, so every retry sends the same
        // timestamp and the map keeps it after the call.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));

        do {
            HttpURLConnection connection = null;
            OutputStream out = null;
            InputStream  inputStream = null;
            BufferedOutputStream bos = null;
            try {
                String requestUrl = url + "?" + HttpUtils.encodeParams(params);

                connection = (HttpURLConnection)new URL(requestUrl).openConnection();

                configureConnection(connection);
                //设置请求数据
                int postLength = body.getBytes("UTF-8").length;
                // Fixed-length mode needs the byte count, not the char count: a body "héllo" has 5
                // chars but 6 UTF-8 bytes, so 6 is declared and exactly 6 must be written.
                connection.setFixedLengthStreamingMode(postLength);
                if (withContentHeaders) {
                    connection.setRequestProperty("content-type", "text/plain;charset=utf-8");
                    connection.setRequestProperty("content-length", String.valueOf(postLength));
                }

                connection.connect();

                // An empty body declares length 0 and skips the output stream entirely.
                if(!TextUtils.isEmpty(body)){
                    out = connection.getOutputStream();
                    bos = new BufferedOutputStream(out);
                    bos.write(body.getBytes("UTF-8"));
                    bos.flush();
                }

                // Any status other than 200, including other 2xx codes, counts as failure, and the
                // error stream is read instead of the input stream.
                if (connection.getResponseCode()==HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    String response = HttpUtils.readStream(inputStream);
                    result = HttpResult.parse(response);
                } else {
                    int code = connection.getResponseCode();
                    inputStream = connection.getErrorStream();
                    String response = HttpUtils.readStream(inputStream);
                    result.setStatus(HttpResult.Status.FAIL);
                    result.setCode(-1);
                    result.setMessage(code + " : " + response);
                }
                // Any response that arrived, success or not, ends the retry loop.
                valid = true;
            } catch (EOFException e){
                // Counts EOF failures only; with retry the loop allows three attempts, and each
                // EOF failure is followed by a 300 ms pause, even the last.
                tryCount++;
                // Stays the result when no try is left.
                result.setStatus(HttpResult.Status.FAIL);
                result.setCode(-1);
                result.setMessage(e.toString());
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored){
                }
            } catch (Exception e) {
                result.setStatus(HttpResult.Status.FAIL);
                result.setCode(-1);
                result.setMessage(e.toString());
                // Returning here still runs the finally block, so streams are closed and the
                // connection released before the result leaves.
                return result;
            } finally {

                // Close failures are swallowed so they cannot replace the result already set.
                try {
                    if (bos != null)
                        bos.close();
                    if (out != null)
                        out.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                }
                if (connection != null)
                    connection.disconnect();
            }
        } while (retry && tryCount < 3 && !valid);

        // Without retry the loop body runs once, so an EOFException result is returned as is.
        return result;
    }


    /**
     * The form map is encoded into the POST body. With withContentHeaders false, no content-type
     * or content-length is added.
     */
    public  HttpResult postForm(String url,Map params, Map form) {
        HttpResult result = new HttpResult();
        try {
            // Encoding the form can throw UnsupportedEncodingException, hence the catch below;
            // doPost catches its own errors, so they never reach it.
            result = doPost(url,params, HttpUtils.encodeParams(form), false);
        }catch (UnsupportedEncodingException e){
            result.setStatus(HttpResult.Status.FAIL);
            result.setCode(-1);
            result.setMessage(e.toString());
        }
        return result;
    }
}
