/*
 * Plays a video stream inside a floating window. createAndAttachView inflates the player layout
 * into the given frame and decodes the stream address. It then hands the address to a VideoView
 * and starts playback once the media is prepared. The other overrides supply the window's label,
 * icon, size, behaviour flags and a persistent notification tied to this window's id.
 */
package com.dormera.teleperu2.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.scottyab.aescrypt.AESCrypt;
import com.dormera.teleperu2.R;
import com.dormera.teleperu2.floating.TelePeruWindow;
import com.dormera.teleperu2.floating.constants.Flags;
import com.dormera.teleperu2.floating.ui.Window;

public class PlayerWindow extends TelePeruWindow {

    @Override
    public String getAppName() {
        return "PlayerWindow";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame, final String uriStream) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout straight into frame, so no separate addView
        // call is needed.
        View mRootView = mInflater.inflate(R.layout.window_player, frame, true);
        //Creamos el VideoView
        final VideoView videoView = mRootView.findViewById(R.id.videoView);
        Toast.makeText(this,"Iniciando Reproductor (^.^)",Toast.LENGTH_LONG).show();
        Toast.makeText(this,"Espere un momento...(°.°)",Toast.LENGTH_LONG).show();

        // Any exception from parsing or setting the URI is caught and ignored, which leaves the
        // VideoView idle with no message beyond the toasts.
        try{
            // decodeUrl hands back the input unchanged when decryption fails, so both encrypted
            // and plain addresses reach Uri.parse.
            Uri newVid = Uri.parse(decodeUrl(uriStream));
            videoView.setVideoURI(newVid);
            videoView.requestFocus();

            // start() waits for onPrepared so playback begins only after the player has opened the
            // source.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                }});
        }catch (Exception e){}
    }

    @Override
    public TelePeruParams getParams(int id, Window window) {
        return new TelePeruParams(
                id,
                480,
                268,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE);
    }

    @Override
    public int getFlags(int id) {
        // The three flags are OR-ed onto the base class flags rather than replacing them.
        return super.getFlags(id) | Flags.FLAG_BODY_MOVE_ENABLE |
                Flags.FLAG_WINDOW_FOCUSABLE_DISABLE |
                Flags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }

    @Override
    public String getPersistentNotificationMessage(int id) {
        return "TelePeru";
    }
    @Override
    public Intent getPersistentNotificationIntent(int id) {
        return TelePeruWindow.getCloseIntent(this, PlayerWindow.class, id);
    }

    // Falls back to the given value when it cannot be decrypted
    private String decodeUrl(String uriStream){
        try {
            // Decryption uses a fixed password and succeeds only for values encrypted with that
            // same password.
            return AESCrypt.decrypt("droidplayer", uriStream);
        }catch (Exception e){
        }
        return uriStream;
    }
}
