/*
 * Reply holding a search Result and a single Song; setData stores into song, so a JSON key named
 * data fills it and getSong reads it back.
 */
package work.sentinc.musiccaster.bean;

import work.sentinc.musiccaster.bean.music.Result;
import work.sentinc.musiccaster.bean.music.Song;

public class MusicResult extends Response {

	private Result result;
	private Song song;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public Song getSong() {
		return song;
	}

	public void setData(Song data) {
		this.song = data;
	}

	
}
