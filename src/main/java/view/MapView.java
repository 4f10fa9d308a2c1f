/*
 * Shows one chapter map as a full-screen panel: a background, one stage icon per entry of the
 * cached Formation2 for GameDataLoader.currentPage, close and arrow buttons, a star-reward panel,
 * and bars drawn from currentBattle. The constructor loads the bitmaps and builds the buttons, hit
 * squares and reward panel, and refreshMap repeats that work when an arrow changes currentPage,
 * also asking for any uncached neighbor maps. drawOverlay paints icons and bars each frame, while
 * onCustomEvent maps a tap to a stage through hitAreas and either shows a shortage popup or posts
 * the stage to the UI handler. Map swaps, drawing and resetContent all hold the static lock, and
 * resetContent recycles the background, bar, icon and light-frame bitmaps.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.model.Formation2;
import ralronia.model.FormationCandidate;
import ralronia.model.Stage;
import ralronia.map.MapRenderer;

public final class MapView extends HeroSlotLayout {
    /**
     * Time of the last neighbor-map request; the arrow handlers send a new one only once more than
     * 10000 ms have passed since it.
     */
    public long lastMapRequestTime = 0;
    /**
     * Chapter being shown; once resetContent sets it to null, buildHitAreas, onCustomEvent and
     * drawOverlay skip every stage icon.
     */
    public Formation2 currentMap = null;
    /**
     * Colored stage icons keyed by Stage.icon, so stages sharing an icon share one bitmap; entries
     * loaded for earlier maps stay until resetContent clears the map.
     */
    public final HashMap headBitmaps = new HashMap();
    /**
     * Grayscale copies of the headBitmaps icons under the same keys, drawn for stages past the
     * next playable one.
     */
    public final HashMap headBitmapsSmall = new HashMap();
    private Bitmap background = null;
    private Bitmap progressBackground = null;
    private Bitmap progressRed = null;
    private Bitmap progressBlue = null;
    /**
     * Holder for the star-reward panel; created at the end of createButtons and refilled by
     * updatePresentView.
     */
    private RelativeLayout presentLayout = null;
    /**
     * Each arrow moves currentPage by one only when the neighboring map is already in
     * GameDataCache; otherwise it shows a not-ready tip and may request the neighbors.
     */
    final class MapButtonListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            GameView.playScaleAnimation(view, 1.1f);
            if(view != null){
                if(view.getId() == BTN_CLOSE){
                    SoundManager.playEffect(4, 0);
                    // getMapView is used because a bare this here would be the listener, not the
                    // view.
                    MainActivity.gameView.switchPage(getMapView());
                }
                else if(view.getId() == BTN_LEFT){
                    // A currentPage equal to minIndex is already the first map, so the left arrow
                    // stops there; the right arrow mirrors this with maxIndex.
                    if(GameDataLoader.currentPage <= GameDataCache.minIndex){
                        GameView.showText(R.string.TEXT_FIRST_MAP);
                    }
                    else{
                        Formation2 prevMap = GameDataCache.getFormation(GameDataLoader.currentPage-1);
                        if(prevMap == null){
                            GameView.showText(R.string.TEXT_MAP_NOT_READY);
                            // With lastMapRequestTime at 20000 and the clock at 25000 the gap is
                            // 5000 ms, so no request goes out until the gap exceeds 10000 ms.
                            if(System.currentTimeMillis() - lastMapRequestTime > 10000L){
                                prefetchNeighbors();
                            }
                        }
                        else{
                            // Disabling the button blocks a second tap while the map switches;
                            // refreshMap re-enables the arrow whenever it stays visible.
                            view.setEnabled(false);
                            // Taking the id from the cached map keeps currentPage equal to the id
                            // refreshMap compares against currentMap.id to decide whether to
                            // reload.
                            GameDataLoader.currentPage = prevMap.id;
                            refreshMap();
                        }
                    }
                }
                else if(view.getId() == BTN_RIGHT){
                    if(GameDataLoader.currentPage >= GameDataCache.maxIndex){
                        GameView.showText(R.string.TEXT_END_MAP);
                    }
                    else{
                        Formation2 nextMap = GameDataCache.getFormation(GameDataLoader.currentPage+1);
                        if(nextMap == null){
                            GameView.showText(R.string.TEXT_MAP_NOT_READY);
                            if(System.currentTimeMillis() - lastMapRequestTime > 10000L){
                                prefetchNeighbors();
                            }
                        }
                        else{
                            view.setEnabled(false);
                            GameDataLoader.currentPage = nextMap.id;
                            refreshMap();
                        }
                    }
                }
            }
        }

    };
    /**
     * One listener shared by all three buttons; createButtons attaches it by id.
     */
    private MapButtonListener clickListener = new MapButtonListener();
    // each entry holds the left and top of a stage icon and the stage id
    private final ArrayList hitAreas = new ArrayList();
    /**
     * Touches are ignored for this many milliseconds after startTime, which refreshContent sets on
     * its first call.
     */
    long minTouchIntervalMs = 1000;
    long startTime = 0;
    /**
     * Index into lightFrames, advanced by drawOverlay at most once per frameIntervalMs; its parity
     * also picks the sword frame.
     */
    int lightIndex = 0;
    long frameIntervalMs = 100;
    long lastFrameTime = 0L;
    Bitmap currentLight = null;
    Bitmap starBitmap = null;
    /**
     * Time of the last accepted stage tap; drawOverlay enlarges the icon matching selectedChapter
     * and selectedStage for 200 ms after it.
     */
    public static long lastTapTime = -1L;
    public static int selectedChapter = -1;
    public static int selectedStage = -1;
    /**
     * Static, so one instance's constructor or resetContent replaces or clears the frames every
     * MapView draws.
     */
    public static Bitmap[] lightFrames = null;
    /**
     * Zero-length array used only as a monitor; being static, it serializes drawing, map swaps and
     * resets across all MapView instances.
     */
    public static final byte[] lock = new byte[0];
    private static final int BTN_CLOSE = 800002;
    private static final int BTN_LEFT = 800003;
    private static final int BTN_RIGHT = 800004;
    /**
     * Ids that createButtons gives the shared click listener.
     */
    public static final int[] buttonIds = new int[] {
            BTN_CLOSE, BTN_LEFT, BTN_RIGHT};
    /**
     * Side of a stage hit square in pixels: at scale 1.5 it is 165, so a hit area reaches 82
     * pixels left and up from the icon's center.
     */
    public static final int iconSize = (int) (GameGraphics.scale * 110f);
    
    /**
     * Order matters: currentMap must be set before createButtons and buildHitAreas read it, and
     * the reward panel is built last, inside the container createButtons adds.
     */
    public MapView(Context context) {
    	
        super(context, (short) 20040, true);
        currentMap = GameDataCache.getFormation(GameDataLoader.currentPage);
        background = GameGraphics.loadScaledAsset("migu_res/map_instance/" + GameDataLoader.currentPage + ".jpg",
                                           GameGraphics.scale);
        // && binds tighter than ||, so the background is grayscaled when there is no battle data
        // and an image loaded, or when currentPage lies beyond currentChapter; the colored
        // original is recycled once the gray copy replaces it.
        if(background != null && GameDataLoader.currentBattle == null
           || GameDataLoader.currentBattle.currentChapter < GameDataLoader.currentPage){
            Bitmap tempb = background;
            background = GameGraphics.grayscale(background);
            if(tempb != null && !tempb.isRecycled()){
                tempb.recycle();
            }
        }
        this.loadHeadBitmaps();
        progressBackground = GameGraphics.loadScaledResource(MainActivity.resources,
                                                             R.drawable.map_process_bg, GameGraphics.scale);
        progressRed = GameGraphics.loadScaledResource(MainActivity.resources, R.drawable.map_process_red,
                                                      GameGraphics.scale);
        progressBlue = GameGraphics.loadScaledResource(MainActivity.resources, R.drawable.map_process_blue,
                                                       GameGraphics.scale);
        float lscale = GameGraphics.getBoundedScale();
        lightFrames = new Bitmap[3];
        lightFrames[0] = GameGraphics.loadScaledAsset("migu_res/icon/instance_light1.png", lscale);
        lightFrames[1] = GameGraphics.loadScaledAsset("migu_res/icon/instance_light2.png", lscale);
        lightFrames[2] = GameGraphics.loadScaledAsset("migu_res/icon/instance_light3.png", lscale);
        createButtons();
        this.buildHitAreas();
        this.updatePresentView();
    }

    /**
     * Loads each distinct icon once: an icon already in headBitmaps is skipped, so switching maps
     * only loads new ones, and the grayscale copy is stored only when the colored load succeeds.
     */
    private void loadHeadBitmaps(){
        if(currentMap != null){
            float hScale = GameGraphics.getClampedScale();
            ArrayList entries = currentMap.getEntries();
            for(int i = 0; i < entries.size(); i ++){
                Stage entry = (Stage) entries.get(i);
                if(entry != null){
                    Bitmap hb = (Bitmap) headBitmaps.get(entry.icon);
                    if(hb != null){
                        continue;
                    }
                    hb = GameGraphics.loadScaledAsset("migu_res/icon/maphead_" + entry.icon + ".png", hScale);
                    if(hb != null){
                        headBitmaps.put(entry.icon, hb);
                        Bitmap small = GameGraphics.grayscale(hb);
                        if(small != null){
                            headBitmapsSmall.put(entry.icon, small);
                        }
                    }
                }
            }
        }
    }

    /**
     * Recycles each bitmap not yet recycled, then empties the map so no recycled bitmap can be
     * fetched later; a null map is ignored.
     */
    private static void recycleBitmaps(HashMap map){
        if(map != null){
            Iterator ite = map.values().iterator();
            while( ite.hasNext() )
            {
                Bitmap b = (Bitmap) ite.next();
                if(b != null && !b.isRecycled()){
                    b.recycle();
                }
            }
            map.clear();
        }
    }

    /**
     * Places close at top right and the arrows at the left and right edges, centered vertically,
     * then sets arrow visibility; the reward container is added last, so it draws above the
     * buttons.
     */
    private void createButtons() {
        MyImageButton btnCLOSE = new MyImageButton(GameView.appContext, R.drawable.ui_close);
        btnCLOSE.setId(BTN_CLOSE);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                                   RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(btnCLOSE, layoutparams);
        MyImageButton btnLEFT = new MyImageButton(GameView.appContext, R.drawable.map_left);
        btnLEFT.setId(BTN_LEFT);
        layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                       RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(btnLEFT, layoutparams);
        MyImageButton btnRIGHT = new MyImageButton(GameView.appContext, R.drawable.map_right);
        btnRIGHT.setId(BTN_RIGHT);
        layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                       RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(btnRIGHT, layoutparams);
        // No left arrow on the first map, whose id is at or below minIndex.
        if(currentMap.id <= GameDataCache.minIndex) {
            ((MyImageButton)findViewById(BTN_LEFT)).setVisibility(RelativeLayout.GONE);
        }
        else{
            ((MyImageButton)findViewById(BTN_LEFT)).setVisibility(RelativeLayout.VISIBLE);
            ((MyImageButton)findViewById(BTN_LEFT)).setEnabled(true);
        }
        // The right arrow shows only when canUnlock accepts the current chapter and stage from
        // currentBattle.
        if(currentMap.canUnlock(GameDataLoader.currentBattle.currentChapter, GameDataLoader.currentBattle.currentStage)){
            ((MyImageButton)findViewById(BTN_RIGHT)).setVisibility(RelativeLayout.VISIBLE);
            ((MyImageButton)findViewById(BTN_RIGHT)).setEnabled(true);
        }
        else{
            ((MyImageButton)findViewById(BTN_RIGHT)).setVisibility(RelativeLayout.GONE);
        }
        for (int i = 0; i < buttonIds.length; i++) {
            View t = findViewById(buttonIds[i]);
            if (t != null) {
                t.setOnClickListener(clickListener);
            }
        }
        presentLayout = new RelativeLayout(GameView.appContext);
        presentLayout.setBackgroundResource(R.drawable.presentbg);
        addView(presentLayout);
    }
    /**
     * Caches a top-left corner and stage id per non-null entry so touches can be matched without
     * recomputing layout; the list is cleared first and stays empty without a map or battle data.
     */
    private void buildHitAreas()
    {
        hitAreas.clear();
        if(currentMap == null || GameDataLoader.currentBattle == null) {
            return;
        }
        ArrayList entries = currentMap.getEntries();
        if (entries == null) {
            return;
        }
        int ehalf = MapView.iconSize >> 1;
        for (int i = 0; i < entries.size(); i++) {
            Stage entry = (Stage) entries.get(i);
            if (entry == null) {
                continue;
            }
            int[] temp = new int[3];
            // Positions are per-mille of the screen: xPercent 500 on a 1280-pixel width gives 640,
            // and subtracting half of iconSize (55 at scale 1) gives a left edge of 585.
            temp[0] = entry.xPercent * GameGraphics.screenWidth / 1000;
            temp[1] = entry.yPercent * GameGraphics.screenHeight / 1000;
            temp[0] -= ehalf; temp[1] -= ehalf;
            temp[2] = entry.id;
            hitAreas.add(temp);
        }
    }

    /**
     * Rebuilds the reward panel from the map's current candidate; it is hidden when there is no
     * candidate or when its value and all three costs are zero or less.
     */
    public final void updatePresentView(){
        if(presentLayout != null){
            // Clearing first lets the method run again without stacking old rows.
            presentLayout.removeAllViews();
            if(currentMap != null)
                {
                    FormationCandidate cand = currentMap.getCurrentCandidate();
                    if(cand == null){
                        presentLayout.setVisibility(View.GONE);
                    }
                    else if(cand.value <= 0 && cand.cost1 <= 0 && cand.cost2 <= 0 && cand.cost3 <= 0){
                        presentLayout.setVisibility(View.GONE);
                    }
                    else{
                        presentLayout.setVisibility(View.VISIBLE);
                        short maxGrade = cand.grade;
                        int value = currentMap.getTotalValue();
                        ImageView starView = new ImageView(GameView.appContext);
                        // With a total of 9 against grade 9 the animated present is used; at 8 the
                        // static one is shown.
                        if(value >= maxGrade)
                            {
                                AnimationDrawable frameAnim = (AnimationDrawable)starView.getResources().getDrawable(R.anim.present);
                                starView.setBackgroundDrawable(frameAnim);
                                // PreDrawAnimationStarter calls start() on the drawable before
                                // each draw of starView.
                                starView.getViewTreeObserver().addOnPreDrawListener(new PreDrawAnimationStarter(this, frameAnim));
                            }
                        else{
                            starView.setBackgroundResource(R.drawable.presentfull);
                        }
                        // This id anchors the RIGHT_OF rules of the description column.
                        starView.setId(800000);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        param.setMargins((int)(GameGraphics.scale * 6f), 0, 0, 0);
                        presentLayout.addView(starView, param);
                        // The listener receives the total and grade as they are now; a later
                        // change reaches it only through another updatePresentView.
                        starView.setOnClickListener(new StarRewardClickListener(this, value, maxGrade));
                        LinearLayout descLayout = new LinearLayout(GameView.appContext);
                        descLayout.setOrientation(LinearLayout.VERTICAL);
                        descLayout.setPadding(0, (int)(GameGraphics.scale * 24f), 0, (int)(GameGraphics.scale * 8f));
                        param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        param.addRule(RelativeLayout.RIGHT_OF, starView.getId());
                        presentLayout.addView(descLayout, param);
                        // The reward row needs a positive value, a non-empty name and a positive
                        // level; the level is written as an integer before the highlighted name.
                        if(cand.value > 0 && cand.name != null && cand.name.length() > 0 && cand.level > 0)
                            {
                                String temp = (int)cand.level + GameUtils.highlightText(cand.name);
                                StyledTextView reward = new StyledTextView(GameView.appContext, temp, 22);
                                reward.setSingleLine(true);
                                // Every row gets height 0 with weight 1, so the rows share the
                                // column's height evenly.
                                LinearLayout.LayoutParams btnparas = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                                                                                   0, 1f);
                                descLayout.addView(reward, btnparas);
                            }
                        // Cost rows are added in the order cost1, cost3, cost2, each only when
                        // positive and each in its own text color.
                        if(cand.cost1 > 0){
                            String c = GameUtils.grayText(cand.cost1 + TextTable.getText(R.string.TEXT_MONEY1));
                            StyledTextView cost = new StyledTextView(GameView.appContext, c, 22);
                            cost.setSingleLine(true);
                            LinearLayout.LayoutParams btnparas = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                                                                               0, 1f);
                            descLayout.addView(cost, btnparas);
                        }
                        if(cand.cost3 > 0){
                            String c = GameUtils.redText(cand.cost3 + TextTable.getText(R.string.TEXT_MONEY3));
                            StyledTextView cost = new StyledTextView(GameView.appContext, c, 22);
                            cost.setSingleLine(true);
                            LinearLayout.LayoutParams btnparas = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                                                                               0, 1f);
                            descLayout.addView(cost, btnparas);
                        }
                        if(cand.cost2 > 0) {
                            String c = GameUtils.purpleText(cand.cost2 + TextTable.getText(R.string.TEXT_MONEY2));
                            StyledTextView cost = new StyledTextView(GameView.appContext, c, 22);
                            cost.setSingleLine(true);
                            LinearLayout.LayoutParams btnparas = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                                                                               0, 1f);
                            descLayout.addView(cost, btnparas);
                        }
                        int cr;
                        // The count takes the first color while below the grade and the second
                        // once reached; total 7 against grade 9 reads 7/9 with the 7 in the first
                        // color.
                        if(value < maxGrade){
                            cr = 0xfa6432;
                        }
                        else{
                            cr = 0x3cf08c;
                        }
                        LinearLayout vLayout = new LinearLayout(GameView.appContext);
                        vLayout.setGravity(Gravity.CENTER_VERTICAL);
                        String temp = String.valueOf(value);
                        temp = GameUtils.colorText(temp, cr);
                        temp = temp + "/" + maxGrade;
                        StyledTextView reward = new StyledTextView(GameView.appContext, temp, 22);
                        vLayout.addView(reward);
                        ImageView star = new ImageView(GameView.appContext);
                        star.setBackgroundResource(R.drawable.ui_littlstar);
                        vLayout.addView(star);
                        param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        param.addRule(RelativeLayout.RIGHT_OF, starView.getId());
                        param.addRule(RelativeLayout.BELOW, 800001);
                        LinearLayout.LayoutParams btnparas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                                           0, 1f);
                        descLayout.addView(vLayout, btnparas);
                        // The panel slides in over 500 ms on each rebuild.
                        long duration = 500;
                        Animation animation = AnimationUtils.loadAnimation(GameView.appContext, R.anim.push_right_in);
                        animation.setDuration(duration);
                        presentLayout.setAnimation(animation);
                    }
                }
        }
    }

    /**
     * Only event 3 with a defined position is handled. The first hit square containing the point
     * wins, and the checks run in order: level shortage popup, silent return for stages past the
     * next playable one, energy shortage popup, then message 20035 carrying the Stage to the UI
     * handler.
     */
    @Override
    public final void onCustomEvent(float x, float y, byte event)
    {
        // While startTime is still 0 the difference is the whole clock value, so touches pass;
        // after refreshContent they are dropped for the first minTouchIntervalMs milliseconds.
        if(System.currentTimeMillis() - startTime < this.minTouchIntervalMs){
            return;
        }
        // -999999 marks an undefined touch position
        if(x != -999999.0F && y != -999999.0F && event == 3)
            {
                GameView.lastActivityTime = System.currentTimeMillis();
                Stage target = null;
                // Points off the screen never match a stage.
                if(x < 0 || x > GameGraphics.screenWidth || y < 0 || y > GameGraphics.screenHeight) {
                    target = null;
                }
                else {
                    if(this.currentMap != null){
                        for (int i = 0; i < hitAreas.size(); i++) {
                            int[] hit = (int[]) hitAreas.get(i);
                            if(hit == null || hit.length != 3) {
                                continue;
                            }
                            // Strict comparisons leave the square's edges out: with left 585 and
                            // iconSize 110, x = 585 misses while x = 586 hits.
                            if(x > hit[0] && x < hit[0] + iconSize
                               && y > hit[1] && y < hit[1] + iconSize) {
                                target = currentMap.findEntry(hit[2]);
                                break;
                            }
                        }
                    }
                    else{
                        target = null;
                    }
                }
                if(target != null && GameDataLoader.currentBattle != null){
                    // The tap is recorded before the checks, so even a blocked stage gets the 200
                    // ms enlargement in drawOverlay.
                    lastTapTime = System.currentTimeMillis();
                    MapView.selectedChapter = target.mapId;
                    MapView.selectedStage = target.id;
                    // The level check comes first, so a stage that is past the next playable one
                    // and whose reqLevel exceeds statByType(10) shows the level popup instead of
                    // being ignored.
                    if(target.reqLevel > GameDataLoader.currentBattle.statByType((byte) 10))
                        {
                            GameView.showPopupAt(LackDialog.TYPE_EXP, target.reqLevel, type);
                        }
                    else if(GameDataLoader.currentPage > GameDataLoader.currentBattle.currentChapter
                            || (GameDataLoader.currentPage == GameDataLoader.currentBattle.currentChapter
                                && target.id > GameDataLoader.currentBattle.currentStage + 1)){
                        // With currentChapter 3 and currentStage 4 on page 3, stage 5 goes on to
                        // the energy check while stage 6 returns here, as does any stage on page
                        // 4.
                        return;
                    }
                    else
                        {
                            if(target.reqEnergy > GameDataLoader.currentBattle.statByType((byte) 45)){
                                GameView.showPopupAt(LackDialog.TYPE_ENERGY, target.reqEnergy, type);
                            }
                            else{
                                Message msg = GameView.uiHandler.obtainMessage(20035, target);
                                GameView.uiHandler.sendMessage(msg);
                            }
                        }
                }
                else {
                    return;
                }
            }
    }


    /**
     * Background and icons are drawn under the lock; the light animation, messages, bars and
     * clouds follow only while lightFrames is set.
     */
    @Override
    public final void drawOverlay(Canvas canvas, Paint p){
        GameGraphics.clearCanvas(canvas);
        float hScale = GameGraphics.getClampedScale();
        // Holding the lock keeps refreshMap and resetContent from swapping or recycling the
        // background and icons mid-draw.
        synchronized (lock) {
            if (background != null && !background.isRecycled()) {
                canvas.drawBitmap(background, 0, 0, p);
            }
            if(currentMap != null)
                {
                    // enlarged copy of the tapped stage icon, recycled on the next pass
                    Bitmap scaled = null;
                    ArrayList entries = currentMap.getEntries();
                    for(int i = 0 ; i < entries.size(); i++) {
                        if(scaled != null && !scaled.isRecycled()){
                            scaled.recycle();
                        }
                        Stage entry = (Stage) entries.get(i);
                        if(entry == null){
                            continue;
                        }
                        boolean drawStar = false;
                        boolean currentMark = false;
                        Bitmap hb;
                        // Icon choice: stone with no battle data or an unmet reqLevel, grayscale
                        // past the next playable stage, colored with light and sword for the next
                        // stage, and colored with stars for cleared stages.
                        if(GameDataLoader.currentBattle == null){
                            hb = GameGraphics.stoneIcon;
                        }
                        else if(entry.reqLevel > GameDataLoader.currentBattle.statByType((byte) 10)){
                            hb = GameGraphics.stoneIcon;
                            // An unmet level still marks the next playable stage, so the light and
                            // sword appear around its stone icon.
                            if(entry.mapId == GameDataLoader.currentBattle.currentChapter
                               && entry.id == GameDataLoader.currentBattle.currentStage + 1){
                                currentMark = true;
                            }
                        }
                        else if(entry.mapId > GameDataLoader.currentBattle.currentChapter){
                            hb = (Bitmap)this.headBitmapsSmall.get(entry.icon);
                        }
                        else if(entry.mapId == GameDataLoader.currentBattle.currentChapter
                                && entry.id > GameDataLoader.currentBattle.currentStage + 1)
                            {
                                hb = (Bitmap)this.headBitmapsSmall.get(entry.icon);
                            }
                        else if(entry.mapId == GameDataLoader.currentBattle.currentChapter
                                && entry.id == GameDataLoader.currentBattle.currentStage + 1)
                            {
                                hb = (Bitmap)headBitmaps.get(entry.icon);
                                currentMark = true;
                            }
                        else{
                            hb = (Bitmap)headBitmaps.get(entry.icon);
                            drawStar = true;
                        }
                        // A missing icon skips the entry entirely, stars and marks included.
                        if(hb == null){
                            continue;
                        }
                        // Icons are centered on their per-mille point by their own bitmap size,
                        // while hitAreas use iconSize.
                        int w = entry.xPercent * GameGraphics.screenWidth / 1000 - (hb.getWidth() >> 1);
                        int h = entry.yPercent * GameGraphics.screenHeight / 1000 - (hb.getHeight() >> 1);
                        // The light frame is centered on the icon: a 150-pixel frame around a
                        // 110-pixel icon starts 20 pixels left of and above it.
                        if(currentMark && lightFrames != null){
                            currentLight = lightFrames[lightIndex];
                            int temph = w - (currentLight.getWidth() - hb.getWidth())/2;
                            int tempw = h - (currentLight.getHeight() - hb.getHeight())/2;
                            canvas.drawBitmap(currentLight, temph, tempw, p);
                        }
                        // The tapped stage is drawn 1.2 times larger for 200 ms after lastTapTime,
                        // offset so it stays centered.
                        if(System.currentTimeMillis() - lastTapTime < 200L
                           && MapView.selectedChapter == entry.mapId
                           && MapView.selectedStage == entry.id) {
                            scaled = GameGraphics.scaleBitmap(hb, hb.getWidth() * 1.2f, hb.getHeight() * 1.2f);
                            if(scaled == null || scaled.isRecycled()){
                                continue;
                            }
                            canvas.drawBitmap(scaled,
                                              w - ( (scaled.getWidth() - hb.getWidth() ) >> 1 ),
                                              h - ( (scaled.getHeight() - hb.getHeight() ) >> 1 ), p);
                        }
                        else{
                            canvas.drawBitmap(hb, w, h, p);
                        }
                        if(drawStar && this.currentMap != null
                           && entry != null && hb != null && !hb.isRecycled()) {
                            // Three star slots are drawn left to right under the icon; with status
                            // 2 the first two are lit and the third is off.
                            int temph = h + hb.getHeight();
                            int tempw = w;
                            int status = this.currentMap.getStatus(entry.id);
                            for (int j = 0; j < 3; j++) {
                                if (status > j) {
                                    starBitmap = GameGraphics.starOnIcon;
                                } else {
                                    starBitmap = GameGraphics.starOffIcon;
                                }
                                if(starBitmap == null || starBitmap.isRecycled()) {
                                    continue;
                                }
                                canvas.drawBitmap(starBitmap, tempw, temph, p);
                                tempw += starBitmap.getWidth();
                            }
                        }
                        if(currentMark){
                            // The sword sits 15 clamped-scale pixels right of the icon's left edge
                            // and switches between two frames as lightIndex changes parity.
                            w += (int) (15 * hScale);
                            if(lightIndex % 2 == 0 && GameGraphics.swordFrame1 != null && !GameGraphics.swordFrame1.isRecycled()){
                                canvas.drawBitmap(GameGraphics.swordFrame1, w, h, p);
                            }
                            if(lightIndex % 2 == 1 && GameGraphics.swordFrame2 != null && !GameGraphics.swordFrame2.isRecycled()) {
                                canvas.drawBitmap(GameGraphics.swordFrame2, w, h, p);
                            }
                        }
                    }
                }
        }
        // After resetContent nulls lightFrames, none of the light animation, messages, bars or
        // clouds below are drawn.
        if(lightFrames != null) {
            long cur = System.currentTimeMillis() ;
            if(cur - lastFrameTime > frameIntervalMs){
                // With three frames the index cycles 0, 1, 2, 0, changing only on a draw that
                // comes more than frameIntervalMs after the last change.
                lightIndex = (lightIndex + 1 ) % lightFrames.length;
                lastFrameTime = cur;
            }
            if(!GameView.busy){
                GameGraphics.drawMessage(canvas, p);
            }
            if(GameDataLoader.currentBattle != null) {
                // The bar background is aligned to the screen bottom; the red bar is drawn over
                // its top and the blue bar directly below the red.
                int pos = GameGraphics.screenHeight;
                if(progressBackground != null && !progressBackground.isRecycled()){
                    pos -= progressBackground.getHeight();
                    canvas.drawBitmap(progressBackground, 0, pos, p);
                }
                int width = 0;
                int addedValue = 0;
                int req = 0;
                short reqGrade = 0;
                if(progressRed != null && !progressRed.isRecycled()){
                    reqGrade = GameDataLoader.currentBattle.exp;
                    width = progressRed.getWidth();
                    req = GameDataCache.getTableValue(4, GameDataLoader.currentBattle.element);
                    if(req > 0){//Prevent divided by 0
                        // The red fill is width times exp over the table value: a 200-pixel bar
                        // with exp 150 and a required 300 fills 100 pixels.
                        addedValue = (int)(width * reqGrade) / req;
                    }
                    if(addedValue > 0){
                        GameGraphics.drawBitmapRegion(canvas, progressRed, 0, pos, 0, 0, addedValue, progressRed.getHeight());
                    }
                    pos += progressRed.getHeight();
                }
                if(progressBlue != null && !progressBlue.isRecycled()){
                    addedValue = 0;
                    width = progressBlue.getWidth();
                    int adj = GameDataLoader.currentBattle.energy;
                    req = GameDataLoader.currentBattle.maxEnergy;
                    if(req > 0){//Prevent divided by 0
                        // Here the product is widened to long before dividing; energy 30 of 120 on
                        // a 200-pixel bar fills 50 pixels.
                        addedValue = (int)(((long)adj * width) / req);
                    }
                    if(addedValue > 0){
                        GameGraphics.drawBitmapRegion(canvas, progressBlue, 0, pos, 0, 0, addedValue, progressBlue.getHeight());
                    }
                }
            }
            // Clouds are drawn last, so they cover the icons and bars.
            MapRenderer.drawClouds(canvas, p);
        }
    }

    /**
     * Returns this view for callers typed as HeroSlotLayout.
     */
    @Override
	public final HeroSlotLayout self() {
        return this;
    }
    /**
     * Does nothing while currentMap already matches currentPage or while the new page is not
     * cached, so a later call is needed once the data arrives.
     */
    public final void refreshMap(){
        if(currentMap == null || currentMap.id != GameDataLoader.currentPage){
            Formation2 next = GameDataCache.getFormation(GameDataLoader.currentPage);
            if(next != null){
                String temp = null;
                // Collects missing neighbor ids as a comma list: for map 5 with maps 4 and 6
                // uncached the request carries 4,6, and with only 6 missing it carries 6.
                if(next.id > GameDataCache.minIndex){
                    Formation2 getMap = GameDataCache.getFormation(next.id - 1);
                    if(getMap == null){
                        temp = String.valueOf(next.id-1);
                    }
                }
                if(next.id < GameDataCache.maxIndex){
                    Formation2 getMap = GameDataCache.getFormation(next.id + 1);
                    if(getMap == null){
                        if(temp == null){
                            temp = String.valueOf(next.id + 1);
                        }
                        else{
                            temp += "," + String.valueOf(next.id+1);
                        }
                    }
                }
                if(temp != null){
                    GameView.queueMessage(GameDataLoader.buildSeedUrl(temp, 1, 0L));
                    lastMapRequestTime = System.currentTimeMillis();
                }
                // The old background is recycled only after the lock is released, when the field
                // already holds the new image and drawOverlay can no longer reach the old one.
                Bitmap temp1 = background;
                synchronized (MapView.lock) {
                    // currentMap, arrows, background and icons change inside the lock so
                    // drawOverlay never mixes the old and new maps.
                    currentMap = GameDataCache.getFormation(GameDataLoader.currentPage);
                    if(currentMap.id <= GameDataCache.minIndex){
                        ((MyImageButton)findViewById(BTN_LEFT)).setVisibility(RelativeLayout.GONE);
                    }
                    else{
                        ((MyImageButton)findViewById(BTN_LEFT)).setVisibility(RelativeLayout.VISIBLE);
                        ((MyImageButton)findViewById(BTN_LEFT)).setEnabled(true);
                    }
                    if(currentMap.canUnlock(GameDataLoader.currentBattle.currentChapter, GameDataLoader.currentBattle.currentStage)){
                        ((MyImageButton)findViewById(BTN_RIGHT)).setVisibility(RelativeLayout.VISIBLE);
                        ((MyImageButton)findViewById(BTN_RIGHT)).setEnabled(true);
                    }
                    else{
                        ((MyImageButton)findViewById(BTN_RIGHT)).setVisibility(RelativeLayout.GONE);
                    }
                    background = GameGraphics.loadScaledAsset("migu_res/map_instance/" + GameDataLoader.currentPage + ".jpg",
                                                              GameGraphics.scale);
                    if(background != null && GameDataLoader.currentBattle == null
                       || GameDataLoader.currentBattle.currentChapter < GameDataLoader.currentPage){
                        Bitmap tempb = background;
                        background = GameGraphics.grayscale(background);
                        if(tempb != null && !tempb.isRecycled()){
                            tempb.recycle();
                        }
                    }
                    // Icons of the previous map stay cached; only icons not loaded yet are added.
                    this.loadHeadBitmaps();
                }
                if(temp1 != null && !temp1.isRecycled()){
                    temp1.recycle();
                }
                // Hit areas and the reward panel depend on the new currentMap, so they are rebuilt
                // after the swap.
                this.buildHitAreas();
                this.updatePresentView();
            }
        }
    }

    /**
     * Sets startTime on the first call only, so the touch guard in onCustomEvent covers just the
     * first second after the view first refreshes.
     */
    @Override
    public final void refreshContent()
    {
        if(startTime <= 0)
            {
                startTime = System.currentTimeMillis();
            }
    }

    /**
     * Releases the bitmaps under the lock so drawOverlay cannot use one while it is recycled; each
     * field is nulled after recycling and currentMap is dropped.
     */
    @Override
    public final void resetContent()
    {
        synchronized(MapView.lock){
            if(background != null && !background.isRecycled()){
                background.recycle();
                background = null;
            }
            if(progressBackground != null && progressBackground.isRecycled() == false){
                progressBackground.recycle();
                progressBackground = null;
            }
            if(progressRed != null && progressRed.isRecycled() == false){
                progressRed.recycle();
                progressRed = null;
            }
            if(progressBlue != null && progressBlue.isRecycled() == false){
                progressBlue.recycle();
                progressBlue = null;
            }
            currentMap = null;
            recycleBitmaps(headBitmaps);
            recycleBitmaps(headBitmapsSmall);
            // The frames array is static, so clearing it here also removes the light frames of any
            // other MapView.
            Bitmap[] temp = MapView.lightFrames;
            if(temp != null){
                for(int i = 0; i < temp.length; i++){
                    if(temp[i] != null && !temp[i].isRecycled()){
                        temp[i].recycle();
                        temp[i] = null;
                    }
                }
            }
            MapView.lightFrames = null;
        }
    }

    /**
     * Sends the same neighbor request as refreshMap but based on currentPage; at minIndex only the
     * next page is checked, and nothing is queued when both neighbors are cached.
     */
    public final void prefetchNeighbors(){
        String temp = null;
        if(GameDataLoader.currentPage > GameDataCache.minIndex){
            Formation2 getMap = GameDataCache.getFormation(GameDataLoader.currentPage - 1);
            if(getMap == null){
                temp = String.valueOf(GameDataLoader.currentPage-1);
            }
        }
        if(GameDataLoader.currentPage < GameDataCache.maxIndex){
            Formation2 getMap = GameDataCache.getFormation(GameDataLoader.currentPage + 1);
            if(getMap == null){
                if(temp == null){
                    temp = String.valueOf(GameDataLoader.currentPage + 1);
                }
                else{
                    temp += "," + String.valueOf(GameDataLoader.currentPage+1);
                }
            }
        }
        if(temp != null){
            GameView.queueMessage(GameDataLoader.buildSeedUrl(temp, 1, 0L));
            lastMapRequestTime = System.currentTimeMillis();
        }
    }

    /**
     * Lets MapButtonListener pass this view to switchPage.
     */
    public final MapView getMapView(){
        return this;
    }
}
