/*
 * A started service that plays the tracks of a MusicDataAdapter through one MediaPlayer at a time,
 * keeps the playback stage in the integer playState, and mirrors it to one static Listener and to
 * a foreground notification. launch stores the listener and starts the service. The first
 * onStartCommand without a cmd extra sets up the instance, the notification channel, the audio
 * manager and the audio attributes; later intents from the notification buttons carry cmds 1 to 4.
 * playAt takes audio focus, replaces the player and prepares it asynchronously. onPrepared starts
 * it through resume, onCompletion moves to the next track, and a Timer task polls the position
 * every 500 ms while playing.
 */
package com.jallador.buddha.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.adapter.MusicDataAdapter;
import com.jallador.buddha.callback.ListCallback;
import com.jallador.buddha.util.RecordReporter;
import com.jallador.buddha.entity.MusicInfo;
import com.jallador.buddha.receiver.MediaButtonReceiver;

import io.realm.Realm;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, ListCallback<MusicInfo> {
    /**
     * Used both to create the channel and to build each notification, so the two always match.
     */
    public static final String CHANNEL_ID = MusicPlayService.class.getCanonicalName() + ".notifyChanel";
    /**
     * Set by the first initializing onStartCommand and cleared in onDestroy, so getInstance and
     * launch see null before start and after destroy.
     */
    private static MusicPlayService instance;
    /**
     * Only one listener at a time: each launch replaces it. It is volatile because the Timer
     * thread also calls it.
     */
    private static volatile Listener listener;
    MediaPlayer mediaPlayer;
    AudioManager audioManager;
    TimerTask progressTask;
    /**
     * Either the adapter's item or an unmanaged copy of the stored row. It is read from the Timer
     * thread when the notification is rebuilt.
     */
    private volatile MusicInfo currentMusic;
    private int currentIndex = -1;
    /**
     * Position and duration come from MediaPlayer in milliseconds, and bufferProgress is a
     * percent. playAt and stopPlayback zero all three.
     */
    private int currentPosition;
    private int duration;
    private int bufferProgress;
    /**
     * resume acts only from 1 or 3, and pause only from 2. showNotification draws only states 0 to
     * 4.
     */
    int playState = -1; //播放状态：-2 出错，-1 空闲，0 准备中，1 就绪，2 播放中，3 暂停，4 播放完成，5 停止
    /**
     * A single background thread shared by every progress task. onDestroy cancels it for the rest
     * of the service's life.
     */
    Timer timer = new Timer();
    private NotificationManager notificationManager;
    private ComponentName mediaButtonReceiver;
    private AudioAttributes audioAttributes;
    private AudioFocusRequest audioFocusRequest;
    /**
     * Full focus resumes a paused track, or otherwise restores volume after ducking. A permanent
     * loss stops playback and gives focus up. A transient loss pauses, so a later gain resumes
     * because the state is then 3. Ducking mutes to volume 0 rather than lowering it.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.e("=====", "Audio focus change:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    if (playState == 3) {
                        resume();
                    } else {
                        mediaPlayer.setVolume(1, 1);
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS: {
                    stopPlayback();
                    audioManager.abandonAudioFocus(audioFocusListener);
                    // given up, so the next playAt asks for it again
                    audioFocusState = 0;
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    pause();
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    mediaPlayer.setVolume(0, 0);
                    break;
                }
            }
        }
    };
    /**
     * Holds the last requestAudioFocus result. AUDIOFOCUS_REQUEST_GRANTED (1) skips the request in
     * playAt, while 0 (failed or abandoned) makes playAt ask again.
     */
    int audioFocusState = 0;
    /**
     * Holds the playlist. Its ListCallback events come back to this service and are mostly
     * forwarded to the listener.
     */
    private MusicDataAdapter playlistAdapter = new MusicDataAdapter();
    private Realm realm;


    /**
     * Runs before any lifecycle callback. It wires the adapter's callbacks to this service and
     * takes the app's shared Realm, which is used for loved lookups and writes.
     */
    public MusicPlayService() {
        playlistAdapter.setCallback(this);
        realm = BuddhaApp.getInstance().getRealm();
    }

    public static MusicPlayService getInstance() {
        return instance;
    }

    public int getPlayState() {
        return playState;
    }


    /**
     * Runs every 500 ms on the Timer's background thread, so listener.onProgress is called off the
     * main thread. Ticks do nothing while the player is not playing. Each call cancels the last
     * task and schedules a new one.
     */
    private void startProgressTimer() {
        // Cancelling the previous task keeps at most one task ticking on the shared timer.
        if (progressTask != null) progressTask.cancel();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // While paused or stopped, isPlaying is false, so ticks do nothing. While
                    // playing, each tick also rebuilds the notification, which moves its progress
                    // bar.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        currentPosition = mediaPlayer.getCurrentPosition();
                        duration = mediaPlayer.getDuration();
                        if (listener != null) {
                            listener.onProgress(currentPosition, duration);
                        }
                        notifyState();
                    }
                } catch (IllegalStateException e) {
                    // released on another thread meanwhile (a new track, the service's end): this
                    // tick is skipped, and the timer's thread lives on
                }
            }
        };
        // A delay of 0 makes the first tick run at once, then every 500 ms.
        timer.schedule(progressTask, 0, 500);
    }

    /**
     * Past the end, playAt drops the index itself: with 5 items and currentIndex 4, playAt(5)
     * returns because 5 > 4.
     */
    public void playNext() {
        if (playlistAdapter.hasItemAt(currentIndex)) {
            playAt(currentIndex + 1);
        }
    }

    /**
     * Does nothing on the first item or while currentIndex is -1.
     */
    public void playPrevious() {
        if (currentIndex > 0) {
            playAt(currentIndex - 1);
        }
    }

    /**
     * Any state but 2 goes to resume, which only acts from 1 or 3.
     */
    public void togglePlayPause() {
        if (playState == 2) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * Removes the cancelled task from the timer's queue. The timer itself stays usable for the
     * next startProgressTimer.
     */
    private void stopProgressTimer() {
        progressTask.cancel();
        timer.purge();
    }

    public MusicInfo getCurrentMusic() {
        return currentMusic;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The listener is stored before the service starts, so the first onStartCommand can call
     * onServiceReady on it. If the service already runs, onServiceReady is called at once on the
     * caller's thread.
     */
    public static void launch(Context context, @NonNull Listener listener) {
        MusicPlayService.listener = listener;
        if (instance == null) {
            context.startService(new Intent(context, MusicPlayService.class));
        } else {
            MusicPlayService.listener.onServiceReady(instance);
        }
    }

    /**
     * Playback continues; only the callbacks stop.
     */
    public static void clearListener() {
        listener = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // An intent without the extra reads as cmd 0, the setup request.
            int cmd = intent.getIntExtra("cmd", 0);
            // The instance check lets setup run once per service life. A later cmd-0 intent falls
            // to the switch and matches no case.
            if (cmd == 0 && instance == null) {
                //初始化
                playlistAdapter.refresh();
                // Set before onServiceReady, so the listener can reach the service through
                // getInstance during that call.
                instance = this;
                if (listener != null) {
                    listener.onServiceReady(instance);
                }

                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification channels exist only on API 26 and up. Older versions build the
                // notification without one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "notifyChanel", NotificationManager.IMPORTANCE_HIGH);
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.setShowBadge(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationManager.createNotificationChannel(channel);
                }
                audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // playAt registers this media-button component and stopPlayback unregisters it.
                mediaButtonReceiver = new ComponentName(getApplicationContext().getPackageName(), MediaButtonReceiver.class.getName());
                // The attributes exist only on API 21 and up. playAt uses them for the player, and
                // on API 26 and up also for the focus request; older versions fall back to
                // STREAM_MUSIC.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA) //USAGE_MEDIA 多媒体 USAGE_VOICE_COMMUNICATION 语音通话
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)//CONTENT_TYPE_MUSIC 音乐 CONTENT_TYPE_SPEECH 语音
                            .build();
                }
            } else {
                //执行指令：1 播放/暂停，2 下一首，3 关闭，4 收藏
                switch (cmd) {
                    case 1: {
                        if (playState == 2) {
                            pause();
                        } else {
                            resume();
                        }
                        break;
                    }
                    case 2: {
                        playNext();
                        break;
                    }
                    // Stops and drops the notification, but does not release the player or stop
                    // the service.
                    case 3: {
                        stopPlayback();
                        break;
                    }
                    case 4: {
                        loveCurrent();
                        break;
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void loveCurrent() {
        // -1 when the reloaded list no longer holds the playing track
        if (currentIndex >= 0) {
            toggleLoved(currentIndex);
        }
    }

    /**
     * index must be a valid adapter position. The flag is flipped on the adapter's item and saved
     * with insertOrUpdate inside a transaction; then a toast shows the result and the notification
     * is rebuilt with the new heart icon.
     */
    public void toggleLoved(int index) {
        MusicInfo item = playlistAdapter.getItem(index);
        item.setLoved(!item.isLoved());
        // currentMusic may be a separate unmanaged copy, so the flip on the adapter item does not
        // reach it by itself.
        if (index == currentIndex) {
            currentMusic.setLoved(item.isLoved());
        }
        realm.beginTransaction();
        realm.insertOrUpdate(item);
        realm.commitTransaction();
        String msg = item.isLoved() ? "收藏成功！" : "已取消收藏！";
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        notifyState();
    }

    public void playAt(int index) {
        // An index past the last item is ignored before anything is reset.
        if (index > playlistAdapter.getItemCount() - 1) {
            return;
        }
        // Zeroed up front so the listener and the notification do not show the old track's
        // numbers.
        playState = -1;
        duration = 0;
        currentPosition = 0;
        bufferProgress = 0;
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        // On API 26 and up the request goes through an AudioFocusRequest built with the same
        // attributes and listener. Older versions use the stream-based call.
        if (audioFocusState <= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(audioAttributes)
                        .setOnAudioFocusChangeListener(audioFocusListener).build();
                audioFocusState = audioManager.requestAudioFocus(audioFocusRequest);
            } else {
                audioFocusState = audioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            // On refusal the old player is left untouched and the listener gets a message.
            if (audioFocusState == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                if (listener != null) {
                    listener.onMessage("播放失败，请先关闭其他音乐播放软件！");
                }
                return;
            }
        }
        playlistAdapter.checkLoadMore(index);

        currentMusic = playlistAdapter.getItem(index);
        // A stored row for this id wins over the adapter's item. copyFromRealm gives an unmanaged
        // copy, so the stored loved flag is used and the object can be read outside the Realm.
        MusicInfo stored = realm.where(MusicInfo.class).equalTo("id", currentMusic.getId()).findFirst();
        if (stored != null) {
            currentMusic = realm.copyFromRealm(stored);
        }

        currentIndex = index;
        playlistAdapter.setPlayingPosition(currentIndex);
        // A playing player reports state 5 before release. The player is released in every case,
        // so only one player exists at a time.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                playState = 5;
                notifyState();
            }
            mediaPlayer.release();
        }
        try {
            mediaPlayer = new MediaPlayer();
            playState = -1;
            notifyState();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);

            // Downloaded tracks play from the local file, others from the remote path.
            if (currentMusic.isDownloaded()) {
                mediaPlayer.setDataSource(currentMusic.getLocalPath());
            } else {
                mediaPlayer.setDataSource(currentMusic.getRemotePath());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaPlayer.setAudioAttributes(audioAttributes);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // prepareAsync returns at once. onPrepared then sets state 1 and starts playback
            // through resume. If setDataSource throws, the error is reported as the player's (-2).
            mediaPlayer.prepareAsync();
            // State 0 makes the notification show the wait icon in place of play and next.
            playState = 0;
            notifyState();
        } catch (IOException e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Needs a player that is not yet playing and is prepared (1) or paused (3). The state is set
     * and announced before start, and the progress timer is restarted.
     */
    public void resume() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying() && (playState == 1 || playState == 3)) {
                playState = 2;
                notifyState();
                mediaPlayer.start();
                startProgressTimer();
            }
        }
    }

    /**
     * The progress timer keeps running, but its ticks do nothing until resume.
     */
    public void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying() && playState == 2) {
                playState = 3;
                notifyState();
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Clears the playing highlight and counters. The stop is skipped in the error state -2.
     * updateState(false) informs the listener without redrawing, and stopForeground(true) removes
     * the notification. State 5 blocks resume afterwards, so only playAt plays again.
     */
    public void stopPlayback() {
        playlistAdapter.setPlayingPosition(-1);
        currentPosition = 0;
        bufferProgress = 0;
        duration = 0;
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        if (mediaPlayer != null && playState != -2) {
            mediaPlayer.stop();
            playState = 5;
            updateState(false);
        }
        stopForeground(true);
    }

    public MusicDataAdapter getAdapter() {
        return playlistAdapter;
    }

    /**
     * Binding is not offered. Clients reach the service through getInstance and the Listener.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
     * State -2 also makes stopPlayback skip stop.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playState = -2;
        if (listener != null) {
            listener.onMessage("error:" + what);
        }
        notifyState();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // State 1 is the precondition resume checks before it starts playback and moves to 2.
        playState = 1;
        notifyState();
        resume();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("=====", "音乐长度:" + mp.getDuration());
        // Reports the track id and its duration in milliseconds with a text message.
        RecordReporter.report(2, currentMusic.getId(), mp.getDuration(), "音乐播放完成：" + currentMusic.getTitle());
        playState = 4;
        // If playAt accepts the next index, the final notifyState reports its state 0. If playAt
        // returns early, state 4 stays and the notification shows the play icon.
        stopProgressTimer();
        if (playlistAdapter.hasItemAt(currentIndex)) {
            playAt(currentIndex + 1);
        }
        notifyState();
    }

    /**
     * The listener is told every time. The notification is redrawn only when the flag is true;
     * stopPlayback alone passes false.
     */
    private void updateState(boolean isPlayingState) {
        if (listener != null) {
            listener.onStateChanged(playState);
        }
        if (isPlayingState) {
            showNotification();
        }
    }

    /**
     * Also called from the Timer thread on each progress tick.
     */
    private void notifyState() {
        updateState(true);
    }

    /**
     * instance is cleared first, so a later launch starts the service anew. Cancelling the timer
     * ends every progress task before the player is released.
     */
    @Override
    public void onDestroy() {
        instance = null;
        // The progress ticks read mediaPlayer, which is released below.
        timer.cancel();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                stopPlayback();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Stored as a percent. The notification shows it as secondary progress on its next redraw.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferProgress = percent;
        if (listener != null) {
            listener.onBufferingUpdate(mp, percent);
        }
    }

    /**
     * The adapter has loaded its first page again: the current index is the playing track's place
     * in the new list, or -1 when the list no longer holds it, so playPrevious does nothing until a
     * track is played again.
     */
    @Override
    public void onLoadMore() {
        currentIndex = playlistAdapter.getItems().indexOf(currentMusic);
    }

    @Override
    public void onLoadError(int page, Throwable throwable) {
        if (listener != null) {
            listener.onLoadError(page, throwable);
        }
    }

    /**
     * Highlights the playing row again once the page is in, then forwards the event.
     */
    @Override
    public void onComplete(int page) {
        playlistAdapter.setPlayingPosition(currentIndex);
        if (listener != null) {
            listener.onComplete(page);
        }
    }

    /**
     * Only forwarded: a tap starts nothing here.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position, MusicInfo item) {
        if (listener != null) {
            listener.onItemClick(holder, position, item);
        }
    }

    /**
     * Returns for -2, -1 and 5. The whole RemoteViews bar is built anew on each call, and
     * startForeground with id 1 both posts and replaces the same notification.
     */
    private void showNotification() {
        if (playState < 0 || playState >= 5) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.music_bar2);
        remoteViews.setTextViewText(R.id.music_title, currentMusic.getTitle());
        remoteViews.setTextViewText(R.id.music_author, currentMusic.getAuthor());
        if (duration > 0) {
            // For 90000 ms of 180000 ms this gives 50. The duration check keeps a zero duration
            // from dividing.
            remoteViews.setInt(R.id.music_progress, "setProgress", currentPosition * 100 / duration);
        }
        if (currentMusic.isLoved()) {
            remoteViews.setImageViewResource(R.id.music_like, R.drawable.ic_like_red);
        } else {
            remoteViews.setImageViewResource(R.id.music_like, R.drawable.ic_like_gray);
        }
        remoteViews.setInt(R.id.music_progress, "setSecondaryProgress", bufferProgress);
        // Negative states have already returned, so this branch is state 0, preparing.
        if (playState <= 0) {
            remoteViews.setViewVisibility(R.id.music_play, View.GONE);
            remoteViews.setViewVisibility(R.id.music_next, View.GONE);
            remoteViews.setViewVisibility(R.id.music_wait, View.VISIBLE);
        } else if (playState > 0 && playState < 5) {
            remoteViews.setViewVisibility(R.id.music_play, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.music_next, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.music_wait, View.GONE);
            if (playState == 2) {
                remoteViews.setImageViewResource(R.id.music_play, R.drawable.ic_pause_white);
            } else {
                remoteViews.setImageViewResource(R.id.music_play, R.drawable.ic_play_arrow_white);
            }
        } else {
            remoteViews.setViewVisibility(R.id.music_play, View.GONE);
            remoteViews.setViewVisibility(R.id.music_next, View.GONE);
            remoteViews.setViewVisibility(R.id.music_wait, View.GONE);
        }

        //设置PendingIntent
        Intent nextIntent = new Intent();
        nextIntent.putExtra("cmd", 2);
        nextIntent.setClass(getApplicationContext(), MusicPlayService.class);
        // Each request code equals its cmd. The four intents differ only in extras, which
        // PendingIntent matching ignores, so distinct codes keep them apart. FLAG_UPDATE_CURRENT
        // refreshes the extras.
        PendingIntent nextPendingIntent = PendingIntent.getService(getApplicationContext(), 2, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.music_next, nextPendingIntent);
        //设置PendingIntent
        Intent playIntent = new Intent();
        playIntent.putExtra("cmd", 1);
        playIntent.setClass(getApplicationContext(), MusicPlayService.class);
        PendingIntent playPendingIntent = PendingIntent.getService(getApplicationContext(), 1, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.music_play, playPendingIntent);
        //设置PendingIntent
        Intent likeIntent = new Intent();
        likeIntent.putExtra("cmd", 4);
        likeIntent.setClass(getApplicationContext(), MusicPlayService.class);
        PendingIntent likePendingIntent = PendingIntent.getService(getApplicationContext(), 4, likeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.music_like, likePendingIntent);
        //设置PendingIntent
        Intent closeIntent = new Intent();
        closeIntent.putExtra("cmd", 3);
        closeIntent.setClass(getApplicationContext(), MusicPlayService.class);
        PendingIntent closePendingIntent = PendingIntent.getService(getApplicationContext(), 3, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.music_close, closePendingIntent);
        builder.setContent(remoteViews);
        startForeground(1, builder.build());
    }


    /**
     * The UI's single hook into the service. It receives buffering updates, the forwarded list
     * events, readiness, progress ticks (on the Timer thread), state changes and text messages.
     */
    public interface Listener extends MediaPlayer.OnBufferingUpdateListener, ListCallback<MusicInfo> {
        void onServiceReady(MusicPlayService service);

        void onProgress(int progress, int total);

        void onStateChanged(int state);

        void onMessage(String msg);
    }
}
