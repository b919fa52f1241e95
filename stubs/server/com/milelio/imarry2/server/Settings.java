/*
 * Part of the stand-in backend (see StubServer): settings, app info and the start picture.
 */
package com.milelio.imarry2.server;

import org.json.JSONObject;

class Settings {

	static void register(StubServer s) {
		// 启动图：图片和点击后打开的地址来自 data.json
		s.on("Public", "getLoading", c -> {
			JSONObject loading = s.data.getJSONObject("loading");
			return new JSONObject().put("load_img", s.operatorFile(c, loading.getString("load_img")))
					.put("url", loading.getString("url"));
		});
	}
}
