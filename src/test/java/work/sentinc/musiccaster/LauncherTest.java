/*
 * Tests the server that Launcher starts on a given port. The tests expect every connection to get
 * a greeting line first, [system:stop] to stop the listener, unhandled lines to get no reply, and
 * [system:disconnect] to answer {} and then close the connection and end its worker thread. The
 * helpers find a free port, send lines and read one reply, and count pool threads.
 */
package work.sentinc.musiccaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LauncherTest {

	static int freePort() throws IOException {
		// Port 0 lets the system choose a port; closing the socket frees it for the Launcher to
		// bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * 连上服务器，读过欢迎行后逐行发送，返回服务器随后发来的第一行（连接关闭时为null）
	 */
	static String send(int port, String... lines) throws IOException {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			// The ten-second read timeout makes a missing reply fail with SocketTimeoutException
			// instead of hanging.
			socket.setSoTimeout(10000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			assertEquals("This is a Message Of Server", reader.readLine());
			for (String line : lines) {
				socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
			}
			return reader.readLine();
		}
	}

	static int poolThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Executors' default thread factory names threads pool-N-thread-M, so the count also
			// includes pools started by other code in the same JVM.
			if (thread.getName().startsWith("pool-")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void launcherGreetsAndStopsListeningOnStop() throws Exception {
		int port = freePort();
		new Launcher(new String[] { "port=" + port });
		send(port, "[system:stop]");
		// Polls up to 100 times, 100 ms apart (about 10 s); a refused connection means the
		// listener has closed, and the test passes.
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("127.0.0.1", port).close();
			} catch (ConnectException e) {
				return;
			}
			Thread.sleep(100);
		}
		fail("port " + port + " still listening after stop");
	}

	@Test
	public void ignoredLinesGetNoAnswerAndDisconnectAnswersThenCloses() throws Exception {
		int port = freePort();
		new Launcher(new String[] { "port=" + port });
		int before = poolThreads();
		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.setSoTimeout(10000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			reader.readLine();
			// None of these lines may get a reply; the 500 ms pause lets the server read them
			// before disconnect, so {} has to be the first line that comes back.
			socket.getOutputStream().write("hello\n[]\n[radio:play]\n[music:nosuch]\n[system:nosuch]\n".getBytes());
			Thread.sleep(500);
			socket.getOutputStream().write("[system:disconnect]\n".getBytes());
			assertEquals("{}", reader.readLine());
			// readLine gives null once the server has closed its end.
			assertNull(reader.readLine());
		}
		// 连接关闭后，它的工作线程也随之结束
		for (int i = 0; i < 50 && poolThreads() > before; i++) {
			Thread.sleep(100);
		}
		assertTrue("worker thread left after disconnect", poolThreads() <= before);
	}
}
