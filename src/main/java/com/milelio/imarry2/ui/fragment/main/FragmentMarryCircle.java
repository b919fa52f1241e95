/*
 * Runs the circle tab, where two title buttons switch between a relationship view and a space
 * view. The isLeftChecked flag records the chosen side, and setTitleRes applies it to the title
 * backgrounds, the visible view and the right-hand icon. The right button acts according to that
 * flag: it opens CircleSelfActivity, or it opens SpaceItemAddActivity for a result. A Space that
 * comes back is handed to spaceLogic.
 */
package com.milelio.imarry2.ui.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseFragment;
import com.milelio.imarry2.bean.Space;
import com.milelio.imarry2.ui.activity.yhx.MainActivity;
import com.milelio.imarry2.ui.activity.yhx.circle.CircleSelfActivity;
import com.milelio.imarry2.ui.activity.yhx.circle.SpaceItemAddActivity;
import com.milelio.imarry2.ui.fragment.circle.ViewCircleLogic;
import com.milelio.imarry2.ui.fragment.circle.ViewSpaceLogic;

/**
 * 函　　数：主界面->婚姻圈子.
 */
public class FragmentMarryCircle extends BaseFragment implements View.OnClickListener {

	
	//标题
	private TextView txtTitleLeft;
	private TextView txtTitleRight;
	private ImageView imgRight;
	
	//关系图和想法
	private View viewCircle;
	private View viewSpace;
	/**
	 * Defaults to the left side, so the relationship view shows first.
	 */
	private boolean isLeftChecked = true;
	
	private ViewCircleLogic circleLogic;
	private ViewSpaceLogic spaceLogic;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout_view = inflater.inflate(R.layout.fragment_main_circle, null);
		initView();
		return layout_view;
	}
	
	/**
	 * 函　　数：初始化view.
	 */
	private void initView(){
		txtTitleLeft = (TextView) layout_view.findViewById(R.id.id_txt_circle_title_left);
		txtTitleRight = (TextView) layout_view.findViewById(R.id.id_txt_circle_title_right);
		imgRight = (ImageView) layout_view.findViewById(R.id.id_img_circle_title_right);
		viewCircle = layout_view.findViewById(R.id.id_relate_circle);
		viewSpace = layout_view.findViewById(R.id.id_relate_space);
		
		//初始化相关逻辑
		circleLogic = new ViewCircleLogic((MainActivity)getActivity(), viewCircle);
		// Unlike circleLogic, spaceLogic receives this fragment as well as the activity.
		spaceLogic = new ViewSpaceLogic(getActivity(), viewSpace, this);
		// Runs after all views are found, since it sets backgrounds and visibility on them.
		setTitleRes();
		
		txtTitleLeft.setOnClickListener(this);
		txtTitleRight.setOnClickListener(this);
		imgRight.setOnClickListener(this);
	}

	/**
	 * 函　　数：按选中的标题切换背景、显示内容和右侧按钮.
	 */
	private void setTitleRes(){
		if(isLeftChecked){
			txtTitleLeft.setBackgroundResource(R.drawable.bg_title_circle_left_pressed);
			txtTitleRight.setBackgroundResource(R.drawable.bg_title_circle_right_normal);
			viewCircle.setVisibility(View.VISIBLE);
			viewSpace.setVisibility(View.GONE);
			imgRight.setBackgroundResource(R.drawable.btn_title_circle_msg);
		}else{
			txtTitleLeft.setBackgroundResource(R.drawable.bg_title_circle_left_normal);
			txtTitleRight.setBackgroundResource(R.drawable.bg_title_circle_right_pressed);
			viewCircle.setVisibility(View.GONE);
			viewSpace.setVisibility(View.VISIBLE);
			imgRight.setBackgroundResource(R.drawable.btn_title_add);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_txt_circle_title_left:
			isLeftChecked = true;
			setTitleRes();
			break;
		case R.id.id_txt_circle_title_right:
			isLeftChecked = false;
			setTitleRes();
			// Each tap on the right title reloads the space data, even when that side is already
			// showing.
			spaceLogic.getInitData();
			break;
		case R.id.id_img_circle_title_right:
			if(isLeftChecked){//婚姻关系图
				Intent intent=new Intent(getActivity(),CircleSelfActivity.class);
				startActivity(intent);
			}else{//想法
				Intent intent=new Intent(getActivity(),SpaceItemAddActivity.class);
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult.
				startActivityForResult(intent, REQUEST_CODE_SPACE_ADD);
			}
			break;
		}		
	}
	
	/**
	 * Matched in onActivityResult to recognise the result from SpaceItemAddActivity.
	 */
	public static final int REQUEST_CODE_SPACE_ADD = 10021;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is checked before the request code; cancelled or other results are
		// ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case REQUEST_CODE_SPACE_ADD:
				// The added item comes back as a Serializable extra under "space", and a null
				// value is skipped.
				Space space = (Space)data.getExtras().getSerializable("space");
				if(space!=null)
					spaceLogic.addSpace(space);
				break;
			}
			break;
		case Activity.RESULT_CANCELED:
			break;
		}
	}
}
