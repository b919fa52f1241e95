/*
 * Stand-in for the app's backend. Its real server is not available, so this small
 * plain-Java server (JDK com.sun.net.httpserver + org.json) takes its place for development and
 * tests. It speaks the app's wire format:
 *   request : POST cmd=..&opt=..&APIDATA=<URL-encoded Base64(DESede/CBC, IV "12345678")> (or the
 *             same in the query string; multipart uploads carry file parts with any names)
 *   answer  : Base64(DESede({"result":1|0,"msg":"..","data":{..}}))
 * It keeps all state in memory; what an operator would load comes from data.json beside it.
 * It does not send SMS: codes are printed to System.out and kept for codeFor(tel).
 */
package com.milelio.imarry2.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import com.milelio.imarry2.logic.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** 一个接口的处理：返回 data 对象（result 1），业务错误抛出 Fail（result 0） */
	public interface Handler {
		JSONObject handle(Call call) throws Exception;
	}

	/** 业务错误：作为 result 0 和 msg 返回 */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	/** 上传的文件部分 */
	public static class Upload {
		public String name;
		public String filename;
		public byte[] bytes;
	}

	private static final String FILES = "/files/";

	/** 接口表，键为小写的 "cmd/opt" */
	private final Map<String, Handler> handlers = new HashMap<>();
	/** 运营数据（data.json） */
	final JSONObject data;
	/** 用户，键为 user_id */
	final Map<String, User> users = new LinkedHashMap<>();
	/** 每个手机号最近下发的验证码 */
	private final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();
	private final Path fileDir;
	/** data.json 所在的文件夹，运营数据里的图片文件放在这里 */
	private final Path dataDir;
	private int fileSeq;
	private int userSeq = 10000;
	private HttpServer server;
	private ExecutorService executor;

	public StubServer() throws IOException {
		this(defaultDataFile());
	}

	public StubServer(File dataFile) throws IOException {
		try {
			data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(dataFile + ": " + e.getMessage(), e);
		}
		fileDir = Files.createTempDirectory("imarry2-server");
		fileDir.toFile().deleteOnExit();
		dataDir = dataFile.getAbsoluteFile().getParentFile().toPath();
		Accounts.register(this);
		Settings.register(this);
		Tasks.register(this);
		Seats.register(this);
		Money.register(this);
		Invitations.register(this);
		Albums.register(this);
		Circle.register(this);
		Spaces.register(this);
		Rings.register(this);
		Shop.register(this);
	}

	/** data.json：系统属性 imarry2.server.data，否则工程目录下的 stubs/server/data.json */
	private static File defaultDataFile() {
		return new File(System.getProperty("imarry2.server.data", "stubs/server/data.json"));
	}

	/** 注册一个接口 */
	public void on(String cmd, String opt, Handler handler) {
		handlers.put((cmd + "/" + opt).toLowerCase(Locale.ROOT), handler);
	}

	/** 在本机回环地址上启动；port 为 0 时用临时端口。返回实际端口 */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::exchange);
		server.start();
		return port();
	}

	/** 停止服务（测试用它检查客户端的网络错误分支） */
	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Constant.SERVER_URL 换成本服务的端口后的地址（测试可以把它赋回 Constant） */
	public String url() {
		URI u = URI.create(Constant.SERVER_URL);
		String path = u.getRawPath() == null || u.getRawPath().isEmpty() ? "/" : u.getRawPath();
		return "http://127.0.0.1:" + port() + path;
	}

	/** 最近发给该手机号的验证码（代替短信），没有则为 null */
	public synchronized String codeFor(String tel) {
		return codes.get(tel);
	}

	// ---------------------------------------------------------------- 共用的业务工具

	/** 下发验证码：保存并打印（短信网关的替身） */
	String issueCode(String tel) {
		int digits = data.optJSONObject("account").optInt("code_digits", 6);
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			code.append(random.nextInt(10));
		}
		codes.put(tel, code.toString());
		System.out.println("[stub-server] 短信 -> " + tel + " 验证码 " + code);
		return code.toString();
	}

	/** 校验并用掉验证码 */
	void useCode(String tel, String code) {
		String issued = codes.get(tel);
		if (issued == null) {
			throw new Fail("请先获取验证码");
		}
		if (code == null || !issued.equals(code.trim())) {
			throw new Fail("验证码错误");
		}
		codes.remove(tel);
	}

	String newUserId() {
		return String.valueOf(++userSeq);
	}

	/** 保存上传的文件，返回它的下载地址 */
	String store(Call call, Upload upload, String prefix, String ext) throws IOException {
		String name = prefix + "_" + (++fileSeq) + ext;
		Files.write(fileDir.resolve(name), upload.bytes);
		return "http://" + call.host + FILES + name;
	}

	/** 运营数据里的文件（data.json 旁边）：放进文件目录，返回它的下载地址 */
	String operatorFile(Call call, String name) throws IOException {
		Path target = fileDir.resolve(name);
		if (!Files.exists(target)) {
			Files.copy(dataDir.resolve(name), target);
		}
		return "http://" + call.host + FILES + name;
	}

	// ---------------------------------------------------------------- HTTP

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith(FILES)) {
				// 页面名后面的路径是参数（如请柬地址 + "/is_preview/1/is_bar/1"）
				serveFile(ex, path.substring(FILES.length()).replaceFirst("/.*", ""));
			} else {
				answer(ex, 200, "text/plain; charset=utf-8", api(ex).getBytes(StandardCharsets.US_ASCII));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			answer(ex, 500, "text/plain", encrypt(envelope(0, "服务器错误", new JSONObject()))
					.getBytes(StandardCharsets.US_ASCII));
		} finally {
			ex.close();
		}
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		Path file = fileDir.resolve(name).normalize();
		if (name.contains("/") || !Files.isRegularFile(file)) {
			answer(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
				: name.endsWith(".html") ? "text/html; charset=utf-8"
				: name.endsWith(".m4a") ? "audio/mp4" : "application/octet-stream";
		answer(ex, 200, type, Files.readAllBytes(file));
	}

	private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 解析请求、分发、返回加密后的信封 */
	private String api(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<>();
		List<Upload> files = new ArrayList<>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/") && m.find()) {
			parseMultipart(body, m.group(1), params, files);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		String cmd = params.getOrDefault("cmd", "");
		String opt = params.getOrDefault("opt", "");
		JSONObject reply;
		try {
			JSONObject json = new JSONObject();
			String apidata = params.get("APIDATA");
			if (apidata != null && !apidata.trim().isEmpty()) {
				try {
					json = new JSONObject(decrypt(apidata));
				} catch (Exception e) {
					throw new Fail("APIDATA 无法解密");
				}
			}
			Handler handler = handlers.get((cmd + "/" + opt).toLowerCase(Locale.ROOT));
			if (handler == null) {
				throw new Fail("未知接口 " + cmd + "/" + opt);
			}
			Call call = new Call(this, cmd, opt, json, files, host == null ? "127.0.0.1:" + port() : host);
			JSONObject out;
			synchronized (this) {
				out = handler.handle(call);
			}
			reply = envelope(1, call.msg, out == null ? new JSONObject() : out);
		} catch (Fail f) {
			reply = envelope(0, f.getMessage(), new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
			reply = envelope(0, "服务器错误", new JSONObject());
		}
		System.out.println("[stub-server] " + cmd + "/" + opt + " -> " + reply.optInt("result") + " "
				+ reply.optString("msg"));
		return encrypt(reply);
	}

	private static JSONObject envelope(int result, String msg, JSONObject data) {
		try {
			return new JSONObject().put("result", result).put("msg", msg).put("data", data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** a=b&c=d，值做 URL 解码；先到的参数（查询串）不被覆盖 */
	private static void parseForm(String form, Map<String, String> params) throws IOException {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** multipart/form-data：有 filename 的部分是文件，其余是普通参数 */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			List<Upload> files) {
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		// 第一个分隔符前面没有 CRLF
		int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
		int skip = delim.length - 2;
		while (pos >= 0) {
			int start = pos + skip;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			start += 2;
			int end = indexOf(body, delim, start);
			int head = indexOf(body, blank, start);
			if (end < 0 || head < 0 || head > end) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + blank.length, end);
			Matcher name = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"").matcher(headers);
			Matcher filename = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
			String partName = name.find() ? name.group(1) : "";
			if (filename.find()) {
				if (content.length > 0) {
					Upload u = new Upload();
					u.name = partName;
					u.filename = filename.group(1);
					u.bytes = content;
					files.add(u);
				}
			} else {
				params.putIfAbsent(partName, new String(content, StandardCharsets.UTF_8));
			}
			pos = end;
			skip = delim.length;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- 加解密（与 tools/des/DES 相同）

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Constant.DES_KEY.getBytes(StandardCharsets.UTF_8), "DESede"),
				new IvParameterSpec("12345678".getBytes(StandardCharsets.US_ASCII)));
		return cipher;
	}

	/** APIDATA → JSON 文本。"+" 若在传输中变成空格则还原；MIME 解码器跳过换行 */
	static String decrypt(String apidata) throws Exception {
		if (apidata.indexOf('%') >= 0) {
			apidata = URLDecoder.decode(apidata, "UTF-8");
		}
		byte[] raw = Base64.getMimeDecoder().decode(apidata.replace(' ', '+'));
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(raw), StandardCharsets.UTF_8);
	}

	/** 信封 → Base64(3DES(纯 ASCII 的 JSON)) */
	static String encrypt(JSONObject envelope) {
		try {
			byte[] plain = ascii(envelope.toString()).getBytes(StandardCharsets.US_ASCII);
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 字符串里的非 ASCII 字符以及 % 和 + 写成 \\uXXXX，这样客户端的 URLDecoder.decode
	 * 不会改动 JSON。
	 */
	static String ascii(String json) {
		StringBuilder sb = new StringBuilder(json.length() + 16);
		boolean inString = false;
		boolean escaped = false;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (inString && !escaped && (c > 0x7e || c == '%' || c == '+')) {
				sb.append(String.format("\\u%04x", (int) c));
				continue;
			}
			if (escaped) {
				escaped = false;
			} else if (c == '\\' && inString) {
				escaped = true;
			} else if (c == '"') {
				inString = !inString;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- 启动

	/** 在 Constant.SERVER_URL 的端口上启动；第一个参数可另给端口 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : URI.create(Constant.SERVER_URL).getPort();
		StubServer server = new StubServer();
		server.start(port);
		System.out.println("[stub-server] listening on " + server.url());
	}
}
