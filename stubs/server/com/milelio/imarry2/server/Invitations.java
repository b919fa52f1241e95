/*
 * Part of the stand-in backend (see StubServer): the electronic invitation and its QR code.
 * Making one stores the uploads, writes the invitation as a plain HTML page and the QR picture of
 * its address, and sets the invitation fields of User.marryInfo.
 */
package com.milelio.imarry2.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.milelio.imarry2.server.StubServer.Fail;
import com.milelio.imarry2.server.StubServer.Upload;

class Invitations {

	static void register(StubServer s) {
		s.on("ElectronicInvitation", "getQRCode", c ->
				new JSONObject().put("code_pic", c.needUser().marryInfo.optString("code_pic", "")));
		s.on("ElectronicInvitation", "invitationMaking", c -> {
			User u = c.needUser();
			String type = c.need("type", "请选择婚礼角色");
			String you = c.need("your_name", "请输入您的姓名");
			String ta = c.need("ta_name", "请输入Ta的姓名");
			String address = c.need("wedding_address", "请输入婚礼举办地点");
			long time = c.json.optLong("wedding_time");
			if (time <= 0) {
				throw new Fail("请输入婚礼日期");
			}
			String cover = null;
			StringBuilder media = new StringBuilder();
			for (Upload f : c.files) {
				if ("cover".equals(f.name)) {
					cover = s.store(c, f, "cover_" + u.id, ".png");
				} else if (f.name.startsWith("taping")) {
					media.append("<audio controls src=\"").append(s.store(c, f, "voice_" + u.id, ".m4a")).append("\"></audio>");
				} else {
					media.append("<img src=\"").append(s.store(c, f, "photo_" + u.id, ".png")).append("\" width=\"100%\">");
				}
			}
			if (cover == null) {
				throw new Fail("请选择请帖照片");
			}
			boolean groom = "1".equals(type);
			String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>请柬</title></head>"
					+ "<body style=\"text-align:center\"><img src=\"" + cover + "\" width=\"100%\"><h2>"
					+ esc(groom ? you : ta) + " &amp; " + esc(groom ? ta : you) + "</h2><p>"
					+ new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(time * 1000)) + " "
					+ esc(c.json.optString("marry_time")) + "</p><p>" + esc(address) + " "
					+ esc(c.json.optString("hotel")) + "</p>" + media + "</body></html>";
			String url = s.store(c, bytes(page.getBytes(StandardCharsets.UTF_8)), "invite_" + u.id, ".html");
			JSONObject m = u.marryInfo;
			if (!m.has("invitation_code")) {
				m.put("invitation_code", newCode(s));
			}
			m.put("invitation_url", url).put("code_pic", s.store(c, bytes(qr(url)), "qr_" + u.id, ".png"))
					.put("cover_img", cover).put("type", type).put("your_name", you).put("ta_name", ta)
					.put("wedding_address", address).put("marry_time", time).put("is_invitation", 1);
			c.msg = "请柬制作成功";
			return m;
		});
	}

	/** 6 位邀请码，各用户不同 */
	private static String newCode(StubServer s) {
		Random random = new Random();
		while (true) {
			String code = String.valueOf(100000 + random.nextInt(900000));
			if (s.users.values().stream().noneMatch(x -> code.equals(x.marryInfo.optString("invitation_code")))) {
				return code;
			}
		}
	}

	private static Upload bytes(byte[] b) {
		Upload u = new Upload();
		u.bytes = b;
		return u;
	}

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 邀请函地址的二维码图 */
	private static byte[] qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
