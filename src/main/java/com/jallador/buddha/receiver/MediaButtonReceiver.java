/*
 * Maps hardware and headset media-button presses to the music player. Play, pause, play-pause and
 * headset hook all toggle playback, while next and previous change the track. It calls the shared
 * MusicPlayService instance directly and ignores every other action and key.
 */
package com.jallador.buddha.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.jallador.buddha.service.MusicPlayService;

public class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            int keyCode = event.getKeyCode();
            int keyAction = event.getAction();

            Log.e("=====", "media button click:" + keyCode + "----" + keyAction);

            // Only the key release is handled. Each press delivers both a down and an up event, so
            // reacting to both would toggle twice and cancel out.
            if (keyAction == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        MusicPlayService.getInstance().togglePlayPause();
                        break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        MusicPlayService.getInstance().playNext();
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        MusicPlayService.getInstance().playPrevious();
                        break;
                }
            }
        }
    }
}
