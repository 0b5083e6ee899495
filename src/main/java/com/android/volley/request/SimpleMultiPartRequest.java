package com.android.volley.request;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data request carrying file parts (addFile(part name, file path)); the reply is
 * parsed into a fastjson JSONObject as JsonObjectRequest does. Written on top of the served Volley, which has no multipart.
 */
public class SimpleMultiPartRequest extends JsonObjectRequest {

	private static final String CHARSET = "utf-8";
	private static final String CRLF = "\r\n";

	private final Map<String, String> mFileUploads = new LinkedHashMap<String, String>();
	private final String mBoundary = "----VolleyBoundary" + System.currentTimeMillis();

	public SimpleMultiPartRequest(int method, String url, Response.Listener<JSONObject> listener,
	                              Response.ErrorListener errorListener) {
		super(method, url, null, listener, errorListener);
	}

	/** 添加文件部分: name 为表单字段名, filePath 为本地文件路径 */
	public void addFile(String name, String filePath) {
		mFileUploads.put(name, filePath);
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> entry : mFileUploads.entrySet()) {
				File file = new File(entry.getValue());
				StringBuilder head = new StringBuilder();
				head.append("--").append(mBoundary).append(CRLF);
				head.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
						.append("\"; filename=\"").append(file.getName()).append("\"").append(CRLF);
				head.append("Content-Type: ").append(contentType(file.getName())).append(CRLF);
				head.append(CRLF);
				bos.write(head.toString().getBytes(CHARSET));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				bos.write(CRLF.getBytes(CHARSET));
			}
			bos.write(("--" + mBoundary + "--" + CRLF).getBytes(CHARSET));
		} catch (IOException e) {
			// 文件读不出时请求无法成立; 队列把它作为 VolleyError 交给 ErrorListener
			throw new IllegalStateException("cannot read upload file", e);
		}
		return bos.toByteArray();
	}

	private static String contentType(String fileName) {
		String name = fileName.toLowerCase();
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
		if (name.endsWith(".png")) return "image/png";
		return "application/octet-stream";
	}
}
