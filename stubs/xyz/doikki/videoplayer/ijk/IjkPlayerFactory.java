// A small working replacement of DKPlayer's player-ijk factory (xyz.doikki.videoplayer.ijk), written
// from the callers in this tree; the ijkplayer engine is not served, so it hands on to dkplayer-java's
// AndroidMediaPlayerFactory (Android's MediaPlayer).
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory<AbstractPlayer> {
    private final AndroidMediaPlayerFactory delegate = AndroidMediaPlayerFactory.create();

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public AbstractPlayer createPlayer(Context context) {
        return delegate.createPlayer(context);
    }
}
