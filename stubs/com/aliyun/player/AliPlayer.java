// Stand-in for the Aliyun video player: there is no renderer here, so prepare() reports an error
// through the error listener and nothing is ever played.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

public class AliPlayer {
    public interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayerConfig config = new PlayerConfig();
    private OnErrorListener onErrorListener;
    private boolean loop;
    private boolean released;

    AliPlayer() {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * This stub drops the listener, so onPrepared never fires, whereas the Aliyun player calls it
     * once prepare() succeeds.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setSurface(Surface surface) {
    }

    public void redraw() {
    }

    /**
     * The source is ignored in this stub; the Aliyun player loads from it on prepare().
     */
    public void setDataSource(UrlSource source) {
    }

    public void enableHardwareDecoder(boolean enable) {
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void reload() {
    }

    /** Asynchronous like the real player: the error arrives later on the main thread. */
    public void prepare() {
        mainHandler.post(() -> {
            if (!released && onErrorListener != null) {
                onErrorListener.onError(new ErrorInfo("no video renderer available"));
            }
        });
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
        released = true;
        onErrorListener = null;
    }
}
