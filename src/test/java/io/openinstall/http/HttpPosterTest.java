/*
 * Exercises HttpPoster against a real HTTP server on the loopback interface. serve starts a server
 * on a free port whose one handler stores the last request's query, body and two headers in
 * fields, then writes a fixed status and reply. Each test posts to it and compares those fields
 * and the HttpResult. stop shuts the server down after each test, and is also called mid-test to
 * switch replies or leave the port closed.
 */
package io.openinstall.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpPosterTest {
    private HttpServer server;
    /**
     * Set by the server's handler thread and read by the test once post has returned.
     */
    private String query;
    private String body;
    private String contentType;
    private String contentLength;

    /** Starts a loopback server that records each request and answers with the given status and reply. */
    private String serve(final int status, final String reply) throws Exception {
        // Port 0 lets the system pick a free port, and the returned URL reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/post", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            contentLength = exchange.getRequestHeaders().getFirst("Content-Length");
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(received);
            }
            body = received.toString(StandardCharsets.UTF_8);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count, not the character count, since a reply may
            // hold non-ASCII text.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/post";
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void postSendsParamsWithTimestampAndBodyAndParsesTheReply() throws Exception {
        // The non-ASCII message checks that the reply is read back as UTF-8.
        String url = serve(200, "{\"code\":7,\"message\":\"好的\"}");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("q", "x y&z=é");

        HttpResult result = HttpPoster.create(true).post(url, params, "hello 世界");

        // Encoding trace: space becomes +, & becomes %26, = becomes %3D and é becomes its two
        // UTF-8 bytes %C3%A9; the map's insertion order is kept, and a timestamp pair is appended
        // last.
        assertTrue(query, query.matches("a=1&q=x\\+y%26z%3D%C3%A9&timestamp=\\d+"));
        assertEquals("hello 世界", body);
        assertEquals("text/plain;charset=utf-8", contentType);
        // Content-Length counts UTF-8 bytes: hello, a space and two three-byte characters give 12.
        assertEquals(String.valueOf("hello 世界".getBytes(StandardCharsets.UTF_8).length), contentLength);
        assertEquals(HttpResult.Status.SUCCESS, result.getStatus());
        assertEquals(7, result.getCode());
        assertEquals("好的", result.getMessage());
    }

    @Test
    public void postFormSendsTheFormAsBodyWithoutTheTextContentType() throws Exception {
        String url = serve(200, "{\"code\":0,\"message\":\"ok\"}");
        Map<String, String> form = new LinkedHashMap<>();
        form.put("user", "a b");
        form.put("n", "1");

        HttpResult result = HttpPoster.create(true).postForm(url, new LinkedHashMap<>(), form);

        assertEquals("user=a+b&n=1", body);
        // A form post uses some other content type; the test only rules out the text one.
        assertNotEquals("text/plain;charset=utf-8", contentType);
        // An empty params map still yields the timestamp pair.
        assertTrue(query, query.matches("timestamp=\\d+"));
        assertEquals(HttpResult.Status.SUCCESS, result.getStatus());
    }

    @Test
    public void errorsGiveFailWithCodeMinusOne() throws Exception {
        String url = serve(500, "boom");
        HttpResult serverError = HttpPoster.create(true).post(url, new LinkedHashMap<>(), "x");
        assertEquals(HttpResult.Status.FAIL, serverError.getStatus());
        assertEquals(-1, serverError.getCode());
        // A non-2xx status gives FAIL, with the status and the body joined as the message instead
        // of the body being parsed.
        assertEquals("500 : boom", serverError.getMessage());
        stop();

        url = serve(200, "not json");
        HttpResult notJson = HttpPoster.create(true).post(url, new LinkedHashMap<>(), "x");
        assertEquals(HttpResult.Status.FAIL, notJson.getStatus());
        assertEquals(-1, notJson.getCode());
        // A 200 reply that is not JSON falls into HttpResult.parse's catch, so the raw reply
        // becomes the message.
        assertEquals("not json", notJson.getMessage());
        stop();

        // The server is gone: nothing listens on its port any more.
        HttpResult unreachable = HttpPoster.create(true).post(url, new LinkedHashMap<>(), "x");
        assertEquals(HttpResult.Status.FAIL, unreachable.getStatus());
        assertEquals(-1, unreachable.getCode());
        // Connection errors are also turned into FAIL, with a message that starts with the
        // exception's class name.
        assertTrue(unreachable.getMessage(), unreachable.getMessage().startsWith("java.net.ConnectException"));
    }
}
