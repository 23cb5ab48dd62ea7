/*
 * Holds the status code and type that answer classes inherit; both are Integer, so they stay null
 * until set.
 */
package work.sentinc.musiccaster.bean;

/**
 * 接口应答的公共部分：状态码与业务类型
 *
 */
public class Response {

	private Integer code;
	private Integer type;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
