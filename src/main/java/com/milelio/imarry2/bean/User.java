/*
 * Plain holder of a user's account, login, third-party, push and profile fields, all strings;
 * UserData defines the table columns, though some names differ, such as is_tesiro here and
 * istesiro there.
 */
package com.milelio.imarry2.bean;

/**
 * 用户模型
 */
public class User {
	public String userid;
	public String email;
	public String useraccount;
	public String userpwd;
	public String uid;
	public String is_third;
	public String third_type;
	public String is_old_user;
	public String old_user_id;
	public String is_tesiro;
	public String tesiro_id;
	public String last_login_data;
	public String login_key;
	//1是好友，-1非好友
	public String is_friend;
	public String is_push;
	//push_token token
	public String pushtoken;
	//核心云用户标识
	public String token;
	public String user_name;
	public String icon_url;
	public String nickname;
	public String tel;
	public String user_token;
}
