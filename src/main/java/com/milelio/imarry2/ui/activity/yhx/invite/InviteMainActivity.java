/*
 * Lets the user browse the invitation templates in Constant.res through a cover-flow carousel and
 * a large image, with current_position as the shared index. Arrow taps move the index within 0 to
 * res.length-1 and ask the carousel to select it. onItemSelected then sets the index, the large
 * image and the counter, so swipes and arrow taps end in the same state. Tapping the large image
 * opens InviteEdit1Activity for the current template. The title button starts editing or opens the
 * web preview of the saved invitation, depending on whether a saved invitation URL exists when the
 * screen is created.
 */
package com.milelio.imarry2.ui.activity.yhx.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.samples.shared.FancyCoverFlowSampleAdapter;
import at.technikum.mti.fancycoverflow.samples.view.FancyCoverFlow;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.MarryInfo;
import com.milelio.imarry2.db.logic.MarryInfoLogic;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.activity.yhx.MyWebViewQTActivity;

public class InviteMainActivity extends BaseInviteActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private InviteMainActivity context;
	private ImageView imgArrowLeft;
	private ImageView imgArrowRight;
	private ImageView imgContent;
	private TextView txtBottom;
	private FancyCoverFlow fancyCoverFlow;
	private ImageView imgRight;
	/**
	 * Template image resources; their order defines the positions passed to InviteEdit1Activity.
	 */
	private int[] res = Constant.res;
	private int current_position = 0;
	private String invite_url = "";
	/**
	 * True when no saved invitation URL exists; it decides what the title button does.
	 */
	private boolean isEdit = false;
	/**
	 * Passed to the carousel adapter as the width and height of each item.
	 */
	private int item_width = 160;
	private int item_height = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_main);
		initApp();
		initView();
		initFlowView();
	}

	private void initApp() {
		context = this;

	}

	private void initView() {
		imgArrowLeft = (ImageView) findViewById(R.id.id_img_left_arrow);
		imgArrowRight = (ImageView) findViewById(R.id.id_img_right_arrow);
		imgContent = (ImageView) findViewById(R.id.id_img_content);
		// Shows the first template before the carousel reports any selection.
		imgContent.setImageResource(res[current_position]);
		txtBottom = (TextView) findViewById(R.id.id_txt_bottom);
		imgRight = (ImageView) findViewById(R.id.right_res);
		setBottomTxt();
		setTitle();

		imgArrowLeft.setOnClickListener(context);
		imgArrowRight.setOnClickListener(context);
		imgContent.setOnClickListener(context);
		imgRight.setOnClickListener(context);
	}

	/**
	 * Called only from onCreate, so an invitation saved later does not change the button until the
	 * activity is created again.
	 */
	private void setTitle() {
		MarryInfo marryInfo = MarryInfoLogic.getInstance(context)
				.getMarryInfo();
		invite_url = "";
		if (marryInfo != null) {
			invite_url = marryInfo.invitation_url;
		}
		if (TextUtils.isEmpty(invite_url)) {
			imgRight.setImageResource(R.drawable.btn_title_edit);
			isEdit = true;
		} else {
			imgRight.setImageResource(R.drawable.btn_title_scan);
			isEdit = false;
		}
	}

	private void initFlowView() {
		fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
		FancyCoverFlowSampleAdapter adapter = new FancyCoverFlowSampleAdapter(
				item_width, item_height);
		adapter.setImages(res);
		fancyCoverFlow.setAdapter(adapter);
		fancyCoverFlow.setUnselectedAlpha(1.0f);
		fancyCoverFlow.setUnselectedSaturation(0.0f);
		fancyCoverFlow.setUnselectedScale(0.5f);
		fancyCoverFlow.setSpacing(50);
		fancyCoverFlow.setMaxRotation(45);
		fancyCoverFlow.setScaleDownGravity(0.5f);
		fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
		fancyCoverFlow.setOnItemSelectedListener(context);
	}

	private void setBottomTxt() {
		// Example: position 0 with four templates shows "1/4".
		String temp = String.valueOf(current_position + 1) + "/" + res.length;
		txtBottom.setText(temp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_img_content:
			Intent intent = new Intent(context, InviteEdit1Activity.class);
			intent.putExtra("position", current_position);
			startActivity(intent);
			break;
		case R.id.id_img_left_arrow:
			// Stops at the first template instead of wrapping around.
			if (current_position <= 0) {
				ToastUtil.getInstance(context).showShotToast("当前已经是第一张了");
			} else {
				current_position--;
				setBottomTxt();
				setFlowImgRes();
			}

			break;
		case R.id.id_img_right_arrow:
			if (current_position >= res.length - 1) {
				ToastUtil.getInstance(context).showShotToast("当前已经是最后一张了");
			} else {
				current_position++;
				setBottomTxt();
				setFlowImgRes();
			}
			break;
		case R.id.right_res:
			if (isEdit) {
				Intent editIntent = new Intent(context, InviteEdit1Activity.class);
				editIntent.putExtra("position", current_position);
				startActivity(editIntent);
			} else {
				Intent previewIntent = new Intent(context,
						MyWebViewQTActivity.class);
				// Example: a saved URL U opens U/is_bar/1/is_preview/1 in the web view.
				previewIntent.putExtra("url", invite_url + "/is_bar/1/is_preview/1");
				previewIntent.putExtra("title", "请柬预览");
				previewIntent.putExtra("marryInfo", "");
				previewIntent.putExtra("type", 1);
				startActivity(previewIntent);
			}
			break;
		default:
			break;
		}
	}

	private void setFlowImgRes() {
		// Only requests an animated selection; the large image and counter are refreshed through
		// the carousel's onItemSelected callback.
		fancyCoverFlow.setSelection(current_position, true);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Swipes in the carousel also arrive here, which keeps current_position in step with the
		// arrows and the large image.
		current_position = position;
		imgContent.setImageResource(res[current_position]);
		setBottomTxt();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
