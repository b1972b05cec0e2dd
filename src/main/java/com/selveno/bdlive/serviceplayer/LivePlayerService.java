/*
 * Foreground service that plays a list of live or replay programs and keeps a custom media
 * notification in step with playback. A client binds and calls PlayerBinder.play with a list,
 * index and key; this shows the notification, wires the AudioLiveMediaHelper callbacks, registers
 * the previous and next buttons, and asks AuthLoader for a session id and token before a source is
 * set. Notification buttons reach the service in three ways: play and pause through
 * LiveStartService and LivePauseService, close through a STOP_PLAYING start command, and previous
 * and next through broadcasts to the shared AudioLiveBroadCastReceiver.
 */
package com.selveno.bdlive.serviceplayer;

import api.AuthLoader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import common.NotificationHelper;
import common.ProgramItem;

import stream.StreamSource;

import com.selveno.bdlive.R;

import config.AppConfig;

import state.LivePlayerState;

import toast.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class LivePlayerService extends Service {
    private final String tag = "PlayerService";
    /**
     * Index into playlist of the item being played; playPrevious and playNext wrap it around.
     */
    private int currentIndex = 0;
    //是否开始播放
    private boolean playing;
    private AudioLiveMediaHelper mediaHelper;
    //播放回调
    private PlayerCallback listener;
    //播放列表
    private List<ProgramItem> playlist;
    /**
     * Key from the latest play call, set there just before loadSong is called with the same key.
     */
    private String lastKey;
    /**
     * Session id from AuthLoader, passed to ProgramItem.getSource to pick the stream; null until
     * the first successful load.
     */
    private String currentId;
    private String currentToken;
    //加载播放地址、token服务
    private AuthLoader songLoader;
    /**
     * URL and type of the latest loadSong request. The AuthLoader callback is created once, so it
     * reads these fields instead of the arguments of the call that created it.
     */
    private String loadKey;
    private int loadType;
    //服务通知
    private Notification notification;
    //自定义前台服务通知
    private RemoteViews remoteViews;
    //播放
    private PendingIntent startPendingIntent;
    //暂停
    private PendingIntent pausePendingIntent;
    //停止
    private PendingIntent stopPendingIntent;
    private NotificationManager notificationManager;
    private NotificationHelper notificationHelper;
    private String iconUrl;
    //获取token失败重试次数
    private int retryCount = 0;
    /**
     * Whether the notification keeps its light button icons; set by isLightTheme after each
     * showNotification and used when swapping the play and pause icons.
     */
    private boolean lightIcons = true;
    /**
     * True between onBind and onUnbind; decides whether STOP_PLAYING only pauses or shuts the
     * service down.
     */
    private boolean bound = false;
    private AudioLiveBroadCastReceiver broadcastReceiver;


    //注册前台通知按钮点击广播
    public final void registerControlReceiver() {
        // 创建IntentFilter并添加要过滤的Action
        IntentFilter intentFilter = new IntentFilter();
        // The same action strings that AudioLiveBroadCastReceiver.onReceive compares and that
        // registerNotificationButtons puts into its broadcast intents.
        intentFilter.addAction("com.selveno.bdlive.broadcasts.PLAY_LAST");
        intentFilter.addAction("com.selveno.bdlive.broadcasts.PLAY_NEXT");

        // 注册BroadcastReceiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+需要指定导出状态
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
        // setListener replaces any earlier listener on the shared receiver, so previous and next
        // go to the most recently created service.
        broadcastReceiver.setListener(new AudioLiveBroadCastReceiver.PlaybackControlListener() {
            @Override
            public void onPlayLast() {
                playPrevious();
            }

            @Override
            public void onPlayNext() {
                playNext();
            }
        });
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Marks the service as running in the shared LivePlayerState; shutdown clears the flag.
        LivePlayerState.getInstance().setServiceRunning(true);
        bound = true;
        return new PlayerBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mediaHelper = AudioLiveMediaHelper.getInstance(this);
        mediaHelper.initPlayer();
        notificationHelper = NotificationHelper.getInstance(this);
        remoteViews = new RemoteViews(getPackageName(), R.layout.live_notify_player_layout);
        // 创建播放操作的PendingIntent
        Intent startIntent = new Intent(this, LiveStartService.class);
        // All three PendingIntents use request code 0; they stay distinct because their intents
        // target different components or carry an action.
        startPendingIntent = PendingIntent.getService(this, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 创建暂停操作的PendingIntent
        Intent pauseIntent = new Intent(this, LivePauseService.class);
        pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 点击关闭
        Intent stopIntent = new Intent(this, LivePlayerService.class);
        stopIntent.setAction("STOP_PLAYING");
        stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The receiver must be fetched before registerControlReceiver, which registers it and sets
        // its listener.
        broadcastReceiver=AudioLiveBroadCastReceiver.getInstance();
        playing = false;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        registerControlReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is checked for null before its action is read; any other start command only
        // falls through to the default handling.
        if (intent != null && "STOP_PLAYING".equals(intent.getAction())) {
            // While a client is bound the service must stay alive, so close only pauses and
            // removes the notification; an unbound service shuts down fully.
            if (bound) {
                //已绑定时不停止服务
                mediaHelper.pause();
                //隐藏通知由外部控制
                stopForeground(true);
            } else {
                shutdown();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        return super.onUnbind(intent);
    }

    /**
     * Releases the player through the helper, which destroys the manager for its tag, then drops
     * the notification, stops the service and clears the running flag. A new service instance runs
     * initPlayer again in onCreate.
     */
    public void shutdown() {
        mediaHelper.release();
        stopForeground(true);
        stopSelf();
        LivePlayerState.getInstance().setServiceRunning(false);
    }


    /**
     * Steps back with wrap-around, for example index 0 of 4 becomes 3, and recurses past items
     * whose name ends with "(停播)". Lists with fewer than two items are left alone.
     */
    private void playPrevious() {
        if (playlist.size() < 2) {
            return;
        }

        if (currentIndex == 0) {
            currentIndex = playlist.size() - 1;
        } else {
            currentIndex--;
        }
        ProgramItem programItem = playlist.get(currentIndex);
        if (programItem.getName().endsWith("(停播)")) {
            playPrevious();
        } else {
            playSong(programItem);
        }
    }

    /**
     * Mirror of playPrevious: index 3 of 4 wraps to 0. Also called when a track completes.
     */
    private void playNext() {
        if (playlist.size() < 2) {
            return;
        }

        if (currentIndex == playlist.size() - 1) {
            currentIndex = 0;
        } else {
            currentIndex++;
        }
        ProgramItem programItem = playlist.get(currentIndex);
        if (programItem.getName().endsWith("(停播)")) {
            playNext();
        } else {
            playSong(programItem);
        }
    }


    /**
     * Type 1 is the first play request and type 2 a reload from the player. Because play sets
     * lastKey just before calling with type 1, that request reuses the session whenever a session
     * id is already held and skips authentication.
     */
    private void loadSong(String url, int type) {
        if (type == 1 && url.equals(lastKey) && currentId != null) {
            playCurrent();
            return;
        }

        loadKey = url;
        loadType = type;
        // The loader and its callback are created only once; each call therefore stores loadKey
        // and loadType before loading.
        if (songLoader == null) {
            songLoader = new AuthLoader(this, null, new AuthLoader.AuthCallback() {
                @Override
                public void onSuccess(String sessionId, String sessionToken, String streamKey, String signature, String sourceUrl) {
                    // Type 1 goes through playSong, which also updates the notification title and
                    // reports the track change; type 2 only resets the source.
                    currentId = sessionId;
                    currentToken = sessionToken;
                    if (loadType == 1) {
                        playCurrent();
                    } else if (loadType == 2) {
                        startPlayback();
                    }
                }


                @Override
                public void error(int code, String message) {
                    // The first two failures retry the same request; the third failure shows a
                    // toast instead. The counter is raised after the retry call.
                    if (retryCount < 2) {
                        loadSong(loadKey, loadType);
                        retryCount++;
                    } else {
                        ToastUtil.show("获取鉴权码失败");
                    }
                }

                @Override
                public void finish() {

                }
            });
        }
        songLoader.load(url);
    }

    private void playCurrent() {
        playSong(playlist.get(currentIndex));
    }

    /**
     * Used on reload: a live item plays its authorised URL and a replay its replay URL, both
     * chosen by currentId, while the notification and listener stay unchanged.
     */
    private void startPlayback() {
        ProgramItem programItem = playlist.get(currentIndex);
        StreamSource streamSourceDO = programItem.getSource(currentId);
        mediaHelper.setSource(programItem.isLive() ? streamSourceDO.getUrlAuth() : streamSourceDO.getReplayUrl(), programItem.isLive(), currentToken);
    }

    /**
     * For live items the value is divided by 1000 and added to getLivestart(), reversing the
     * offset that onProgress subtracts. Example: live start 1000 and progress 30000 give
     * seek(1030). Replay progress passes through unchanged.
     */
    private void seekTo(long progress) {
        ProgramItem programItem = playlist.get(currentIndex);
        if (programItem.isLive()) {
            mediaHelper.seek(programItem.getSource(currentId).getLivestart() + progress / 1000);
        } else {
            mediaHelper.seek(progress);
        }
    }


    /**
     * The title is written into the RemoteViews the notification was built with, so posting it
     * again as id 1 shows the change. The listener gets the index from indexOf, which for a
     * duplicate item is its first position.
     */
    public final void playSong(ProgramItem programItem) {
        StreamSource streamSourceDO = programItem.getSource(currentId);
        mediaHelper.setSource(programItem.isLive() ? streamSourceDO.getUrlAuth() : streamSourceDO.getReplayUrl(), programItem.isLive(), currentToken);
        remoteViews.setTextViewText(R.id.text_title, programItem.getName());
        notificationManager.notify(1, notification);
        if (listener != null) {
            listener.onTrackChanged(playlist.indexOf(programItem), programItem.isLive());
        }
    }


    // 判断通知栏字体颜色是否为浅色
    public boolean isLightTheme() {
        return !notificationHelper.isSimilarColor(
                Color.BLACK,
                notificationHelper.getTitleColor(
                        getApplicationContext(), notification.contentView.getLayoutId()));
    }

    /**
     * Skips a null or unchanged URL. Otherwise it downloads on a new thread and puts the bitmap
     * into remoteViews, or the default icon on IOException; the image appears when the
     * notification is next posted.
     */
    public final void loadIcon(String url) {
        if (url == null || url.equals(iconUrl)) return;
        iconUrl = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL connectURL = new URL(url);
                    InputStream in = connectURL.openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    remoteViews.setImageViewBitmap(R.id.iv_music_icon, bitmap);
                } catch (IOException e) {
                    Bitmap bitmap = AppConfig.getInstance().getDefaultIcon();
                    remoteViews.setImageViewBitmap(R.id.iv_music_icon, bitmap);
                }

            }
        }).start();
    }

    public void showNotification(ProgramItem programItem) {
        // A new icon URL starts from fresh RemoteViews so the old image is not carried over; play
        // calls registerNotificationButtons afterwards to restore the previous and next click
        // intents on these views.
        if (iconUrl == null || !iconUrl.equals(programItem.getIconUrl())) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.live_notify_player_layout);
            loadIcon(programItem.getIconUrl());
        }
        remoteViews.setImageViewResource(R.id.iv_music_play, com.selveno.bdplayer.R.mipmap.audio_pause_btn);
        remoteViews.setOnClickPendingIntent(R.id.iv_music_play, pausePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.iv_music_close, stopPendingIntent);
        remoteViews.setTextViewText(R.id.text_title, programItem.getName());
        // 创建通知
        notification = notificationHelper.buildNotification(notificationHelper.getChannelId(), remoteViews);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(1, notification);
        }
        // Dark title text means the black icon variants replace the defaults; the next notify call
        // posts these changes.
        lightIcons = isLightTheme();
        if (!lightIcons) {
            remoteViews.setImageViewResource(R.id.iv_music_play, R.mipmap.audio_pause_btn_black);
            remoteViews.setImageViewResource(R.id.iv_music_last_song, R.mipmap.audio_next_btn_black);
            remoteViews.setImageViewResource(R.id.iv_music_next_song, R.mipmap.audio_next_btn_black);
            remoteViews.setImageViewResource(R.id.iv_music_close, com.selveno.bdviews.R.mipmap.close_black);
        }

    }

    /**
     * The playing flag turns repeated calls into no-ops, so the player's start callback and a
     * binder resume do not post twice. The button shows pause and starts LivePauseService.
     */
    public void showPlaying() {
        if (playing) {
            return;
        }
        playing = true;
        remoteViews.setOnClickPendingIntent(R.id.iv_music_play, pausePendingIntent);
        remoteViews.setImageViewResource(R.id.iv_music_play, lightIcons ? com.selveno.bdplayer.R.mipmap.audio_pause_btn : R.mipmap.audio_pause_btn_black);
        notificationManager.notify(1, notification);
        if (listener != null) {
            listener.onStart();
        }

    }

    /**
     * Mirror of showPlaying: the button shows play and now starts LiveStartService.
     */
    public void showPaused() {
        if (!playing) {
            return;
        }
        playing = false;
        remoteViews.setOnClickPendingIntent(R.id.iv_music_play, startPendingIntent);
        remoteViews.setImageViewResource(R.id.iv_music_play, lightIcons ? com.selveno.bdplayer.R.mipmap.audio_play_btn : R.mipmap.audio_play_btn_black);
        notificationManager.notify(1, notification);
        if (listener != null) {
            listener.onPause();
        }
    }

    public interface PlayerCallback {

        void onTrackChanged(int position, boolean islive);

        void onStart();

        void onPause();

        void onProgress(long position,long duration, long buffered);
    }


    /**
     * Handed to bound clients; each method works on the enclosing service instance.
     */
    public class PlayerBinder extends Binder {

        public void stop() {
            shutdown();
        }

        /**
         * The notification and the playing flag are updated before the player is asked to start.
         */
        public void resume() {
            showPlaying();
            mediaHelper.start();
        }

        public void pausePlayer() {
            showPaused();
            mediaHelper.pause();
        }

        public void seek(long progress) {
            seekTo(progress);
        }

        public void setPlayerCallback(PlayerCallback callback) {
            LivePlayerService.this.listener = callback;
        }

        /**
         * The broadcasts are limited to this package with setPackage, which matches the
         * non-exported receiver registration on Android 13 and later.
         */
        public final void registerNotificationButtons() {
            Intent lastIntent = new Intent("com.selveno.bdlive.broadcasts.PLAY_LAST");
            lastIntent.setPackage(getPackageName());
            PendingIntent lastPendingIntent = PendingIntent.getBroadcast(LivePlayerService.this,
                    0,
                    lastIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            remoteViews.setOnClickPendingIntent(R.id.iv_music_last_song, lastPendingIntent);

            Intent nextIntent = new Intent("com.selveno.bdlive.broadcasts.PLAY_NEXT");
            nextIntent.setPackage(getPackageName());
            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(LivePlayerService.this,
                    0,
                    nextIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            remoteViews.setOnClickPendingIntent(R.id.iv_music_next_song, nextPendingIntent);
        }

        /**
         * Out-of-range indices are ignored. The order matters: the notification must exist before
         * a listener callback can call showPlaying, and the buttons are registered after
         * showNotification may have replaced remoteViews. The MediaListener captures songList and
         * key, so a reload authenticates again with this call's key.
         */
        public void play(List<ProgramItem> songList, int index, String key) {
            if (index < 0 || index > songList.size() - 1) {
                return;
            }
            playlist = songList;
            currentIndex = index;
            lastKey = key;
            ProgramItem programItem = songList.get(index);
            showNotification(programItem);
            mediaHelper.setOnMediaHelperListener(new AudioLiveMediaHelper.MediaListener() {
                @Override
                public void onReload() {
                    loadSong(key, 2);
                }

                @Override
                public void onComplete() {
                    playNext();
                }

                @Override
                public void onProgress(long progress, long duration,long buffered) {
                    ProgramItem programItem = songList.get(currentIndex);
                    boolean islive = programItem.isLive();
                    if (listener != null) {
                        if (islive) {
                            // Live positions are shifted to start at zero: the offset is the live
                            // start times 1000. For example, live start 1000 and progress 1030000
                            // report 30000. buffered is multiplied by 1000 before the same offset
                            // is subtracted.
                            long offset = programItem.getSource(currentId).getLivestart() * 1000;
                            listener.onProgress(progress - offset,duration-offset, buffered * 1000 - offset);
                        } else {
                            listener.onProgress(progress,duration,buffered);
                        }
                    }

                }

                @Override
                public void onStart() {
                    showPlaying();
                }

                @Override
                public void onPause() {
                    showPaused();
                }

                @Override
                public void onPrepared() {
                    // Clears the flag first so showPlaying is not skipped when a new source
                    // becomes ready while the flag is still set.
                    LivePlayerService.this.playing = false;
                    showPlaying();
                    mediaHelper.start();
                }
            });
            registerNotificationButtons();
            loadSong(key, 1);
        }
    }

}
