/*
 * Builds a framed panel from a background color and eight images, chosen by type 0, 1 or 2 from
 * the out, in or up drawable sets. The four corners get fixed ids and are placed by aligning to
 * the parent. The four edges stretch between corners through RIGHT_OF, LEFT_OF, BELOW and ABOVE
 * rules that name those ids, so every edge depends on its two corners having their ids set. For
 * any other type, the color and the first corner and edge use the type-0 values, and each
 * remaining piece reuses the previous resource id.
 */
package view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import libs.duoku.R;

import ralronia.guide.GameView;

public final class BorderLayout extends RelativeLayout{

	/**
	 * The corner ids run from MAX_ID-4 to MAX_ID-1, that is 801001 to 801004; the edges get no id.
	 */
	public final static int MAX_ID=801005;
	
	public BorderLayout(Context context,int type) {
		super(context);
		// Type 2 uses the RGB of type 1 with alpha 0xe5, which is 229 of 255, so it is about 90%
		// opaque.
		int color=0xff547ca5;
		if(type==0){
			color=0xff547ca5;
		}
		else if(type==1)
			color=0xff3a384b;
		else if(type==2){
			color=0xe53a384b;
		}
		this.setBackgroundColor(color);
		ImageView border=new ImageView(GameView.appContext);
		border.setId(MAX_ID-4);//801001
		int resId=R.drawable.out1;
		if(type==0)
			resId=R.drawable.out1;
		else if(type==1)
			resId=R.drawable.in1;
		else if(type==2){
			resId=R.drawable.up1;
		}
		border.setImageResource(resId);
		// With no rules, the first corner sits at the top left.
		LayoutParams params =new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(border,params);
		border=new ImageView(GameView.appContext);
		border.setId(MAX_ID-3);//801002
		if(type==0)
			resId=R.drawable.out2;
		else if(type==1)
			resId=R.drawable.in2;
		else if(type==2)
			resId=R.drawable.up2;
		border.setImageResource(resId);
		params =new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The second corner sits at the top right.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(border,params);
		border=new ImageView(GameView.appContext);
		border.setId(MAX_ID-2);//801003
		if(type==0)
			resId=R.drawable.out3;
		else if(type==1)
			resId=R.drawable.in3;
		else if(type==2){
			resId=R.drawable.up3;
		}
		border.setImageResource(resId);
		params =new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The third corner sits at the bottom right.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(border,params);
		border=new ImageView(GameView.appContext);
		border.setId(MAX_ID-1);//801004
		if(type==0)
			resId=R.drawable.out4;
		else if(type==1)
			resId=R.drawable.in4;
		else if(type==2)
			resId=R.drawable.up4;
		border.setImageResource(resId);
		params =new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The fourth corner sits at the bottom left.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(border,params);
		border=new ImageView(GameView.appContext);
		resId=R.drawable.out5;
		if(type==0)
			resId=R.drawable.out5;
		else if(type==1)
			resId=R.drawable.in5;
		else if(type==2)
			resId=R.drawable.up5;
		// Edges use setBackgroundResource rather than setImageResource, so the drawable stretches
		// over the full length the edge view is given.
		border.setBackgroundResource(resId);
		params =new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This is the top edge, filling the width between the top-left and top-right corners.
		params.addRule(RelativeLayout.RIGHT_OF, MAX_ID-4);//MAX_ID-4=801001
		params.addRule(RelativeLayout.LEFT_OF, MAX_ID-3);//MAX_ID-3=801002
		this.addView(border,params);
		border=new ImageView(GameView.appContext);
		if(type==0)
			resId=R.drawable.out6;
		else if(type==1)
			resId=R.drawable.in6;
		else if(type==2)
			resId=R.drawable.up6;
		border.setBackgroundResource(resId);
		params =new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// This is the right edge, filling the height between the top-right and bottom-right
		// corners.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.BELOW, MAX_ID-3);//801002
		params.addRule(RelativeLayout.ABOVE, MAX_ID-2);//801003
		this.addView(border,params);
		border=new ImageView(GameView.appContext);
		if(type==0)
			resId=R.drawable.out7;
		else if(type==1)
			resId=R.drawable.in7;
		else if(type==2)
			resId=R.drawable.up7;
		border.setBackgroundResource(resId);
		params =new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This is the bottom edge, between the bottom-left and bottom-right corners.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.RIGHT_OF, MAX_ID-1);//801004
		params.addRule(RelativeLayout.LEFT_OF, MAX_ID-2);//801003
		this.addView(border,params);
		border=new ImageView(GameView.appContext);
		if(type==0)
			resId=R.drawable.out8;
		else if(type==1)
			resId=R.drawable.in8;
		else if(type==2)
			resId=R.drawable.up8;
		border.setBackgroundResource(resId);
		params =new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// This is the left edge, between the top-left and bottom-left corners.
		params.addRule(RelativeLayout.BELOW, MAX_ID-4);//801001
		params.addRule(RelativeLayout.ABOVE, MAX_ID-1);//801004
		this.addView(border,params);
	}

}
