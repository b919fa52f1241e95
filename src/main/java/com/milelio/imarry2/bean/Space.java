/*
 * Serializable space record with interact id, owner, name, page and invitation link; toString
 * prints every field except page.
 */
package com.milelio.imarry2.bean;

import java.io.Serializable;

public class Space extends BaseBean implements Serializable{
	public String interact_id;
	public String owner_id;
	public String name;
	public int page;
	public String invitation_url;
	@Override
	public String toString() {
		return new StringBuilder("interact_id：").append(interact_id).append("；")
		.append("owner_id：").append(owner_id).append("；")
		.append("name：").append(name).append("；")
		.append("invitation_url：").append(invitation_url).append("；").toString();
	}
}
