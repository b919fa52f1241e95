/*
 * Serializable post or reply in a space, with icon, content, names, ids, link, decision, page and
 * a visitor flag.
 */
package com.milelio.imarry2.bean;

import java.io.Serializable;

public class SpaceItem extends BaseBean implements Serializable{
	public String icon_img;
	public String content;
	public String nickname;
	public String interact_name;
	public String user_id;
	public String invitation_url;
	public String decision;
	public String response_id;
	public int page;
	public String is_visitor;
	@Override
	public String toString() {
		return new StringBuilder("icon_img：").append(icon_img).append("；")
		.append("nickname：").append(nickname).append("；")
		.append("user_id：").append(user_id).append("；")
		.append("content：").append(content).append("；")
		.append("interact_name：").append(interact_name).append("；")
		.append("invitation_url：").append(invitation_url).append("；")
		.append("decision：").append(decision).append("；").toString();
	}
}
