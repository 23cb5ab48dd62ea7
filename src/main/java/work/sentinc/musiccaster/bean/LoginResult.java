/*
 * Carries a login answer: user id and nickname on success, an error message on failure.
 */
package work.sentinc.musiccaster.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 登录结果：成功时为用户id与昵称，失败时为错误信息
 *
 */
public class LoginResult extends Response {

	private Long userId;
	private String nickname;
	private String msg;

	public Long getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Copies only userId and nickname; a missing key leaves that field null.
	 */
	public void setProfile(JSONObject profile) {
		this.userId = profile.getLong("userId");
		this.nickname = profile.getString("nickname");
	}

}
