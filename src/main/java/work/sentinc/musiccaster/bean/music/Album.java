/*
 * Album entry of a song, filled through setters during JSON parsing. Only name and picUrl have
 * getters, so they are the only values readable afterward; Song uses them for its album name and
 * cover URL.
 */
package work.sentinc.musiccaster.bean.music;

import java.util.List;

/**
 * 音乐专辑
 */
public class Album {

	/**
	 * The id is a Long here, unlike the Integer id of Artists.
	 */
	private Long id;
	private String name;
	private String picUrl;
	private List<String> alias;
	private Integer albumSize;
	private Long picId;
	private String img1v1Url;
	private Integer img1v1;
	private String trans;

	public void setId(Long id) {
		this.id = id;
	}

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

	public void setAlbumSize(Integer albumSize) {
		this.albumSize = albumSize;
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

}
