/*
 * Checks that WebServiceHandler's POST sends its map as a URL-encoded form. A loopback HTTP server
 * on a port the system picks (port 0) echoes the request's Content-type and body, and the test
 * compares that echo with the expected label and encoding.
 */
package com.software.killerrech.networkscan.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpResponse;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;

public class WebServiceHandlerTest {

	@Test
	public void formPostIsLabelledAsAForm() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] echo = (exchange.getRequestHeaders().getFirst("Content-type") + " "
					+ new String(exchange.getRequestBody().readAllBytes())).getBytes();
			exchange.sendResponseHeaders(200, echo.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(echo);
			}
		});
		server.start();
		try {
			HashMap<String, String> form = new HashMap<String, String>();
			// The space must come out as a plus, so the expected body is mac=00+0c.
			form.put("mac", "00 0c");
			WebServiceHandler web = WebServiceHandler.getInstance(null);
			HttpResponse response = web.makeServiceCall("http://localhost:" + server.getAddress().getPort() + "/", form,
					WebServiceHandler.HTTP_POST_REQUEST, null);
			assertEquals(200, web.getStatusCode(response));
			assertEquals("application/x-www-form-urlencoded mac=00+0c", web.httpResponseAsString(response));
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the server running.
			server.stop(0);
		}
	}
}
