/*
 * Lyric reply that holds the original and translated lyric text taken from Lyric objects, storing
 * an empty text as null.
 */
package work.sentinc.musiccaster.bean;

import work.sentinc.musiccaster.bean.music.Lyric;

public class LyricResult extends Response {
	private String olyric;
	private String tlyric;



	public String getTlyric() {
		return tlyric;
	}

	public String getOlyric() {
		return olyric;
	}

	public void setLrc(Lyric lrc) {
		this.olyric = lrc.getLyric().equals("") ? null : lrc.getLyric();
	}

	/**
	 * Writes the same field as setTlyric, so whichever of the two is called last wins.
	 */
	public void setKlyric(Lyric lrc) {
		this.setTlyric(lrc);
	}

	public void setTlyric(Lyric lrc) {
		this.tlyric = lrc.getLyric().equals("") ? null : lrc.getLyric();
	}
}
