/*
 * Drives the update screen by clearing and rebuilding one fixed-size contentLayout for each stage:
 * checking, copying local resources, the client or patch prompt, a no-resource exit screen,
 * download progress and unzip status. handleMessage picks the stage from its what code, and
 * refreshContent posts a once-per-second tick to GameView.pageHandler. The static fields are
 * shared with the download listeners, which set the mode, total size and start time around the
 * download start and call showDownloadProgress.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.text.DecimalFormat;

import libs.duoku.R;
import ralronia.guide.BitmapCache2;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.net.MessageClient;

/**
 * 下载的ProgressBar
 */
public final class UpdateView extends HeroSlotLayout{
	public static long versionText = 0;
	public static int retryCount = 0;
	public static long totalBytes = 0;
	public static int downloadedBytes = 0;
	/**
	 * Total download size, set by the listeners from GameView.apkSize or patchSize.
	 * showDownloadProgress divides it by 1024 and shows it as the KB total.
	 */
	public static int currentSize =0;
	/**
	 * Only mode 1 changes the display: it shows the resource version instead of the client
	 * version.
	 */
	public static int downloadMode = 0;//0 apk  1 res 2 patch
	
	/**
	 * While this is true, showDownloadProgress returns without drawing; the listeners clear it
	 * before their first progress call.
	 */
	public static boolean resourcesReady = false;

    RelativeLayout contentLayout = null;
    /**
     * The listeners set this right after starting a download, and the speed label counts whole
     * seconds from it.
     */
    public long downloadStartTime = 0;
	long lastTickTime = 0;
    long progressMax = 100;
    int dotCount = 0;
    long lastProgressBytes = -1;
    /**
     * This is set when a prompt or the no-resource screen appears. From then on showCheckingUpdate
     * returns early, so a later tick cannot overwrite that screen.
     */
    boolean updateChecked = false;
    /**
     * dotTicks and dotFrames drive the dot animation that the checking and copying screens share.
     */
    long dotTicks = 0;
    int dotFrames = 4;
    long lastTickMillis = 0;
    /**
     * Number of " ." suffixes on the unzip label, cycling from 0 to 3.
     */
    int titleDots = 0;

    /**
     * Splits a packed version into a high 16-bit major part and a low 16-bit minor part; for
     * example (3 << 16) | 7 gives "3.7". The masks keep each part within 0..65535 even for
     * negative input.
     */
    public static String formatVersion(int bits){
        int major=(bits>>16&0xffff);
        int minor=(bits&0xffff);
        return major+"." +minor;
    }

    public UpdateView(Context context,boolean showCopy) {
        super(context, (short) 6, false);

        Drawable bg = new BitmapDrawable(BitmapCache2.getBitmap(R.drawable.loginbg));
        setBackgroundDrawable(bg);

        ImageView logo = new ImageView(GameView.appContext);
        logo.setBackgroundResource(R.drawable.logo);

        ScaledLayoutParams lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT,ScaledLayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0,30, 0, 0);
        addView(logo, lp);

        RelativeLayout containerLayout = new RelativeLayout(context);
        // Every stage clears and refills the inner contentLayout, never this container.
        containerLayout.setId(800001);

        lp = new ScaledLayoutParams(500,270);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0,300, 0, 0);
        addView(containerLayout, lp);

        contentLayout = new RelativeLayout(context);
        containerLayout.addView(contentLayout,GameGraphics.scaleValue(500),GameGraphics.scaleValue(270));

        // This picks the first screen; handleMessage draws the later ones.
        if(showCopy){
            showCopyingResources();
        }
        else
        {
            showCheckingUpdate();
        }


    }
    /**
     * Builds the client update prompt. The size is shown in MB with up to two decimals (a fileSize
     * of 2560 shows as 2.5), next to the network type. An update-now button starts the client
     * download, and an update-later button quits the app.
     */
    private void showUpdateAskDialog(){

        updateChecked = true;
        contentLayout.removeAllViews();

        long fileSize = (long)(GameView.apkSize/1024);
        String apkSize = String.valueOf(new DecimalFormat("#.##").format(fileSize/1024.0));
        String netType = MessageClient.getNetworkTypeName();

        ScaledLayoutParams lp;
        String text = TextTable.formatTextWithTwoArgs(R.string.TEXT_UPDATE_CLIENT_ASK, GameUtils.orangeText(apkSize),GameUtils.pinkText(netType));

        StyledTextView label = new StyledTextView(GameView.appContext, text);
        lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT,ScaledLayoutParams.WRAP_CONTENT);
        lp.setMargins(50, 30, 0, 0);
        contentLayout.addView(label, lp);

        MyImageButton btn = new MyImageButton(GameView.appContext,R.drawable.updateatonce);
        lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT,ScaledLayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(20, 0, 0, 15);
        contentLayout.addView(btn, lp);
        // fileSize, the size divided by 1024, is what the listener compares with
        // FileHelper.getSdAvailableKb().
        btn.setOnClickListener(new ClientDownloadClickListener(this,fileSize));


        btn = new MyImageButton(GameView.appContext,R.drawable.updatelater);
        lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT,ScaledLayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0,0,20,15);
        contentLayout.addView(btn, lp);
        btn.setOnClickListener(new ExitUpdateClickListener(this));

    }

    @Override
    public final void drawOverlay(Canvas canvas, Paint paint) {
    }

    @Override
    public final void refreshContent() {
        long now = System.currentTimeMillis();
        // Posts at most one message (what 6, arg1 10) per 1000 ms, however often this is called.
        if(now - lastTickMillis >= 1000) {
            lastTickMillis = now;
            Message m = GameView.pageHandler.obtainMessage(6, 10, 0, new Object());
            GameView.pageHandler.sendMessage(m);
        }
    }

    @Override
    public final void resetContent() {
    }

    /**
     * Rebuilds the checking text with 0 to 6 trailing dots, so repeated calls animate it. It does
     * nothing once updateChecked is true.
     */
    private void showCheckingUpdate() {
        if(updateChecked)
        {
            return;
        }
        contentLayout.removeAllViews();

        StringBuffer buf = new StringBuffer();
        // The dot count is read before dotTicks advances. With dotFrames starting at 4, calls 1-4
        // show no dots and calls 5-8 show one. Calls 25-28 show six, and then the cycle wraps.
        int c = (int)(dotTicks % 7);
        for(int i=0;i<c;i++)
        {
            buf.append(".");
        }
        if(dotTicks >= Long.MAX_VALUE)//防止临界
        {
            dotTicks = 0;
        }

        dotFrames--;
        if(dotFrames <=0) {
            dotFrames = 4;
            dotTicks++;
        }
        String text = TextTable.getText(R.string.TEXT_CHECK_UPDATE) + buf.toString();
        StyledTextView label = new StyledTextView(GameView.appContext, text,30);


        ScaledLayoutParams lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT,ScaledLayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(label, lp);

    }

    /**
     * Uses the same dot animation and counters as showCheckingUpdate, but with the copy-resources
     * text in a 450-wide label and no updateChecked guard.
     */
    private void showCopyingResources(){

        contentLayout.removeAllViews();

        StringBuffer buf = new StringBuffer();
        int c = (int)(dotTicks % 7);
        for(int i=0;i<c;i++)
        {
            buf.append(".");
        }
        if(dotTicks >= Long.MAX_VALUE)//防止临界
        {
            dotTicks = 0;
        }

        dotFrames--;
        if(dotFrames <=0) {
            dotFrames = 4;
            dotTicks++;
        }

        StyledTextView label = new StyledTextView(GameView.appContext, TextTable.getText(R.string.TEXT_COPY_LOCAL_RES)+buf.toString());
        ScaledLayoutParams lp = new ScaledLayoutParams(450,ScaledLayoutParams.WRAP_CONTENT);
        lp.setMargins(30, 30, 0, 0);
        contentLayout.addView(label, lp);
    }


    /**
     * Cycles the unzip label's trailing " ." count through 0 to 3 and resets the text of view
     * 800002. showDownloadProgress creates that label when it shows a message. If the label is
     * absent, the lookup is null and nothing changes.
     */
    private void refreshUnzipText() {
        titleDots = (titleDots + 1) % 4;
        String text = TextTable.getText(R.string.TEXT_CREATE_NEW_CLIENT);
        for(int i=1;i<=titleDots;i++)
        {
            text += " .";
        }
        View view = findViewById(800002);
        if(view != null){
            ((StyledTextView)view).setText(Html.fromHtml(text));
        }
    }
    /**
     * Dispatches on what: 1 checking, 6 copying, 2 no-resource, 3 client prompt, 8 patch prompt,
     * 10 unzip dots, 4 progress, 5 info dialog, 9 patch failure. Each code is tested separately,
     * but a call matches only one.
     */
    public final void handleMessage(int what, int length, Object data) {
        if (what == 1) {
            showCheckingUpdate();
        }
        if(what == 6)
        {
            showCopyingResources();
        }
        // Shows the no-resource message in the highlight color, with a leave button that quits the
        // app.
        if (what == 2) {
            updateChecked = true;
            contentLayout.removeAllViews();
            StyledTextView label = new StyledTextView(GameView.appContext, TextTable.getColoredText(R.string.TEXT_NO_RESOURCE, 0xFAC850));
            ScaledLayoutParams lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT,ScaledLayoutParams.WRAP_CONTENT);
            lp.setMargins(50, 30, 0, 0);
            contentLayout.addView(label, lp);
            ImageView btn = new ImageView(GameView.appContext);
            btn.setImageResource(R.drawable.esc_leave);
            lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT,ScaledLayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


            contentLayout.addView(btn, lp);
            btn.setOnClickListener(new ExitAppClickListener(this));
        }
        if (what == 3) {
            showUpdateAskDialog();
        }
        // Uses the same layout as showUpdateAskDialog, but with GameView.patchSize, the patch text
        // and listeners that start or decline the patch download.
        if (what == 8) {
            //显示差异包，下载

            updateChecked = true;
            contentLayout.removeAllViews();

            long fileSize = (long)(GameView.patchSize/1024);
            String apkSize = String.valueOf(new DecimalFormat("#.##").format(fileSize/1024.0));
            String netType = MessageClient.getNetworkTypeName();

            ScaledLayoutParams lp;
            String text = TextTable.formatTextWithTwoArgs(R.string.TEXT_UPDATE_PATCH_ASK, GameUtils.orangeText(apkSize),GameUtils.pinkText(netType));

            StyledTextView label = new StyledTextView(GameView.appContext, text);
            lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT,ScaledLayoutParams.WRAP_CONTENT);
            lp.setMargins(50, 30, 0, 0);
            contentLayout.addView(label, lp);

            MyImageButton btn = new MyImageButton(GameView.appContext,R.drawable.updateatonce);
            lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT,ScaledLayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(20, 0, 0, 15);
            contentLayout.addView(btn, lp);
            btn.setOnClickListener(new PatchDownloadClickListener(this,fileSize));


            btn = new MyImageButton(GameView.appContext,R.drawable.updatelater);
            lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT,ScaledLayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(0,0,20,15);
            contentLayout.addView(btn, lp);
            btn.setOnClickListener(new ExitPatchClickListener(this));
        }
        if(what == 10)
        {
            refreshUnzipText();
        }
        // length is the downloaded amount. A String in data is a status message and switches the
        // view to the unzip label.
        if (what == 4) {
            String txt = null;
            if (data != null && data instanceof String) {
                txt = (String) data;
            }
            showDownloadProgress(length,txt);
        }
        // A positive length is a text id; otherwise a String in data is shown. With neither, no
        // dialog appears.
        if (what == 5) {
            if(length > 0)
            {
                GameView.showInfoDialog(new EnterGameButtonListener(MainActivity.instance.getApplicationContext(), TextTable.getText(length)));
            }
            else
            {
                if(data != null && data instanceof  String)
                {
                    GameView.showInfoDialog(new EnterGameButtonListener(MainActivity.instance.getApplicationContext(), (String) data));
                }
            }

        }
        // length is the text id of the failure reason. The patch-failure text goes on a new line,
        // and the client prompt is drawn behind the dialog as the fallback.
        if(what == 9){
            String txt = TextTable.getText(length)+"<br/>";
            txt += TextTable.getText(R.string.TEXT_FAIL_UPDATE_PATCH);
            GameView.showInfoDialog(new UpdateNoticeDialog(this,GameView.appContext,txt));
            showUpdateAskDialog();
        }
    }

    /**
     * Redraws the progress area from scratch and does nothing while resourcesReady is true. A
     * non-empty msg shows only a centered status label. Otherwise it draws a version and network
     * table, a progress bar, the speed and downloaded / total KB. The parameter shadows the static
     * downloadedBytes, and only the parameter is used.
     */
    public final void showDownloadProgress(int downloadedBytes,String msg) {
        if(resourcesReady)
        {
            return;
        }
        contentLayout.removeAllViews();
        ScaledLayoutParams lp;

        if(msg != null && !"".equals(msg)) {
            lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT, ScaledLayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            // Any message other than the create-client text gets the unzip prefix and is shown in
            // the highlight color.
            if(!msg.equals(TextTable.getText(R.string.TEXT_CREATE_NEW_CLIENT)))
            {
               msg = TextTable.getText(R.string.TEXT_UNZIP)+"&nbsp;"+GameUtils.colorText(msg, 0xFAC850);
            }
            StyledTextView label = new StyledTextView(GameView.appContext, msg);
            label.setId(800002);
            contentLayout.addView(label, lp);
        }
        else {

            long totalKbs = (currentSize/1024);

            TableLayout table = new TableLayout(GameView.appContext);
            lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT,ScaledLayoutParams.WRAP_CONTENT);
            lp.setMargins(50, 0, 0, 0);
            contentLayout.addView(table, lp);
            // Mode 1 shows GameView.resVersion as a plain number; every other mode formats
            // GameView.apkPatchVersion.
            int ids = downloadMode ==1?R.string.TEXT_RES_VERSION:R.string.TEXT_CLIENT_VERSION;
            String clientFriendlyVersion = formatVersion(GameView.apkPatchVersion);
            if( downloadMode == 1 )
            {
                clientFriendlyVersion = GameView.resVersion + "";
            }

            TableRow row = new TableRow(GameView.appContext);

            StyledTextView keyLabel = new StyledTextView(GameView.appContext, TextTable.getColoredText(ids, 0xFAC850));
            StyledTextView valueLabel = new StyledTextView(GameView.appContext, "&nbsp;"+clientFriendlyVersion);
            row.addView(keyLabel);
            row.addView(valueLabel);
            table.addView(row);

            row = new TableRow(GameView.appContext);

            keyLabel = new StyledTextView(GameView.appContext, TextTable.getColoredText(R.string.TEXT_NET_TYPE, 0xFAC850));
            valueLabel = new StyledTextView(GameView.appContext, "&nbsp;"+MessageClient.getNetworkTypeName());
            row.addView(keyLabel);
            row.addView(valueLabel);

            table.addView(row);

            long downloaded = (downloadedBytes/1024);

            // Truncates to one decimal: 300 KB of 2048 gives 14.648, times 10 is 146.48, cast to
            // 146, so 14.6. If totalKbs is 0, the result is infinity (clamped to 100) or NaN when
            // nothing is downloaded, which the int cast makes 0.
            float percent = (int)(downloaded * 100.0f / totalKbs * 10)/10f;
            if(percent <= 0)
            {
                percent = 0;
            }
            if(percent >= 100)
            {
                percent  = 100;
            }
            ImageView progressBg = new ImageView(GameView.appContext);
            progressBg.setBackgroundResource(R.drawable.updateloading);
            lp = new ScaledLayoutParams(446,40);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(45, 0, 0, 85);

            contentLayout.addView(progressBg, lp);


            long nd = System.currentTimeMillis();

            ImageView progressFg = new ImageView(GameView.appContext);
            progressFg.setBackgroundResource(R.drawable.updateloading1);
            // Width in unscaled units: 25 percent gives 107.25 of the 429 maximum.
            float wid = 429*percent/100.0f;

            lp = new ScaledLayoutParams(GameGraphics.scaleValue(wid),GameGraphics.scaleValue(32),false);

            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(51, 0, 0, 90);

            contentLayout.addView(progressFg, lp);


            // Uses whole seconds since downloadStartTime. Under one second it shows 0KB/S;
            // otherwise integer KB per second, so 2048 KB over 4 s gives 512KB/S.
            long passedSeconds = (nd-downloadStartTime)/1000;
            String bytesText = "";
            if(passedSeconds > 0)
            {
                bytesText = (downloaded /passedSeconds)+"KB/S";
            }
            else
            {
                bytesText = "0KB/S";
            }

            StyledTextView label = new StyledTextView(GameView.appContext, bytesText);
            lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT,ScaledLayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(50, 0, 0, 125);
            contentLayout.addView(label, lp);


            label = new StyledTextView(GameView.appContext, downloaded+" / "+totalKbs+"KB");
            lp = new ScaledLayoutParams(ScaledLayoutParams.WRAP_CONTENT,ScaledLayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(0, 0, 15, 125);
            contentLayout.addView(label, lp);
        }
    }


}
