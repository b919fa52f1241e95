/*
 * Title bar view built from R.layout.frame_layout_title, with left, center and right images and
 * left and center texts, configured from the MyCustomWidget XML attributes. The layout is inflated
 * only when attributes are supplied, so a view made with the one-argument constructor has no
 * children, and centertxt and rightimg stay null. For each attribute that is set, init applies it
 * to its child view. A left image also makes that image clickable, and onClick finishes the host
 * when the context is an Activity.
 */
package com.milelio.imarry2.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.logic.LogicFace;

/**
 * 自定义头部view
 *
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {
	private LayoutInflater inflater;
	private Context context;
	private TextView centertxt;
	private ImageView rightimg;

	public CommonTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CommonTitle(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Ignored when no layout was inflated, since centertxt is then null.
	 */
	public void setTitle(String title) {
		if (centertxt != null) {
			centertxt.setText(title);
		}
	}
	
	/**
	 * rightimg is assigned only when attributes were given at construction.
	 */
	public void setRightRes(int res) {
		rightimg.setImageResource(res);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (null != attrs) {
			// With attachToRoot set to true, the layout is added under this view and the view
			// itself is returned, so findViewById on either reaches the same children.
			View view = inflater.inflate(R.layout.frame_layout_title, this,
					true);
			rightimg = (ImageView) view.findViewById(R.id.right_res);
			ImageView leftimg = (ImageView) view.findViewById(R.id.left_res);
			ImageView centerimg = (ImageView) view.findViewById(R.id.center_res);
			TextView lefttxt = (TextView) findViewById(R.id.left_txt);
			centertxt = (TextView) findViewById(R.id.center_txt);
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCustomWidget);
			// Counts only the attributes actually set in XML, so unset ones keep what the layout
			// defines.
			int indexCount = typedArray.getIndexCount();
			for (int k = 0; k < indexCount; k++) {
				int attr = typedArray.getIndex(k);
				switch (attr) {
				case R.styleable.MyCustomWidget_leftres:
					Drawable drawLeft = typedArray.getDrawable(attr);
					if (drawLeft != null) {
						// The drawable is cast to BitmapDrawable to read its bitmap, so any other
						// drawable type throws ClassCastException.
						leftimg.setImageBitmap(((BitmapDrawable) drawLeft).getBitmap());
						// Only a title with a left image gets the finish-on-click action.
						leftimg.setOnClickListener(this);
					}
					break;
				case R.styleable.MyCustomWidget_centertxt:
					String titleCenter = typedArray.getString(attr);
					if (!TextUtils.isEmpty(titleCenter)) {
						centertxt.setText(titleCenter);
					}
					break;
				case R.styleable.MyCustomWidget_rightres:
					Drawable drawRight = typedArray.getDrawable(attr);
					if (drawRight != null) {
						rightimg.setImageBitmap(((BitmapDrawable) drawRight).getBitmap());
					}
					break;
				case R.styleable.MyCustomWidget_lefttxt:
					String left_txt = typedArray.getString(attr);
					if (!TextUtils.isEmpty(left_txt)) {
						lefttxt.setText(left_txt);
					}
					break;
				case R.styleable.MyCustomWidget_ischeck:
					 // When true, the center text uses the shared LogicFace.typeface. A false or
					 // absent value keeps the default font.
					 boolean useTypeface = typedArray.getBoolean(attr, false);
					 if (useTypeface) {
						centertxt.setTypeface(LogicFace.typeface);
					}
					break;
				case R.styleable.MyCustomWidget_centerres:
					Drawable drawCenter = typedArray.getDrawable(attr);
					if (drawCenter != null) {
						centerimg.setImageBitmap(((BitmapDrawable) drawCenter).getBitmap());
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_res: {
			// The host is finished only when the view was inflated with an Activity context;
			// otherwise the click does nothing.
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				activity.finish();
			}
		}
			break;

		default:
			break;
		}
	}

}
