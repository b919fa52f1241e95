/*
 * Part of the stand-in backend (see StubServer): wedding albums and their photos.
 * An album is kept as the object the app reads (album_id, album_name, is_marry, src, thumb_src =
 * the cover, i.e. the latest photo, imglist [{img_id, src, thumb_src}]); newest album first.
 */
package com.milelio.imarry2.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.milelio.imarry2.server.StubServer.Fail;

class Albums {

	static void register(StubServer s) {
		Map<String, List<JSONObject>> albums = new HashMap<>();
		int[] seq = { 0 };
		s.on("MarryPhotos", "getPhotos", c -> new JSONObject().put("list", new JSONArray(of(albums, c.needUser()))));
		s.on("MarryPhotos", "addAlbum", c -> {
			List<JSONObject> list = of(albums, c.needUser());
			JSONObject a = new JSONObject().put("album_id", String.valueOf(++seq[0]))
					.put("album_name", c.need("album_name", "请输入相册名称")).put("is_marry", c.json.optString("is_marry", "0"))
					.put("src", "").put("thumb_src", "").put("imglist", new JSONArray());
			list.add(0, a);
			c.msg = "相册创建成功";
			return a;
		});
		s.on("MarryPhotos", "delAlbum", c -> {
			of(albums, c.needUser()).remove(album(albums, c));
			c.msg = "相册已删除";
			return null;
		});
		s.on("MarryPhotos", "addAlbumPhoto", c -> {
			JSONObject a = album(albums, c);
			if (c.files.isEmpty()) {
				throw new Fail("请选择照片");
			}
			String url = s.store(c, c.files.get(0), "album_" + a.getString("album_id"), ".png");
			JSONObject photo = new JSONObject().put("img_id", String.valueOf(++seq[0])).put("src", url).put("thumb_src", url);
			a.getJSONArray("imglist").put(photo);
			a.put("src", url).put("thumb_src", url);
			c.msg = "上传成功";
			return new JSONObject().put("photo_id", photo.get("img_id")).put("src", url).put("thumb_src", url);
		});
		s.on("MarryPhotos", "delAlbumPhoto", c -> {
			JSONObject a = album(albums, c);
			JSONArray imgs = a.getJSONArray("imglist");
			for (int i = 0; i < imgs.length(); i++) {
				if (imgs.getJSONObject(i).getString("img_id").equals(c.str("img_id"))) {
					imgs.remove(i);
					String cover = imgs.length() == 0 ? "" : imgs.getJSONObject(imgs.length() - 1).getString("src");
					a.put("src", cover).put("thumb_src", cover);
					c.msg = "照片已删除";
					return null;
				}
			}
			throw new Fail("照片不存在");
		});
	}

	private static List<JSONObject> of(Map<String, List<JSONObject>> albums, User u) {
		return albums.computeIfAbsent(u.id, k -> new ArrayList<>());
	}

	/** 当前用户的相册 album_id */
	private static JSONObject album(Map<String, List<JSONObject>> albums, Call c) {
		for (JSONObject a : of(albums, c.needUser())) {
			if (a.optString("album_id").equals(c.str("album_id"))) {
				return a;
			}
		}
		throw new Fail("相册不存在");
	}
}
