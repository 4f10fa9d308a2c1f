// Stand-in for the Bridetra platform SDK's HTTP request manager; no server is reachable here, so every request fails with the network error 1001 (outside code that does not ship with this project).
package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public final class RequestManager {
    private static final RequestManager instance = new RequestManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> pending = new SparseArray<Runnable>();
    private int lastId;

    public static RequestManager getInstance() {
        return instance;
    }

    public synchronized int sendRequest(final String url, final int requestType, String postData, final RequestListener listener) {
        final int requestId = ++lastId;
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                synchronized (RequestManager.this) {
                    pending.remove(requestId);
                }
                listener.onFailure(requestType, requestId, 1001, url);
            }
        };
        pending.put(requestId, answer);
        handler.post(answer);
        return requestId;
    }

    public synchronized void cancelRequest(int requestId) {
        Runnable answer = pending.get(requestId);
        if (answer != null) {
            handler.removeCallbacks(answer);
            pending.remove(requestId);
        }
    }

    public synchronized void cancelAll() {
        for (int i = 0; i < pending.size(); i++) {
            handler.removeCallbacks(pending.valueAt(i));
        }
        pending.clear();
    }
}
