/*
 * Common model for a playable song or MV. Pairs of setters such as setArtists and setAr, setAlbum
 * and setAl, setDuration and setDt, setPlayUrl and setUrl, and setFee and setMvFee write the same
 * field, so JSON using either key fills one model. Getters flatten nested data: artist names are
 * joined into one string, and the album name and picture URL are read from the album.
 */
package work.sentinc.musiccaster.bean.music;

import java.util.List;

/**
 * 音乐播放内容的基本模型
 *
 */
public class Song {
	private Long id;

	private String playUrl;
	private String name;
	private List<Artists> artists;
	private Album album;
	private Integer duration;
	private Integer fee;

	// 下面这些都是MV
	private String cover;
	private Integer mvid;
	private Integer copyrightId;
	private Integer status;
	private List<String> alisa;
	private Integer rtype;
	private Integer ftype;
	private String rUrl;
	private Long mark;
	private Integer playCount;

	private String briefDesc;
	private String desc;
	private String arTransName;
	private String transNames;
	private String alias;
	private String alg;

	public Long getId() {
		return id;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getName() {
		return name;
	}

	public Integer getDuration() {

		return duration;
	}

	/**
	 * MV相关
	 */
	public Integer getMvid() {
		return mvid;
	}

	/**
	 * 获取播放歌曲的权限
	 */
	public Integer getFee() {
		return fee;
	}

	/**
	 * 获取歌手，多个歌手用 , 分隔
	 */
	public String getArtistsName() {
		// A null or empty artist list yields null rather than an empty string.
		if (artists == null || artists.size() == 0) {
			return null;
		}
		// Names are joined with " , ", so artists A and B give "A , B"; a single artist gives just
		// its name.
		String ars = artists.get(0).getName();
		for (int i = 1; i < artists.size(); i++) {
			ars += " , " + artists.get(i).getName();
		}
		return ars;
	}

	/**
	 * Both album-based getters return null when no album was set.
	 */
	public String getAlbumName() {
		return album != null ? album.getName() : null;
	}

	public String getPicUrl() {
		return album != null ? album.getPicUrl() : null;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setArtists(List<Artists> artists) {
		this.artists = artists;
	}

	public void setAr(List<Artists> artists) {
		this.artists = artists;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public void setAl(Album album) {
		this.album = album;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public void setDt(Integer duration) {
		this.duration = duration;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setAlisa(List<String> alisa) {
		this.alisa = alisa;
	}

	public void setRtype(Integer rtype) {
		this.rtype = rtype;
	}

	public void setFtype(Integer ftype) {
		this.ftype = ftype;
	}

	public void setMvid(Integer mvid) {
		this.mvid = mvid;
	}

	public void setFee(Integer fee) {
		this.fee = fee;
	}

	public void setrUrl(String rUrl) {
		this.rUrl = rUrl;
	}

	public void setMark(Long mark) {
		this.mark = mark;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setUrl(String url) {
		// Forwards to setPlayUrl, so a url key in JSON fills playUrl.
		this.setPlayUrl(url);
	}

	public void setMvFee(Integer fee) {
		this.setFee(fee);
	}
}
