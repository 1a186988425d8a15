package com.app.icon.storage;

import com.zenvodor.novflurry.biz.FlurryBiz;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单 POST, 返回服务器应答 (经 FlurryBiz.sendPost; 失败或非 200 时为 "")
 */
public class HttpClient {

	public String post(String url, HashMap<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Keys and values are URL-encoded as UTF-8: {"a"="x y"} gives "a=x+y", and a null
			// value is sent empty, as "b=". Pairs follow the map's iteration order.
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		return FlurryBiz.sendPost(url, form.toString());
	}
}
