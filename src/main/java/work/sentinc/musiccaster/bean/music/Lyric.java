/*
 * Wraps one lyric text, which is null until set.
 */
package work.sentinc.musiccaster.bean.music;

/**
 * 一段歌词：原文、逐字或翻译
 *
 */
public class Lyric {

	private String lyric;

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

}
