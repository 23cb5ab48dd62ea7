/*
 * Artist entry of a song, filled through setters during JSON parsing. Only name and picUrl have
 * getters; Song joins the names of its artists into one string.
 */
package work.sentinc.musiccaster.bean.music;

import java.util.List;

/**
 * 用来记录与歌手，翻译者、扮演者相关的信息
 */
public class Artists {

	/**
	 * The id is an Integer here, while Album and Song keep Long ids.
	 */
	private Integer id;
	private String name;
	private String picUrl;
	private List<String> alias;
	private Long picId;
	private String img1v1Url;
	private Integer img1v1;
	private String trans;

	// 翻译用到的部分
	private String transNames;

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Read by Song.getArtistsName for each entry, in list order.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setAlias(List<String> alias) {
		this.alias = alias;
	}

	public void setPicId(Long picId) {
		this.picId = picId;
	}

	public void setImg1v1Url(String img1v1Url) {
		this.img1v1Url = img1v1Url;
	}

	public void setImg1v1(Integer img1v1) {
		this.img1v1 = img1v1;
	}

	public void setTrans(String trans) {
		this.trans = trans;
	}

	public void setTransNames(String transNames) {
		this.transNames = transNames;
	}

}
