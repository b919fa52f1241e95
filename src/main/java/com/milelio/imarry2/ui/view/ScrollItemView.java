/*
 * Builds a tab strip from an array of titles, made of three rows inflated into one view:
 * equal-weight title TextViews, tab images, and vertical divider lines. All three rows are filled
 * in init from the same titles array, so their indices line up. Only the tab image at
 * default_position is visible, and it acts as a sliding indicator. A tap on a title, or a call to
 * setItemSelect, recolours the titles and animates the indicator from its last end offset to the
 * chosen tab. Only taps notify the registered OnItemTxtSelectListener, and the caller attaches the
 * view returned by getContentView.
 */
package com.milelio.imarry2.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelio.imarry2.R;

public class ScrollItemView implements Animation.AnimationListener {

	private Context context;
	private LayoutInflater inflater;
	private  String[] titles;
	private int textSize = 16;
	/**
	 * The -1 values are replaced in init with the light_gray and light_red colour resources before
	 * any TextView is built.
	 */
	private int textDefaultColor = -1;
	private int textSelectColor = -1;
	/**
	 * Index of the tab image kept visible and stored as scrollImg. current_position also starts at
	 * 0, so the highlighted title and the indicator agree at start.
	 */
	private int default_position = 0;
	private int current_position;
	private View view;
	private TextView[] txtViews;
	/**
	 * X offset in pixels, relative to the indicator's laid-out position, where the last animation
	 * ended. The next animation starts from here.
	 */
	private int position_end;
	private ImageView imgBottomLine;
	private ImageView scrollImg;
	private LinearLayout linearTab ;
	private boolean isBottomLineShow = false;
	private OnItemTxtSelectListener onItemTxtSelectListener;
	
	public ScrollItemView(String[] titles, Context context) {
		super();
		this.titles = titles;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// init needs titles, context and inflater to be set first.
		init();
	}
	
	private void init() {
		textDefaultColor = context.getResources().getColor(R.color.light_gray);
		textSelectColor = context.getResources().getColor(R.color.light_red);
		view = inflater.inflate(R.layout.frame_layout_scroll_item_view, null);
		imgBottomLine = (ImageView) view.findViewById(R.id.content_bottom_line);
		
		// Must run after imgBottomLine is looked up; with the default false the line starts GONE.
		setBottomLineShow(isBottomLineShow);
		LinearLayout linearTxt = (LinearLayout) view.findViewById(R.id.content_linear_txt);
		addTextView(linearTxt);
		// addTabView assigns scrollImg, which scrollItme needs. If titles is empty, scrollImg
		// stays null.
		linearTab = (LinearLayout) view.findViewById(R.id.content_linear_tab);
		addTabView(linearTab);
		
		LinearLayout linearLine = (LinearLayout) view.findViewById(R.id.content_linear_line);
		addVerLines(linearLine);
	}
	public void setBottomLineShow(boolean isShow){
		if(isShow){
			imgBottomLine.setVisibility(View.VISIBLE);
		}else {
			imgBottomLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Programmatic selection passes false, so the listener is not called back for a selection the
	 * caller made itself.
	 */
	public void setItemSelect(int position){
		scrollItme(position,false);
		
	}
	private void scrollItme(int position, boolean notifyListener) {
		this.current_position  = position;
		changeSelectTextColor();
		int time = 400;
		int linear_width = linearTab.getWidth();
		// Widths are read at call time, so the strip must already be laid out. Example: a 600px
		// strip with 3 titles gives item_width 200; an 80px indicator gives d 60; selecting index
		// 2 targets 2*200+60 = 460.
		int item_width = linear_width/titles.length;
		// offset that centres the indicator inside its tab
		int d = (item_width - scrollImg.getWidth())/2 ;
		TranslateAnimation translateAnimation = new TranslateAnimation(
				this.position_end, (current_position*item_width+d), 0, 0);
		translateAnimation.setDuration(time);
		// Keeps the indicator drawn at the end offset once the animation stops; without it the
		// indicator snaps back to tab 0.
		translateAnimation.setFillAfter(true);
		scrollImg.startAnimation(translateAnimation);
		// The recorded target, not the drawn position, is used as the next start, even if this
		// animation is interrupted.
		position_end = (current_position*item_width+d);
		
		if (onItemTxtSelectListener!=null&&notifyListener) {
			onItemTxtSelectListener.onTxtSelect(current_position);
		}
	}

	/**
	 * Resets every title to the default colour, then highlights one. current_position must be
	 * within 0..titles.length-1, or indexing throws.
	 */
	private void changeSelectTextColor() {
		for (TextView textView:txtViews) {
			textView.setTextColor(textDefaultColor);
		}
		txtViews[this.current_position].setTextColor(textSelectColor);
		
	}
	
	public View getContentView(){
		return view;
	}
	
	private void addVerLines(LinearLayout linearLayout){
		if (titles==null||titles.length<=0) {
			return;
		}
		for (int k = 0 ; k < titles.length;k++) {
			linearLayout.addView(getLineView(k));
		}
	}
	
	/**
	 * Weight 1 makes each divider cell as wide as a title cell. The divider sits at the cell's
	 * left edge and is hidden for index 0, so lines appear only between tabs.
	 */
	private  RelativeLayout getLineView(int index){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		RelativeLayout relativeLayout  =  new RelativeLayout(context);
		relativeLayout.setLayoutParams(lp);
		
		RelativeLayout.LayoutParams lp_img = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_img.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(lp_img);
		imageView.setImageResource(R.drawable.line_ver_gary);
		if (index==0) {
			imageView.setVisibility(View.GONE);
		}
		relativeLayout.addView(imageView);
		return relativeLayout;
	}
	
	private void addTabView(LinearLayout linearTab){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.gravity = Gravity.BOTTOM;
		if (titles==null||titles.length<=0) {
			return;
		}
		for (int k = 0 ;k<titles.length;k++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(lp);
			imageView.setBackgroundResource(R.drawable.tab);
			// Other images are INVISIBLE rather than GONE, so they keep their space and the
			// weights stay equal.
			if (k==default_position) {
				imageView.setVisibility(View.VISIBLE);
				scrollImg = imageView;
			}else {
				imageView.setVisibility(View.INVISIBLE);
			}
			linearTab.addView(imageView);
		}
		
	}

	private void addTextView(LinearLayout linearTxt) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;
		if (titles == null||titles.length<=0) {
			return;
		}
		txtViews = new TextView[titles.length];
		for (int k = 0 ; k <titles.length;k++) {
			String title = titles[k];
			TextView textView = new TextView(context);
			textView.setLayoutParams(lp);
			textView.setText(title);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(textSize);
			textView.setTextColor(textDefaultColor);
			// Each listener captures its own index k, which becomes the selected position on tap.
			textView.setOnClickListener(new OnItemClickListener(k));
			linearTxt.addView(textView);
			// current_position is still 0 here, so the first title starts highlighted, matching
			// the indicator.
			if (k==current_position) {
				textView.setTextColor(textSelectColor);
			}
			txtViews[k] = textView;
		}
		
	}
	
	/**
	 * Non-static inner class that calls the outer scrollItme with true, so taps fire onTxtSelect.
	 */
	class OnItemClickListener implements View.OnClickListener{
		private  int  index;
		
		
		public OnItemClickListener(int index) {
			super();
			this.index = index;
		}


		@Override
		public void onClick(View v) {
			scrollItme(this.index, true);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	/**
	 * May be null; scrollItme checks it before calling.
	 */
	public void  setOnItemTxtSelectListener(OnItemTxtSelectListener  onItemTxtSelectListener){
		this.onItemTxtSelectListener = onItemTxtSelectListener;
	}
	
	public interface OnItemTxtSelectListener{
		void onTxtSelect(int position);
	}
}
