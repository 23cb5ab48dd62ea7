/*
 * Carries the songs of a personal FM answer, on top of the shared code and type fields.
 */
package work.sentinc.musiccaster.bean;

import java.util.List;

import work.sentinc.musiccaster.bean.music.Song;

/**
 * 私人FM推荐的歌曲
 *
 */
public class FmResult extends Response {

	private List<Song> data;

	public List<Song> getData() {
		return data;
	}

	public void setData(List<Song> data) {
		this.data = data;
	}

}
