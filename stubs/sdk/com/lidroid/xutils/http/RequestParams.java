// Small working replacement of xUtils 2 RequestParams, written from this app's callers: query-string
// parameters (sent in the URL, POST included) and file body parameters (a multipart POST body).
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	private final Map<String, File> bodyFiles = new LinkedHashMap<String, File>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String key, File file) {
		bodyFiles.put(key, file);
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	/** The file parts, read by HttpUtils. */
	public Map<String, File> getBodyFiles() {
		return bodyFiles;
	}
}
