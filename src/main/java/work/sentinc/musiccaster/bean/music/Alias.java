package work.sentinc.musiccaster.bean.music;

/**
 * 用于记录一些歌曲的又名
 *
 */
public class Alias {

}
