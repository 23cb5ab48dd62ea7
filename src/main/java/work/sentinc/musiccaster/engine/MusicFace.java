/*
 * Operations a music back end offers. Each takes string request parameters and returns a string
 * that MusicHandler sends back with a newline; it receives null when the command had no ? part.
 */
package work.sentinc.musiccaster.engine;

import java.util.HashMap;

public interface MusicFace {

	String search(HashMap<String, String> params) throws Exception;
	
	String songUrl(HashMap<String, String> params) throws Exception;

	String mvUrl(HashMap<String, String> params) throws Exception;

	String first(HashMap<String, String> params) throws Exception;

	String checkSong(HashMap<String, String> params) throws Exception;

	String random(HashMap<String, String> params) throws Exception;

	String login(HashMap<String, String> params) throws Exception;

	String lyric(HashMap<String, String> params) throws Exception;
}
