/*
 * A placeholder panel that holds layout, text and value references but builds, refreshes and draws
 * nothing; resetContent only drops the references it holds.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class PanelView extends HeroSlotLayout {
	
	RelativeLayout layout ;
	ImageView imageView ;
	Context context ;
	StoredTextView model ;
	TextView titleView ;
	String[] names ;
	public int[] values ;
    ScrollView scrollView ;
	private Object tag ;

	//
	// 构造
	//
	protected PanelView () {
		super( null , (short) 0 , false );
	}

	//
	// 重置
	//	
	@Override
	public final void resetContent () {
		// Nulling each field lets the held views, context and arrays be collected once nothing
		// else refers to them.
		tag = null ;
		layout = null ;
		imageView = null ;
		titleView = null ;
		context = null ;
		layout = null ;
		model = null ;
		scrollView = null ;
		values = null ;
		names = null ;
	}
	
	//
	// 刷新内容
	//
	@Override
	public final void refreshContent () {
	}
	
	//
	// 绘制
	//	
	@Override
	public final void drawOverlay ( Canvas canvas , Paint paint ) {	
	}

}
