/*
 * Tests the face check's request helpers: how FormEncoder and UrlEncoder percent-encode fields,
 * and how HttpClient reports replies. A local HttpServer answers each request with the body held
 * in `reply` and records the request body in `received`. Got captures whichever callback fires,
 * and await polls for it. A non-JSON reply, a JSON error reply and an unreachable server each have
 * to reach onError as a FaceException carrying a code.
 */
package com.lorvador.payment.baiduface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The face check's requests: how fields are encoded, and what reaches the caller when the reply is bad or absent. */
@RunWith(RobolectricTestRunner.class)
public class FaceRequestTest {

	@Test
	public void formFieldsArePercentEncodedAsUtf8() {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("name", "张 三");
		params.put("a&b", "1=2%~");
		// Form encoding turns the space into "+", encodes "&", "=" and "%", keeps "~", and encodes
		// the Chinese characters as UTF-8 bytes.
		assertEquals("name=%E5%BC%A0+%E4%B8%89&a%26b=1%3D2%25~", FormEncoder.encode(params));
		// With these arguments the space becomes "%20" rather than "+", and "+", "/" and "=" are
		// encoded.
		assertEquals("a%2Bb%2F%3D%20", UrlEncoder.encode("a+b/= ", "", false, false));
	}

	/**
	 * value holds either the result or the FaceException, whichever arrives.
	 */
	private static class Got<T> implements AccessTokenListener<T> {
		Object value;

		public void onResult(T result) {
			value = result;
		}

		public void onError(FaceException error) {
			value = error;
		}

		Object await() throws InterruptedException {
			// Each pass runs whatever is queued on the main looper, then sleeps; 500 passes of 20
			// ms give about 10 seconds before failing.
			for (int i = 0; i < 500 && value == null; i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			if (value == null) fail("no callback");
			return value;
		}
	}

	private String reply, received;

	private void answer(HttpExchange ex) throws java.io.IOException {
		received = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private FaceException verify(String url) throws Exception {
		// the request as FaceOnlineVerifyActivity builds it
		FaceVerifyRequest request = new FaceVerifyRequest();
		request.setImage("aW1n");
		QualityConfig config = QualityControl.getInstance(null).getConfig();
		request.setLivenessControl(config.getLivenessControl("NORMAL"));
		request.setQualityControl(config.getQualityControl("HIGHEST"));
		Got<FaceVerifyResult> got = new Got<>();
		HttpClient.getInstance().post(url, "image", request, new FileUploadParams(), got);
		Object value = got.await();
		return value instanceof FaceException ? (FaceException) value : null;
	}

	@Test
	public void badOrMissingRepliesReachTheCallerAsCodedErrors() throws Exception {
		// Port 0 binds any free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

		reply = "<html>busy</html>";
		Got<FaceToken> token = new Got<>();
		HttpClient.getInstance().getAccessToken(token, url + "token?", "grant_type=client_credentials");
		// An HTML body where JSON is expected arrives as error code 11000.
		assertEquals(11000, ((FaceException) token.await()).getErrorCode());

		reply = "{\"error_code\":222202,\"error_msg\":\"pic not has face\"}";
		FaceException error = verify(url + "verify");
		assertEquals(222202, error.getErrorCode());
		assertEquals("pic not has face", error.getMessage());
		// The sent JSON carries liveness_control NORMAL and quality_control NONE, even though the
		// HIGHEST quality control was requested.
		assertTrue(received, received.contains("\"liveness_control\":\"NORMAL\"") && received.contains("\"quality_control\":\"NONE\""));

		server.stop(0);
		// Once the server has stopped, the connection fails and the error code is 10000.
		assertEquals(10000, verify(url + "verify").getErrorCode());
	}
}
