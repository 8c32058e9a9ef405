/*
 * Plays sound resources through the MIDP Manager, one Player at a time, from a byte cache filled
 * on first use. loadSound reads a resource into soundCache, and play wraps the cached bytes in a
 * new Player whose MIME type comes from getMimeType. playLoop closes any current player, then
 * realizes, prefetches and starts the new one on a separate thread. closePlayer and stop release
 * the player and clear currentFile, which isCurrent compares against.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * A lazy-loading audio player.
 *
 * <p>This class loads sound files on demand, caches the raw bytes, and
 * provides a simple API for playing looping audio.
 * {@code playLoop()} starts a background thread to prepare and play the
 * player instance.</p>
 */
public final class SoundPlayer {

    /** The active player instance. */
    private Player player;

    /** The path of the sound file currently playing. */
    private String currentFile = "";

    /** Cache of raw sound data, keyed by file path. */
    public Hashtable soundCache = new Hashtable<>();

    /** Loop count for upcoming looped sound playback. */
    private int nloop = 0;

    /** singleton */
    private SoundPlayer() {}
    /** single instance */
    private static final SoundPlayer instance = new SoundPlayer();
    /**
     * Get the global singleton instance.
     *
     * @return shared SoundPlayer instance
     */
    public static final SoundPlayer getInstance() {
        return instance;
    }

    /**
     * Loads a sound file into memory and caches it.
     *
     * <p>This method performs lazy caching: if the file has already been loaded,
     * this call does nothing. Note that the raw bytes are stored in memory.</p>
     *
     * @param file path to the sound file within the JAR
     */
    public final void loadSound(String file) {
        if(soundCache.get(file) == null)
        try {
            InputStream inputStream=getClass().getResourceAsStream(file);
            int streamLength;
            // available() is taken as the full resource length, and readFully fills the buffer.
            // A resource reporting zero bytes is not cached. A missing resource makes
            // getResourceAsStream return null, and the exception that follows is caught and
            // printed.
            if((streamLength = inputStream.available())<=0) return;
            byte audioBuffer[] = new byte[streamLength];
            new DataInputStream(inputStream).readFully(audioBuffer);
            inputStream.close();
            //需要把读到的声音文件放到缓存表里面
            soundCache.put(file,audioBuffer);
        }  catch (Exception e) {
            System.out.println(" 打开声音文件错误！ file = "+file);
        }
    }

    /** 打开Player的方法 */
    public final void play(String file) {
        try {
            this.loadSound(file);
            // Each call closes the old player and replaces the field with a new, unstarted Player
            // over a fresh stream of the cached bytes, so a second playLoop thread leaves no
            // player of the first one playing.
            if (player != null) player.close();
            player = null;
            InputStream inputStream = new ByteArrayInputStream((byte[])soundCache.get(file));
            player = Manager.createPlayer(inputStream,getMimeType(file));
        }catch (Exception e) {
            System.out.println(" 创建声音文件错误！ ");
        }
    }

    /*************停止播放的方法**/
    public final void stop() {
        // A player that is already closed is skipped; after stopping, closePlayer releases it and
        // also clears currentFile.
        if((player!=null)&&(player.getState()!=Player.CLOSED)){
            try {
                player.stop();
                this.closePlayer();
            }
            catch (MediaException me) {
                System.out.println(" 关闭声音文件错误！ ");
            }
        }
    }

    /*************循环播放的方法**/
    public final void playLoop(String file,int nloop) {

        // Closing first keeps a single player alive; the thread reads currentFile and nloop from
        // the fields when it runs, not from these arguments.
        this.closePlayer();
        this.currentFile=file;
        this.nloop = nloop;

        /*******新建一个线程来播放声音***********************/
        new Thread(){

            public void run(){
                // One thread at a time makes and starts a player.
                synchronized (SoundPlayer.this) {
                    try {

                        play(currentFile);
                        player.realize();
                        player.prefetch();
                        // With setLoopCount, -1 loops without end and a positive value plays that
                        // many times.
                        player.setLoopCount(SoundPlayer.this.nloop);
                        player.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Clearing the path on any failure, a player that could not be made among
                        // them, makes isCurrent stop reporting the file as playing.
                        currentFile="";
                    }
                }

            }

        }.start();
    }

    /**
     * 关闭Player的方法
     */
    public final void closePlayer() {
        if(player != null) {
            player.close();
            player = null;
        }
        currentFile="";
    }

    /**
     * 判断参数file是否与当前正在循环播放的声音文件的路径一致
     * @param file 参数file
     * @return true表示参数file与当前正在循环播放的声音文件的路径一致
     * 	       false表示参数file与当前正在循环播放的声音文件的路径不一致
     */
    public final boolean isCurrent(String file) {
        // Compares exactly, so it is true only between playLoop setting the path and closePlayer
        // or a media failure clearing it.
        if(file.equals(currentFile)) {return true;}
        return false;
    }

    public final static String getMimeType(String url) throws Exception {

        String ext = "";
        String MIME = "";

        // extract the file extension
        int index;

        // The extension is the text after the last dot, lowercased; e.g. "bgm.MID" gives "mid" and
        // "audio/midi". With no dot or an unlisted extension the result is an empty string.
        if ((index = url.lastIndexOf('.')) >= 0)
            ext = url.substring(index+1).toLowerCase();

        if (ext.equals("mpg") || ext.equals("avi")) {
            MIME = "video/mpeg";

        } else if (ext.equals("mid") || ext.equals("kar")) {
            MIME = "audio/midi";

        } else if (ext.equals("wav")) {
            MIME = "audio/x-wav";

        } else if (ext.equals("jts")) {
            MIME = "audio/x-tone-seq";

        } else if (ext.equals("txt")) {
            MIME = "audio/x-txt";

        } else if (ext.equals("amr")) {
            MIME = "audio/amr";

        } else if (ext.equals("awb")) {
            MIME = "audio/amr-wb";

        } else if (ext.equals("gif")) {
            MIME = "image/gif";
        }

        return MIME;
    }
}
