package com.migu.sanguo.bridetra.baidu;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bridetra.platform.PlatformLogin;

import ralronia.guide.GameConfig;
import ralronia.guide.GameView;

public class MainActivity extends Activity {
    public static MainActivity instance = null;
    public static GameView gameView = null;
    public static RelativeLayout mainLayout = null;
    public static final RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
    public static Resources resources = null;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static long lastPauseTime = -1L;
    public static boolean pushEnabled = false;
    public static boolean isResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        resources = getResources();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
        mainLayout = new RelativeLayout(this);
        gameView = new GameView(this, 0);
        mainLayout.addView(gameView, mainLayoutParams);
        setContentView(mainLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    public static void showView(View view) {
        if (mainLayout == null || view.getParent() == mainLayout && mainLayout.indexOfChild(view) == 1) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (mainLayout.getChildCount() > 1) {
            mainLayout.removeViewAt(1);
        }
        mainLayout.addView(view, 1, mainLayoutParams);
    }

    public static void exitApp() {
        if (instance != null) {
            instance.finish();
        }
    }

    public void hideToolbar() {
    }

    public void showRankScreen() {
    }

    public void showSettingsScreen() {
    }

    public void showNotice() {
    }

    public void resetGame() {
        PlatformLogin.login((userId, session, name) -> {
            GameConfig.username = userId;
            GameConfig.password = session;
            GameConfig.saveConfig();
            GameView.resendFlag = true;
        });
    }

    public void beginDialog() {
    }

    public void endDialog() {
    }

    public void showHelpScreen() {
    }

    public void showQuitDialog() {
    }

    public void showMainMenu() {
        ralronia.guide.GameDataLoader.levelTipPending = true;
    }
}
