/*
 * Plays one background track at a time on a worker thread fed from a queue of play and stop
 * requests. play and stop add requests under the queue's lock, and enqueue starts a worker only
 * when none is running. The worker takes requests in order and ends once it finds the queue empty,
 * clearing playerThread under the same lock. state records the last request, 1 for play and 2 for
 * stop, so repeated stops add nothing.
 */
package ralronia.guide;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;

import java.io.IOException;
import java.util.LinkedList;

public final class MusicPlayer {

    /**
     * 0 makes play do nothing; stop still works.
     */
    public static int enabled = 1;

    private MediaPlayer mp = null;

    
    private PowerManager.WakeLock wakeLock = null;

    private final class PlayerThread extends Thread {

        PlayerThread() {
            super("MMO2Player-" + name);
        }

        @Override
        public final void run() {
            while (true) {
                MusicPlayer.PlayRequest req;
                synchronized (requests) {
                    // removeFirst always finds a request: a worker starts only after enqueue has
                    // added one, and it exits only when the queue is empty, checked under the
                    // lock.
                    req = (MusicPlayer.PlayRequest)requests.removeFirst();
                }
                switch (req.code) {
                case MusicPlayer.PlayRequest.PLAY:
                	try {
                        // The new player is prepared and started before the old one is released.
                        // If either step throws, the old track keeps playing and the error is
                        // dropped.
                        MediaPlayer mp2 = new MediaPlayer();
                        mp2.setAudioStreamType(req.stream);
                        mp2.setDataSource(req.context, req.uri);
                        mp2.setLooping(req.looping);
                        mp2.prepare();
                        mp2.start();
                        if (mp != null) {
                            mp.release();
                        }
                        mp = mp2;
                	} catch (IOException | IllegalStateException e) {
					}
                    break;

                case MusicPlayer.PlayRequest.STOP:
                    // A stop with no current player does nothing.
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                        mp = null;
                    }
                    break;

                default:
                    break;
                }
                synchronized (requests) {
                	// Checking and clearing under the lock means an enqueue that races with this
                	// exit either gets seen here or starts a new worker.
                	if (requests.size() == 0) {
                		playerThread = null;
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                        break;
                	}
                }
            }
        }

    }

    private static final class PlayRequest {

        static final int PLAY = 1, STOP = 2;

        int code;
        Context context;
        Uri uri;
        boolean looping;
        int stream;

        @Override
        public final String toString() {
            return "{ code=" + code + " looping=" + looping + " stream=" + stream + " uri=" + uri + " }";
        }
    }

    private final String name;

    private PlayerThread playerThread;

    private LinkedList requests = new LinkedList();

    /**
     * A null name falls back to a fixed default, which is used in the worker thread's name.
     */
    public MusicPlayer(String name) {
    	if(name != null){
    		this.name = name;
    	}else{
    		this.name = "MMO_MIGUPlayer";
    	}
    }

    /**
     * Callers must hold the requests lock; both play and stop do.
     */
    private void enqueue(final MusicPlayer.PlayRequest req) {
        requests.add(req);
        if (playerThread == null) {
            if (wakeLock != null) {
                wakeLock.acquire();
            }
            playerThread = new PlayerThread();
            playerThread.start();
        }
    }
    
    int lastState = 0;
    int lastCode = 0;
    
    /**
     * Starts at 2, so a stop before any play adds no request.
     */
    private int state = 2;
    
    public final void stop() {
    	synchronized (requests) {
        	if(state != 2){
    	        MusicPlayer.PlayRequest req = new MusicPlayer.PlayRequest();
    	        req.code = MusicPlayer.PlayRequest.STOP;
    	        enqueue(req);
    	        state = 2;
        	}
		}
    }
    
    public final void play(Context context, Uri uri, boolean looping, int stream) {
        if (MusicPlayer.enabled != 0) {
            MusicPlayer.PlayRequest req = new MusicPlayer.PlayRequest();
            req.code = MusicPlayer.PlayRequest.PLAY;
            req.context = context;
            req.uri = uri;
            req.looping = looping;
            // the stream argument is ignored
            req.stream = AudioManager.STREAM_MUSIC;
            synchronized (requests) {
		        enqueue(req);
		        state = 1;
			}
        }
    }
}
