/*
 * Downloads URLs on a background thread that the constructor starts. addRequest appends a URL
 * without its scheme and wakes the thread. run fetches the head request, appends any non-null
 * result to results and only then removes the request. takeResult pops results in arrival order on
 * the caller's thread. While the request list is empty the worker waits on this object's monitor,
 * and it exits once running is false. fetch reports progress through the shared static status and
 * errorCount, and a higher errorCount lengthens the pause after each request.
 */
package ralronia.guide;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public final class HttpFetcher implements Runnable {
	public Vector results;
	private boolean waiting;
	public boolean running;

	public Vector requests;

	public static boolean enabled = true;

	// 内容类型不是midi时的重试次数
	public static int midiRetries = 0;

	// 错误的个数,将影响重试间隔的时间
	public static byte errorCount = 0;

	public static String lastInfo = "";
	
	// 重用读取字节
	public static byte[] buffer = new byte[256]; 
	
	public static String status = "OK";

	public HttpFetcher() {
		this.results = new Vector();
		this.waiting = false;
		this.running = true;
		this.requests = new Vector();

		errorCount = 0; // 初始错误为0
		Thread fetcher = new Thread(this);
		fetcher.start();
	}

	/* 增加一个资源请求 */
	public final void addRequest(String url) {
		requests.addElement(url);
		wakeIfWaiting(); // 唤醒线程工作
	}

	/* 得到一个请求结果 */
	public final byte[] takeResult() {
		byte[] result = null;
		synchronized (results) {
			if (!results.isEmpty()) {
				Object remove = results.firstElement();
				results.removeElementAt(0);
				if (remove instanceof byte[]) {
					result = (byte[]) remove;
				}
			}
		}
		return result;
	}

	public final void run() {
		while (running) {
			synchronized (this) {
				while (requests.size() == 0) {
					try {
						waiting = true;
						this.wait();
						waiting = false;
					} catch (Exception e) {
					}
					if (!running) {
						return;
					}
				}
			}
			String url = null;
			if (requests.size() != 0) {
				// 取第一条请求
				url = (String) requests.elementAt(0);

				long time1 = System.currentTimeMillis();
				byte[] data = fetch(url, false);
				long time2 = System.currentTimeMillis();

				if (data != null) {
					synchronized (results) {
						results.addElement(data); // 返回资源
					}
				}
				try {
					requests.removeElementAt(0);
					// The pause doubles for each recorded error, up to five errors: 200 ms with
					// none, 800 ms with two, and 6400 ms from five on.
					Thread.sleep(200 << Math.min(errorCount, 5)); // 错误越多等待间隔越长
				} catch (Exception e) {
				}
			}
		}
	}

	private synchronized void wakeIfWaiting() {
		if (waiting) {
			this.notify();
		}
	}

	private static byte[] fetch(String url, boolean redirect) {
		byte[] result = new byte[] { 99 };
		HttpURLConnection conn = null;
		InputStream is = null;
		int stage = 0;

		try {
			// 使用HttpURLConnection连网
			stage = 1;
			URL urlObj = new URL("http://" + url);
			conn = (HttpURLConnection) urlObj.openConnection();
			stage = 2;
			conn.setRequestMethod("GET");
			stage = 3;
			conn.setRequestProperty("Connection", "close");
			
			// 连接并取得返回代码
			stage = 4;
			int rcode = conn.getResponseCode();
			
			Thread.yield(); // 让出时间

			// 判断连接过程是否正常
			stage = 5;
			if (rcode != HttpURLConnection.HTTP_OK
					&& rcode != HttpURLConnection.HTTP_MOVED_TEMP) {
				status = "ePos=5 responseCode!=HTTP_OK : " + rcode;
				// 增加错误数
				errorCount++;
				// 中断处理连接
				conn.disconnect();
				return new byte[] { (byte) (rcode & 0xFF),
						(byte) (rcode >> 8) };
			}

			if (rcode == HttpURLConnection.HTTP_MOVED_TEMP) { // 重定向
				url = conn.getHeaderField("Location");
				if (url != null && url.startsWith("http://")) {
					url = url.substring(7);
				}
				status = "302:" + url;
				if (++errorCount > 2) {
					return result;
				}
				return fetch(url, true);
			}

			String ctype = conn.getContentType();
			// A non-MIDI type on a non-redirect fetch is retried once. The first time, midiRetries
			// goes to 1 and fetch recurses. If the retry also sees a non-MIDI type, midiRetries is
			// reset and the default is returned. A null content type counts as success.
			if (ctype != null && !ctype.startsWith("audio/midi") && !redirect) { 
				// 不是mid文件,重试一次
				if (midiRetries > 0) {
					midiRetries = 0;
					return result;
				}
				midiRetries++;
				return fetch(url, false);
			} else { // 成功
				errorCount = 0;
			}

			boolean eof = false;
			int pos_ = 0, nread = 0;
			is = conn.getInputStream();

			// 下载数据内容
			stage = 6;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (!eof) {
				// buffer is a shared static 256-byte array. Each chunk is copied into baos at
				// once, and pos_ wraps to 0 at 256, so the array only stages bytes.
				nread = is.read(buffer, pos_, 256 - pos_);
				if (nread < 0) {
					eof = true;
					break;
				}
				baos.write(buffer, pos_, nread);
				pos_ += nread;
				if (pos_ >= 256) { // 缓冲区用满后从头复用
					pos_ = 0;
				}

				Thread.yield(); // 让出时间
			}
			// 返回结果
			stage = 7;
			result = baos.toByteArray();
			baos.close();

		} catch (Exception err) {
			status = "errorPos=" + stage + err.toString();
			result = new byte[] { 99 };
			errorCount++;
		} finally {
			closeStream(is);
			is = null;
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {

				}
				conn = null;
			}
		}
		// Reached only after a full download or a caught exception. The early returns above skip
		// this reset.
		midiRetries = 0;

		return result;
	}

	private static void closeStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (Exception err) {
			}
		}
	}
}
