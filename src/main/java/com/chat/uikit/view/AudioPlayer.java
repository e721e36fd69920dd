/*
 * Plays one audio source at a time through a single MediaPlayer owned by a singleton, and reports
 * progress, completion and stop to listeners registered per URL. play releases any earlier player,
 * records the URL and an optional callback, and prepares asynchronously; onPrepared seeks to the
 * saved position, starts playback and posts a 100 ms progress ticker on the main-thread handler.
 * pause keeps the position, so a later play of the same URL resumes there, while a different URL
 * starts from zero. Completion runs the pending callback after notifying listeners; stop, errors
 * and failed setup discard it.
 */
package com.chat.uikit.view;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

import util.ListenerRegistry;
import task.UploadTask;

/**
 * 单例音频播放器。
 */
public class AudioPlayer {

    private final Handler handler=new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;

    private String currentUrl;

    /**
     * Milliseconds into the current source; onPrepared seeks to it, and stop, completion or a new
     * URL reset it to 0.
     */
    private int savedPosition;

    /**
     * True only between onPrepared and the next releasePlayer; it guards calls that MediaPlayer
     * rejects before preparation.
     */
    private boolean prepared;

    private Runnable pendingCallback;

    private final ListenerRegistry  listenerRegistry = new ListenerRegistry();;

    /**
     * Listeners are grouped by url, and events look them up by the URL that was playing.
     */
    public UploadTask addListener(String url,PlaybackListener listener){
        return listenerRegistry.register(url,listener);
    }
    /**
     * 播放回调接口。
     */
    public interface PlaybackListener {
        void onProgress(String url, float progress);
        void onComplete(String url);
        void onStop(String url);
    }

    private static abstract class InstanceHolder{
        private static final AudioPlayer instance=new AudioPlayer();
    }

    public static AudioPlayer getInstance(){
        return InstanceHolder.instance;
    }



    public String getUrl(){
        return currentUrl;
    }
    public boolean isPlaying(){
        MediaPlayer player=mediaPlayer;
        if (player==null||!prepared){
            return false;
        }
        try{
            return player.isPlaying();
        }catch (IllegalStateException ignored){
            return false;
        }
    }

    public String getCurrentUrl(){
        return currentUrl;
    }

    private AudioPlayer(){
    }
    /**
     * 播放进度
     */
    public Runnable progressTicker=new Runnable(){
        @Override
        public void run() {
            if (!isPlaying()){
                return;
            }
            try{
                savedPosition=mediaPlayer.getCurrentPosition();
                int duration=mediaPlayer.getDuration();
                for (PlaybackListener listener:(List<PlaybackListener>) listenerRegistry.listenersFor(currentUrl)){
                    listener.onProgress(currentUrl,duration>0?(float) savedPosition /duration:0);
                }
                handler.postDelayed(this,100);
            }catch (IllegalStateException e){
                stop();
            }
        }
    };
    /**
     * 准备完成
     */
    private void onPrepared(MediaPlayer player){
        // Ignores callbacks from a player that a newer play call has already replaced or released.
        if (mediaPlayer!=player){
            return;
        }
        prepared=true;
        player.seekTo(savedPosition);
        player.start();
        handler.post(progressTicker);
    }
    /**
     * 播放完成
     */
    private void onCompletion(MediaPlayer player){
        if (mediaPlayer!=player){
            return;
        }
        String url=currentUrl;
        handler.removeCallbacks(progressTicker);
        savedPosition=0;
        // The callback is taken and cleared before release, so it runs only once, after listeners
        // receive onComplete.
        Runnable callback=pendingCallback;
        pendingCallback=null;
        releasePlayer();
        for (PlaybackListener listener:(List<PlaybackListener>) listenerRegistry.listenersFor(url)){
            listener.onComplete(url);
        }
        if (callback!=null){
            callback.run();
        }
    }
    /**
     * 播放错误
     */
    private boolean onError(MediaPlayer player,int what,int extra){
        if (mediaPlayer==player){
            stop();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
    /**
     * 停止当前播放
     */
    public void stop(){
        pendingCallback=null;
        handler.removeCallbacks(progressTicker);
        savedPosition=0;
        releasePlayer();
        // currentUrl is not cleared by release, so listeners of the stopped URL still receive
        // onStop.
        for (PlaybackListener listener:(List<PlaybackListener>) listenerRegistry.listenersFor(currentUrl)){
            listener.onStop(currentUrl);
        }
    }
    /**
     * 释放MediaPlayer资源
     */
    private void releasePlayer(){
        MediaPlayer player=mediaPlayer;
        mediaPlayer=null;
        prepared=false;
        // Listeners are detached before release so the old player cannot call back into this
        // object.
        if (player!=null){
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.release();
        }
    }
    /**
     * 根据url播放音频文件
     */
    public void play(String pathForUrl, String url, Runnable audio) {

        handler.removeCallbacks(progressTicker);
        // url.equals throws NullPointerException on a null url; the same URL keeps savedPosition
        // to resume after pause.
        if (!url.equals(currentUrl)) {
            savedPosition = 0;
        }
        releasePlayer();
        pendingCallback = audio;
        currentUrl = url;

        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(player1 -> AudioPlayer.this.onPrepared(player1));
        player.setOnCompletionListener(player1 -> AudioPlayer.this.onCompletion(player1));
        player.setOnErrorListener((player1, what, extra) -> AudioPlayer.this.onError(player1, what, extra));
        try {
            // 使用路径设置播放源
            player.setDataSource(pathForUrl);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException ignored) {
            stop();
        }

    }
    /**
     * 暂停当前播放
     */
    public void pause(){
        handler.removeCallbacks(progressTicker);
        MediaPlayer player=mediaPlayer;
        // Nothing to pause before preparation; the ticker has already been removed above.
        if (player==null||!prepared){
            return;
        }
        try{
            savedPosition=player.getCurrentPosition();
            mediaPlayer.pause();
        }catch (IllegalStateException e){
            stop();
        }
    }
}
