/*
 * Sends one file as a multipart POST through the shared HttpManager queue, while subclasses supply
 * the URL, API version and response parsing. A caller must set the filename before executePost
 * runs. That method builds a body holding the file under "file" and a fixed "_key" string part,
 * and records its length. It then signals start and queues the request with this object as both
 * listeners. Any exception while building or queuing is reported through sendFailureMessage.
 */
package com.valvitor.api.http.request.upload;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.manager.HttpManager;
import com.valvitor.api.http.manager.MultipartPost;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public abstract class UploadFileBase extends AsyncHttpRequest  {
	/**
	 * Byte length of the whole multipart body, computed in executePost.
	 */
	private long totalSize = 0;
	private String filename;
	/**
	 * Empty override: name-value pairs are ignored, since the body is built only from the file and
	 * the fixed part.
	 */
	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}
	
	private UploadFileProgressListener uploadFileProgressListener = null;

	public interface UploadFileProgressListener {
		public void onProgress(int progress);
	}
	
	
	
	@Override
	public void executePost() {
		try {
			File f = new File(filename);
			FileBody bin = new FileBody(f);
			StringBody key = new StringBody("key_10");			
			String url = getRequestURL();
			MultipartEntity reqEntity = new MultipartEntity(); 
			reqEntity.addPart("file", bin);
			reqEntity.addPart("_key", key);
			totalSize = reqEntity.getContentLength();
			sendStartMessage();
			// This object is passed twice so it receives both the success and the error callbacks.
			MultipartPost uploadRequest = new MultipartPost(Request.Method.POST, toVersion(url), reqEntity, this, this);
			// 30s timeout, no retries
			uploadRequest.setRetryPolicy(
					new DefaultRetryPolicy(30000, 
							0,
							DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			HttpManager.getInstance().execute(uploadRequest);
			reqEntity.consumeContent();
		} catch (Exception e) {
			sendFailureMessage();
			e.printStackTrace();
		}
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
