/*
 * Builds the reward exchange panel: a left column with an image, a coupon code field and an
 * exchange button, and a right column that lists claimable rewards from GameDataCache.slotList.
 * Taps on the exchange button go to CouponSubmitListener, and taps on a reward's claim button go
 * to RewardClaimListener2; both reset rewardRequested and show a loading view. showRewards either
 * queues a query to fill the cached list up to ten entries or renders that list. buildDesc turns
 * each snapshot's positive reward fields into one colored text line.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import libs.duoku.R;
import ralronia.model.WorldSnapshot;
import ralronia.guide.BitmapCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.RichText;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

public final class RewardExchangeView  extends HeroSlotLayout {

    /**
     * Handed to setupLayoutWithHelp alongside titleDrawables; nothing in this class reads it
     * directly.
     */
    int[][] refreshRewards = {
            {0, 1000},
    };
    int[] titleDrawables = {
            R.drawable.title_getreward,
    };

    /**
     * Set once showRewards has queued a page query, so its next call renders the cached list
     * instead of querying again; both click listeners clear it before sending their own request.
     */
    boolean rewardRequested = false ;

    public RewardExchangeView( Context context ) {
        super( context , (short) 20055, true );
        setupLayoutWithHelp( context, titleDrawables[0], titleDrawables, refreshRewards, 5, null, null, false );
        // The panel body is looked up by id 10000010; if it is absent no columns are built, and
        // showRewards then finds no list column to fill either.
        LinearLayout height = (LinearLayout) findViewById( 10000010 );
        if (height != null) {
            // All spacing scales with GameGraphics.scale; at scale 2, factor is 10, giving 5 px
            // left margins, 10 px padding in the coupon column and 20 px top and left padding in
            // the list column.
            int factor = (int) (5F * GameGraphics.scale);
            RelativeLayout relativelayout = new RelativeLayout( GameView.appContext );
            height.addView( relativelayout, -1, -1 );
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams( -2, -1 );
            layoutparams.setMargins( factor >> 1, 0, 0, 0 );
            RelativeLayout relativelayout1 = new RelativeLayout( GameView.appContext );
            relativelayout1.setId( 800000 );
            relativelayout1.setPadding( factor, factor, factor, factor );
            relativelayout1.setBackgroundDrawable( new BitmapDrawable( BitmapCache.acquire( R.drawable.ui_bg3 ) ) );
            // Each drawable acquired from BitmapCache is also added to the inherited items list.
            items.add( Integer.valueOf( R.drawable.ui_bg3 ) );
            relativelayout.addView( relativelayout1, layoutparams );
            LinearLayout linearlayout = new LinearLayout( GameView.appContext );
            linearlayout.setOrientation( 1 );
            linearlayout.setPadding( factor << 1, factor << 1, factor, factor );
            linearlayout.setBackgroundDrawable( new BitmapDrawable( BitmapCache.acquire( R.drawable.ui_bg2 ) ) );
            items.add( Integer.valueOf( R.drawable.ui_bg2 ) );
            linearlayout.setId( 10000011 );
            RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams( -1, -1 );
            layoutparams1.setMargins( factor >> 1, 0, 0, 0 );
            // Rule 1 is RIGHT_OF, so the list column with id 10000011 fills the width to the right
            // of the coupon column with id 800000; showRewards later finds it by that id.
            layoutparams1.addRule( 1, 800000 );
            relativelayout.addView( linearlayout, layoutparams1 );
            ImageView myimageview = new ImageView( GameView.appContext );
            myimageview.setBackgroundResource( R.drawable.exchangead );
            relativelayout1.addView( myimageview, -2, -1 );
            ScaledEditText codeInput = new ScaledEditText( GameView.appContext );
            codeInput.setSingleLine( true );
            // Codes are capped at 20 characters here, while CouponSubmitListener rejects fewer
            // than 10.
            codeInput.setFilters( new InputFilter[]{
                    new android.text.InputFilter.LengthFilter(20)
            } );
            RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams( -2, -2 );
            // Rules 14 and 12 center the exchange button horizontally and pin it to the bottom of
            // the coupon column, 4 scaled pixels above the edge.
            layoutparams2.addRule( 14 );
            layoutparams2.addRule( 12 );
            layoutparams2.setMargins( 0, 0, 0, (int) (GameGraphics.scale * 4F) );
            MyImageButton myimagebutton1 = new MyImageButton( GameView.appContext, R.drawable.exchange );
            myimagebutton1.setId( 800001 );
            relativelayout1.addView( myimagebutton1, layoutparams2 );
            // The listener gets the outer body layout, so its loading view is shown there rather
            // than in the list column.
            myimagebutton1.setOnClickListener( new CouponSubmitListener( this, codeInput, height ) );
            codeInput.setGravity( 80 );
            codeInput.setBackgroundResource( R.drawable.exchangecodebg );
            codeInput.setHint( TextTable.getText( R.string.TEXT_COUPON_INPUT ) );
            RelativeLayout.LayoutParams layoutparams3 = new RelativeLayout.LayoutParams( -2, -2 );
            layoutparams3.addRule( 14 );
            // Rule 2 is ABOVE, stacking the code field centered directly over the exchange button
            // with id 800001.
            layoutparams3.addRule( 2, 800001 );
            layoutparams3.setMargins( 0, 0, 0, (int) (GameGraphics.scale * 4F) );
            relativelayout1.addView( codeInput, layoutparams3 );
        }
    }

    @Override
    public final void refreshContent() {
    }

    @Override
    public final void drawOverlay( Canvas canvas, Paint paint ) {
    }

    @Override
    public final void resetContent() {
    }

    //
    // 显示所有有效奖励
    //
    public final void showRewards() {
        // Rebuilds the list column from scratch on every call.
        LinearLayout linearlayout = (LinearLayout) findViewById( 10000011 );
        if (linearlayout != null) {
            linearlayout.removeAllViews();
            linearlayout.setOrientation( 1 );
            // Requests only the entries missing from a page of ten: with 3 cached snapshots
            // pageSize is 7, and with 10 or more it is zero or negative, so no query is sent.
            int pageSize = 10 - GameDataCache.slotList.size();
            // One query is allowed per reset: the first call with room in the cache queues a query
            // starting at GameDataCache.findMinSlotId(), and any later call renders whatever has
            // been cached.
            if ( !rewardRequested && pageSize > 0 ) {
                rewardRequested = true ;
                GameView.showLoadingView( linearlayout, GameView.appContext );
                GameView.queueMessage( GameDataLoader.buildPageSizeQuery( GameDataCache.findMinSlotId(), pageSize ) );
            } else {
                // In the render path the loading view left by a query or a listener is removed
                // first; at scale 2 the padding is 40 at the sides and 20 above and below.
                GameView.removeLoadingView( linearlayout );
                int padding = (int) (20F * GameGraphics.scale);
                linearlayout.setPadding( padding, padding >> 1, padding, padding >> 1 );
                // An empty cache on the render path shows a centered no-reward message instead of
                // a list.
                if (GameDataCache.slotList.size() == 0) {
                    linearlayout.setGravity( 17 );
                    StyledTextView textview = new StyledTextView( GameView.appContext, TextTable.getText( R.string.TEXT_COUPON_NOW_REWARD ) );
                    textview.setGravity( 17 );
                    linearlayout.addView( textview );
                } else {
                    // Rows go into a vertical layout inside a ScrollView so that long lists
                    // scroll; 48 is TOP gravity.
                    LinearLayout scrollContent = new LinearLayout( GameView.appContext );
                    scrollContent.setGravity( 48 );
                    scrollContent.setOrientation( 1 );
                    ScrollView scrollView = new ScrollView( GameView.appContext );
                    scrollView.setSmoothScrollingEnabled( true );
                    scrollView.setVerticalScrollBarEnabled( false );
                    scrollView.setHorizontalScrollBarEnabled( false );
                    scrollView.addView( scrollContent );
                    linearlayout.addView( scrollView );
                    for (int i = 0; i < GameDataCache.slotList.size(); i++) {
                        WorldSnapshot worldSnapshot = (WorldSnapshot) GameDataCache.slotList.get( i );
                        if (worldSnapshot != null) {
                            // serverTime is used as the reward id that the claim button's listener
                            // queries.
                            int rewardId = worldSnapshot.serverTime ;
                            LinearLayout linearlayout1 = new LinearLayout( GameView.appContext );
                            linearlayout1.setBackgroundResource( R.drawable.myborder2 );
                            scrollContent.addView( linearlayout1, -1, -2 );
                            // reward image
                            LinearLayout rewardIconLayout = new LinearLayout(GameView.appContext);
                            rewardIconLayout.setGravity(Gravity.CENTER_VERTICAL);
                            rewardIconLayout.setPadding(padding, 0, 0, 0);
                            ImageView mImageView = new ImageView(GameView.appContext);
                            mImageView.setBackgroundResource(R.drawable.reward);
                            rewardIconLayout.addView(mImageView);
                            // Each row splits its width 20:60:20 between the icon, the title and
                            // description, and the claim button area, using zero widths with
                            // weights.
                            linearlayout1.addView(rewardIconLayout, new LinearLayout.LayoutParams(0, -1, 20));
                            // reward info layout
                            LinearLayout infoLayout = new LinearLayout(GameView.appContext);
                            infoLayout.setOrientation(LinearLayout.VERTICAL);
                            infoLayout.setPadding(0, padding >> 1, 0, padding >> 1);
                            StyledTextView title = new StyledTextView(GameView.appContext, worldSnapshot.motto, 30);
                            title.setPadding(0, 0, 0, padding >> 1);
                            infoLayout.addView(title, -1, -2);
                            StyledTextView info = new StyledTextView(GameView.appContext, buildDesc(worldSnapshot));
                            info.setBackgroundResource(R.drawable.exchangebg);
                            info.setPadding(padding >> 1, padding >> 2, padding >> 1, padding >> 1);
                            infoLayout.addView(info, -1, -2);
                            linearlayout1.addView(infoLayout, new LinearLayout.LayoutParams(0, -1, 60));
                            // reward button area
                            LinearLayout buttonLayout = new LinearLayout(GameView.appContext);
                            buttonLayout.setGravity(Gravity.CENTER);
                            linearlayout1.addView(buttonLayout, new LinearLayout.LayoutParams(0, -1, 20));
                            // The claim button appears when at least one reward is positive: each
                            // of the four paired fields needs both its gate value and its amount
                            // above zero, while score, rank and round count on their own. Unlike
                            // buildDesc, no label is required, so a pair with an empty name still
                            // enables the button even though its text is left out.
                            boolean show = false;
                            show = worldSnapshot.gameLevel > 0 && worldSnapshot.serverState > 0 || show;
                            show = worldSnapshot.maxOnline > 0 && worldSnapshot.flag > 0 || show;
                            show = worldSnapshot.openDay > 0 && worldSnapshot.mode > 0 || show;
                            show = worldSnapshot.sessionId > 0 && worldSnapshot.vip > 0 || show;
                            show = worldSnapshot.score > 0 || show;
                            show = worldSnapshot.rank > 0 || show;
                            show = worldSnapshot.round > 0 || show;
                            if (show) {
                                MyImageButton imageButton2 = new MyImageButton(GameView.appContext, R.drawable.getreward);
                                buttonLayout.addView(imageButton2);
                                imageButton2.setOnClickListener(new RewardClaimListener2(this, linearlayout, rewardId));
                            }
                            // An empty layout 4 scaled pixels tall separates consecutive rows.
                            scrollContent.addView(new LinearLayout(GameView.appContext), -1, (int) (4F * GameGraphics.scale));
                        }
                    }
                }
            }
        }
    }

    //
    // 构造显示
    //
    private String buildDesc( WorldSnapshot worldSnapshot ) {
        // Joins one colored "label: amount" entry per qualifying reward, each followed by three
        // &nbsp; entities; a snapshot with no qualifying reward yields an empty string.
        StringBuffer r = new StringBuffer();
        // The four named rewards need a positive gate field, a non-empty label and a positive
        // amount; for example, a serverName of Gold with serverState 5 appends the colored text
        // "Gold:", then &nbsp; and 5.
        if (worldSnapshot.gameLevel > 0 && worldSnapshot.serverName != null && worldSnapshot.serverName.length() > 0 && worldSnapshot.serverState > 0) {
            r.append(RichText.colorize(worldSnapshot.serverName + ":", 0x84ecff) + "&nbsp;" + (int) worldSnapshot.serverState);
            r.append("&nbsp;&nbsp;&nbsp;");
        }
        if (worldSnapshot.maxOnline > 0 && worldSnapshot.notice != null && worldSnapshot.notice.length() > 0 && worldSnapshot.flag > 0) {
            r.append(RichText.colorize(worldSnapshot.notice + ":", 0x84ecff) + "&nbsp;" + (int) worldSnapshot.flag);
            r.append("&nbsp;&nbsp;&nbsp;");
        }
        if (worldSnapshot.openDay > 0 && worldSnapshot.hostName != null && worldSnapshot.hostName.length() > 0 && worldSnapshot.mode > 0) {
            r.append(RichText.colorize(worldSnapshot.hostName + ":", 0x84ecff) + "&nbsp;" + (int) worldSnapshot.mode);
            r.append("&nbsp;&nbsp;&nbsp;");
        }
        if (worldSnapshot.sessionId > 0 && worldSnapshot.token != null && worldSnapshot.token.length() > 0 && worldSnapshot.vip > 0) {
            r.append(RichText.colorize(worldSnapshot.token + ":", 0x84ecff) + "&nbsp;" + (int) worldSnapshot.vip);
            r.append("&nbsp;&nbsp;&nbsp;");
        }
        // The three currency amounts use fixed labels from the text table and distinct colors, in
        // the order score, round, rank.
        if (worldSnapshot.score > 0) {
            r.append(RichText.colorize(TextTable.getText(R.string.TEXT_MONEY1) + ":", 0xf0f028) + "&nbsp;" + worldSnapshot.score);
            r.append("&nbsp;&nbsp;&nbsp;");
        }
        if (worldSnapshot.round > 0) {
            r.append(RichText.colorize(TextTable.getText(R.string.TEXT_MONEY3) + ":", 0xf0783c) + "&nbsp;" + worldSnapshot.round);
            r.append("&nbsp;&nbsp;&nbsp;");
        }
        if (worldSnapshot.rank > 0) {
            r.append(RichText.colorize(TextTable.getText(R.string.TEXT_MONEY2) + ":", 0x8cdcdc) + "&nbsp;" + worldSnapshot.rank);
            r.append("&nbsp;&nbsp;&nbsp;");
        }
        return r.toString();
    }
}
