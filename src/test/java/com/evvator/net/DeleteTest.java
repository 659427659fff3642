/*
 * Tests Delete against a local HTTP server that is started before each test and stopped after it.
 * The server echoes the method, the request URI and the first X-Key header, so each assertion
 * reads back what Delete sent.
 */
package com.evvator.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class DeleteTest {

    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with what it received, or with no body on /empty.
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/empty")) {
                // A length of -1 sends no body.
                exchange.sendResponseHeaders(204, -1);
            } else {
                byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + exchange.getRequestHeaders().getFirst("X-Key")).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The real port is known only after binding.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void sendsDeleteWithUrlAndHeaders() {
        Delete plain = Delete.create().withUrl(base + "/items/7");
        Delete keyed = plain.withHeader("X-Key", "a").withHeader("X-Key", "b");
        // The echo reports only the first X-Key value, so getting b means the second header
        // replaced the first.
        assertEquals("DELETE /items/7 b", keyed.response());
        // A null header here means withHeader left plain unchanged.
        assertEquals("DELETE /items/7 null", plain.response());
    }

    @Test
    public void replyWithoutBodyGivesNull() {
        assertNull(Delete.create().withUrl(base + "/empty").response());
    }

    @Test(expected = IllegalStateException.class)
    public void ioFailureThrowsIllegalState() {
        // With the server stopped, the connection fails, and that failure is expected to surface
        // as IllegalStateException.
        server.stop(0);
        Delete.create().withUrl(base + "/items/7").response();
    }
}
