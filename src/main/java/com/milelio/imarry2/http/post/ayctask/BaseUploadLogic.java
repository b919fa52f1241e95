/*
 * Runs a multipart/form-data POST off the main thread. onPreExecute may show a progress dialog.
 * doInBackground streams the configured file parts to the URL and reads the reply as UTF-8 text.
 * onPostExecute closes the dialog, then shows a timeout toast for a null result or passes the text
 * to the listener. Parts are written in a fixed order: image map, recording map, single file,
 * cover, then the closing boundary. Any exception or non-200 status becomes a null result.
 */
package com.milelio.imarry2.http.post.ayctask;

import android.content.Context;
import android.os.AsyncTask;

import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 上传任务的公共部分：把文件以multipart/form-data POST到url，
 * 成功时在主线程把服务器返回的原始内容交给AycListener。
 * 表单名：图片和录音用map的key，单个文件用"file"，封面用"cover"。
 * 上传期间显示进度框，结束后关闭。
 */
public abstract class BaseUploadLogic extends AsyncTask<String, Integer, String> {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	/**
	 * 10 s are allowed to connect and 60 s for each wait while reading the response.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;

	protected Context context;
	protected String url;
	protected AycListener aycListener;
	/** 图片等文件，key为表单名 */
	protected Map<String, File> fileMap;
	/** 录音文件，key为表单名 */
	protected Map<String, File> fileRecodeMaps;
	/** 单个文件，表单名为file */
	protected File file;
	/** 封面，表单名为cover */
	protected File fileCover;

	public BaseUploadLogic(Context context) {
		this.context = context;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAycListener(AycListener aycListener) {
		this.aycListener = aycListener;
	}

	/**
	 * 是否由本任务打开进度框
	 */
	protected boolean showProgress() {
		return true;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress()) {
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// A non-null first execute argument overrides the url from setUrl. execute() with no
		// arguments falls back to that field.
		String target = params != null && params.length > 0 && params[0] != null ? params[0] : url;
		try {
			return upload(target);
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure ends here as null, including connect or read timeouts and local file
			// read errors. onPostExecute shows all of them with the same timeout message.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is closed whether or not showProgress was true, so a dialog opened by the
		// caller is closed here as well.
		ProgressDialogUtil.getInstance().closeProgressDialog();
		if (result == null) {
			if (context != null) {
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
			}
			return;
		}
		if (aycListener != null) {
			aycListener.onRequestCompleted(result);
		}
	}

	/**
	 * POST文件，返回服务器内容；http状态不是200时返回null
	 */
	private String upload(String target) throws IOException {
		// The boundary embeds the current time in milliseconds, so it differs from one request to
		// the next.
		String boundary = "----iMarryBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Chunked mode with the default chunk size streams the body without computing a
			// Content-Length first. Large files therefore need not be held in memory.
			conn.setChunkedStreamingMode(0);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			writeFiles(dos, boundary, fileMap);
			writeFiles(dos, boundary, fileRecodeMaps);
			writeFile(dos, boundary, "file", file);
			writeFile(dos, boundary, "cover", fileCover);
			// The closing delimiter is "--" + boundary + "--". If every file slot is null or
			// missing, the body consists of only this line.
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();

			// Only status 200 counts as success. Any other code returns null without reading the
			// error body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private void writeFiles(DataOutputStream dos, String boundary, Map<String, File> files) throws IOException {
		if (files == null) {
			return;
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			writeFile(dos, boundary, entry.getKey(), entry.getValue());
		}
	}

	/**
	 * 写一个文件表单项；文件为null或不存在时跳过
	 */
	private void writeFile(DataOutputStream dos, String boundary, String name, File f) throws IOException {
		// isFile rejects null, missing paths and directories. A stale path is left out of the body
		// instead of failing the whole upload.
		if (f == null || !f.isFile()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(PREFIX).append(boundary).append(LINE_END);
		// Example for form name img1 and file a.jpg: the header reads Content-Disposition:
		// form-data; name="img1"; filename="a.jpg". It is followed by Content-Type: image/jpeg and
		// a blank line, then the raw bytes.
		sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"; filename=\"")
				.append(f.getName()).append("\"").append(LINE_END);
		sb.append("Content-Type: ").append(getContentType(f.getName())).append(LINE_END);
		sb.append(LINE_END);
		dos.write(sb.toString().getBytes("UTF-8"));
		InputStream is = new FileInputStream(f);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				dos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		// The CRLF after the bytes ends the part, so the next delimiter starts on its own line.
		dos.write(LINE_END.getBytes("UTF-8"));
	}

	private static String getContentType(String name) {
		// Extensions are matched in lower case, so PHOTO.JPEG maps to image/jpeg and voice.M4A to
		// audio/mp4. Anything else goes as application/octet-stream.
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".m4a")) {
			return "audio/mp4";
		}
		return "application/octet-stream";
	}
}
