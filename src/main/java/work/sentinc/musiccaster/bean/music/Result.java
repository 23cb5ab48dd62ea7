/*
 * Search reply: the result type, the list of matched songs, query corrections and paging flags.
 * Both setSongs and setMvs write the same songs list, so a songs or mvs array in the parsed JSON
 * ends up in one place.
 */
package work.sentinc.musiccaster.bean.music;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import work.sentinc.musiccaster.bean.Response;

/**
 * 关键词搜索业务，只可见这个
 *
 */
public class Result extends Response {

	private Integer type;
	private List<Song> songs;
	private List<String> queryCorrected;
	private boolean hasMore;
	private Integer songCount;

	private Integer mvCount;
	private String json;

	public List<Song> getSongs() {
		return songs;
	}

	@JSONField(serialize = false)
	public void setSongs(List<Song> songs) {
		this.songs = songs;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public void setMvs(List<Song> mvs) {
		this.songs = mvs;
	}

	public void setQueryCorrected(List<String> queryCorrected) {
		this.queryCorrected = queryCorrected;
	}

	@Override
	public Integer getType() {
		return type;
	}

	@Override
	public void setType(Integer type) {
		this.type = type;
	}
	/**
	 * Accepts the type as text and parses it with Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException.
	 */
	public void setType(String type) {
		this.type=Integer.parseInt(type);
	}

}
