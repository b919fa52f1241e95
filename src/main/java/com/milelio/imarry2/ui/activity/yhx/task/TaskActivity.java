/*
 * Shows the wedding task screen: a scrollable title strip of five categories kept in step with a
 * ViewPager holding five FragmentTask pages, plus a countdown to the wedding date from the
 * "marry_time" extra. Choosing a title moves the pager and swiping a page highlights the title;
 * both record current_position. The edit and add buttons start other activities for a result.
 * onActivityResult then updates marry_time and the countdown, or tells the fragments to reload,
 * add, refresh or drop a task according to the request and result codes.
 */
package com.milelio.imarry2.ui.activity.yhx.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.MyViewPagerAdapter;
import com.milelio.imarry2.base.BaseFragmentActivity;
import com.milelio.imarry2.bean.Task;
import com.milelio.imarry2.db.logic.CacheManager;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.ui.fragment.task.FragmentTask;
import com.milelio.imarry2.ui.view.ScrollItemView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class TaskActivity extends BaseFragmentActivity implements ScrollItemView.OnItemTxtSelectListener,
		ViewPager.OnPageChangeListener,View.OnClickListener {
	
	private final static int REQUEST_CODE_SET_MARRY_DATE = 4000;
	private ScrollItemView itemView;
	private ViewGroup titleContent;
	private ViewPager viewPager;
	private MyViewPagerAdapter viewPagerAdapter;
	
	/**
	 * One page per title; the order they are added in initViewPager must match titles.
	 */
	FragmentTask fragmentTaskAll;
	FragmentTask fragmentTaskUrgent;
	FragmentTask fragmentTaskUnDone;
	FragmentTask fragmentTaskDone;
	FragmentTask fragmentTaskExpired;
	
	
	private int current_position;
	private TextView txtLeftTime;
	private ImageView imgEdit;
	private ImageView imgAdd;
	
	private TaskActivity context;
	/**
	 * Held in seconds; it is multiplied by 1000 before formatting and is passed on unchanged to
	 * the date editor.
	 */
	private long marry_time;
	private static final int REQUEST_CODE_TASK_ADD = 4001;
	private static final int REQUEST_CODE_TASK_EDIT = 4002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		initApp();
		initView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initApp() {
		context = this;
		marry_time = getIntent().getExtras().getLong("marry_time");
	}
	
	
	/**
	 * Positions are shared between the strip and the pager, so this order must stay the same as
	 * the fragment list order.
	 */
	private String[] titles = { "全部", "紧急", "未完成", "已完成", "过期" };
	private void initView() {
		titleContent = (ViewGroup) findViewById(R.id.content_title);
		itemView = new ScrollItemView(titles,context);
		itemView.setOnItemTxtSelectListener(this);
		
		titleContent.addView(itemView.getContentView());
		
		initViewPager();
		
		txtLeftTime = (TextView) findViewById(R.id.id_task_left_time);
		
		// setMarryDays runs after setLeftTimeTxt and always replaces its text, since its three
		// branches cover every value of days.
		setLeftTimeTxt();
		setMarryDays();
		
		imgEdit = (ImageView) findViewById(R.id.id_task_edit);
		imgAdd = (ImageView) findViewById(R.id.id_task_add);
		imgEdit.setOnClickListener(context);
		imgAdd.setOnClickListener(context);
	}
	
	
	
	/**
	 * Both the wedding time, converted from seconds to milliseconds, and now are formatted by the
	 * same DateUtil method before the days between them are counted. A positive count shows the
	 * days left, zero the wedding-day text, and a negative count the finished text.
	 */
	public void setMarryDays(){
		String weddingDate  = DateUtil.changeTime2Str2(marry_time*1000);
		String today = DateUtil.changeTime2Str2(System.currentTimeMillis());
		long days = DateUtil.getDaysBetween(today, weddingDate);
		if(days>0){
			txtLeftTime.setText("还有 "+days+" 天");
		}
		if(days==0){
			txtLeftTime.setText("婚礼当天");
		}
		if(days<0){
			txtLeftTime.setText("恭喜您：婚礼圆满结束");
		}
	}

	private void initViewPager() {
		ArrayList<Fragment> listFragment = new ArrayList<Fragment>();
		// The constructor argument differs per page; 1, 2 and 3 are the finish_status values
		// setList files under undone, urgent and done.
		fragmentTaskAll = new FragmentTask(5);
		fragmentTaskUrgent = new FragmentTask(2);
		fragmentTaskUnDone = new FragmentTask(1);
		fragmentTaskDone = new FragmentTask(3);
		fragmentTaskExpired = new FragmentTask(4);
		listFragment.add(fragmentTaskAll);
		listFragment.add(fragmentTaskUrgent);
		listFragment.add(fragmentTaskUnDone);
		listFragment.add(fragmentTaskDone);
		listFragment.add(fragmentTaskExpired);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),
				listFragment);
		viewPager.setOnPageChangeListener(context);
		viewPager.setAdapter(viewPagerAdapter);
	}
	
	
	private void setLeftTimeTxt() {
		// Builds "还有178 天". The span runs from index 2 to the index of 天, here 6, so "178 " is
		// drawn at 100 pixels.
		String info = "还有#天";
		info = info.replace("#", String.valueOf(178)+" ");
		
		
		int start_index = 2;
		
		int end_index = info.indexOf("天");
		
		SpannableString sp = new SpannableString(info);
		
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(100);
		sp.setSpan(sizeSpan, start_index, end_index,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtLeftTime.setText(sp);
		
		
	}
	
	/**
	 * OnItemTxtSelectListener
	 */
	@Override
	public void onTxtSelect(int position) {
		// Moving the pager also fires onPageSelected, which highlights the same title.
		viewPager.setCurrentItem(position);
		current_position=position;
	}
	
	/**
	 * OnPageChangeListener
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the title strip in step when the user swipes between pages.
		itemView.setItemSelect(arg0);
		current_position = arg0;
	}
	
	
	/**
	 * OnClickListener
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The current wedding time is passed to the editor, and the new value comes back under
		// REQUEST_CODE_SET_MARRY_DATE.
		case R.id.id_task_edit:
			Intent intent = new Intent(context, TaskTimeActivity.class);
			intent.putExtra("marry_time", marry_time);
			startActivityForResult(intent, REQUEST_CODE_SET_MARRY_DATE);
			break;
		case R.id.id_task_add:
			intent =new Intent(context, TaskAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE_TASK_ADD);
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * The editor's result returns under REQUEST_CODE_TASK_EDIT with "type" and "task_id" extras,
	 * handled in onActivityResult.
	 */
	public void jumpToEditTask(Task task){
		
		Intent intent = new Intent(this, TaskEditActivity.class);
		intent.putExtra("task", task);
		startActivityForResult(intent, REQUEST_CODE_TASK_EDIT );
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results reach this switch; the import and add checks below test their own
		// result codes instead.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_SET_MARRY_DATE:
				marry_time = data.getExtras().getLong("marry_time");
				setMarryDays();
				break;
				
			case REQUEST_CODE_TASK_EDIT://编辑返回
				int type = data.getExtras().getInt("type");
				String task_id = data.getExtras().getString("task_id");
				
				// Type 10012 refreshes all five pages and 10011 removes task_id from all of them;
				// any other type does nothing.
				if(type == 10012){
					notifyListAfterEditTask();
				}
				if(type==10011){
					notifyListAfterDeleteTask(task_id);
				}
				
				
				break;

			default:
				break;
			}
		}
		// Import is handled only when code 10010 comes back from the add request.
		if(resultCode==10010 && requestCode==REQUEST_CODE_TASK_ADD){//导入
			
			// The imported tasks are passed through the "task" cache rather than the intent. The
			// cache is cleared, and every list is told, with null, to load again.
			
			CacheManager.getInstance().clearCache("task");
			notifyListAfterImportTask();
		}
		
		// This check looks at the result code alone, whatever the request was, and reads the new
		// task from the "task" extra.
		if(resultCode==10009){//添加
			Task task = (Task) data.getExtras().getSerializable("task");
			notifyListAfterAddTask(task);
		}
	}
	
	/**
	 * 添加后通知列表更改
	 * @param task
	 */
	private void notifyListAfterAddTask(Task task) {
		
		// A null task notifies no page.
		if(task!=null){
			
			// Status 1, 2 or 3 notifies the matching page plus the all page, e.g. status 3
			// notifies the done and all pages. Any other status notifies all five pages.
			int state = task.finish_status;
			if(state==1){//未完成
				if(fragmentTaskUnDone!=null){
					fragmentTaskUnDone.notifyAfterAddTask();
				}
				if(fragmentTaskAll!=null){
					fragmentTaskAll.notifyAfterAddTask();
				}
			}else if(state==2){//紧急
				if(fragmentTaskUrgent!=null){
					fragmentTaskUrgent.notifyAfterAddTask();
				}
				if(fragmentTaskAll!=null){
					fragmentTaskAll.notifyAfterAddTask();
				}
			}else if(state==3){//已完成
				if(fragmentTaskDone!=null){
					fragmentTaskDone.notifyAfterAddTask();
				}
				if(fragmentTaskAll!=null){
					fragmentTaskAll.notifyAfterAddTask();
				}
			}else {
				if(fragmentTaskUnDone!=null){
					fragmentTaskUnDone.notifyAfterAddTask();
				}
				if(fragmentTaskUrgent!=null){
					fragmentTaskUrgent.notifyAfterAddTask();
				}
				if(fragmentTaskDone!=null){
					fragmentTaskDone.notifyAfterAddTask();
				}
				if(fragmentTaskAll!=null){
					fragmentTaskAll.notifyAfterAddTask();
				}
				if(fragmentTaskExpired!=null){
					fragmentTaskExpired.notifyAfterAddTask();
				}
			}
		}
	}

	private void notifyListAfterImportTask() {

		if(fragmentTaskAll!=null){//全部
			fragmentTaskAll.notifyImportTask(null);
		}
		if(fragmentTaskUrgent!=null){//紧急
			fragmentTaskUrgent.notifyImportTask(null);
		}
		if(fragmentTaskUnDone!=null){//未完成
			fragmentTaskUnDone.notifyImportTask(null);
		}
		if(fragmentTaskDone!=null){//已完成
			fragmentTaskDone.notifyImportTask(null);
		}
		if(fragmentTaskExpired!=null){//过期
			fragmentTaskExpired.notifyImportTask(null);
		}
	}

	/**
	 * No task is passed, so every page is told, whatever page the edited task was on.
	 */
	private void notifyListAfterEditTask() {
		
		if(fragmentTaskAll!=null){//全部
			fragmentTaskAll.notifyAfterEditTask();
		}
		
		if(fragmentTaskUrgent!=null){//紧急
			fragmentTaskUrgent.notifyAfterEditTask();
		}
		
		if(fragmentTaskUnDone!=null){//未完成
			fragmentTaskUnDone.notifyAfterEditTask();
		}
		
		if(fragmentTaskDone!=null){//已完成
			fragmentTaskDone.notifyAfterEditTask();
		}
		
		if(fragmentTaskExpired!=null){//过期
			fragmentTaskExpired.notifyAfterEditTask();
		}
		
		
	}

	
	/**
	 * The same id goes to every page, so each page can drop the task if it holds it.
	 */
	private void notifyListAfterDeleteTask(String task_id) {
		
		if(fragmentTaskAll!=null){//全部
			fragmentTaskAll.notifyAfterDeleteTask(task_id);
		}
		
		if(fragmentTaskUrgent!=null){//紧急
			fragmentTaskUrgent.notifyAfterDeleteTask(task_id);
		}
		
		if(fragmentTaskUnDone!=null){//未完成
			fragmentTaskUnDone.notifyAfterDeleteTask(task_id);
		}
		
		if(fragmentTaskDone!=null){//已完成
			fragmentTaskDone.notifyAfterDeleteTask(task_id);
		}
		
		if(fragmentTaskExpired!=null){//过期
			fragmentTaskExpired.notifyAfterDeleteTask(task_id);
		}
		
		
	}

	/**
	 * Sorts one task list into the four category lists and gives the full list to the all page. A
	 * task with is_over set goes only to the expired list and skips the status checks, and a task
	 * that is not over with a status outside 1 to 3 appears only in the all list. E.g. A (over,
	 * status 1) and B (status 2) give expired [A], urgent [B] and all [A, B].
	 */
	private void setList(List<Task> list) {
		
		if(list!=null){
			List<Task> listUrgent = new ArrayList<Task>();//紧急
			List<Task> listUnDone = new ArrayList<Task>();//未完成
			List<Task> listDone = new ArrayList<Task>();//已完成
			List<Task> listExpired = new ArrayList<Task>();//过期
			
			for(Task task : list){
				if(task.is_over){
					listExpired.add(task);
					continue;
				}
				if(task.finish_status==1){
					listUnDone.add(task);
				}
				if(task.finish_status==2){
					listUrgent.add(task);
				}
				if(task.finish_status==3){
					listDone.add(task);
				}
				
			}
			
			
			if(fragmentTaskAll!=null && list!=null ){//全部列表
				fragmentTaskAll.notifyImportTask(list);
			}
			if(fragmentTaskUrgent!=null && listUrgent!=null){//紧急
				fragmentTaskUrgent.notifyImportTask(listUrgent);
			}
			if(fragmentTaskUnDone!=null && listUnDone!=null){//未完成
				fragmentTaskUnDone.notifyImportTask(listUnDone);
			}
			if(fragmentTaskDone!=null && listDone!=null){//已完成
				fragmentTaskDone.notifyImportTask(listDone);
			}
			if(fragmentTaskExpired!=null && listExpired!=null){//过期
				fragmentTaskExpired.notifyImportTask(listExpired);
			}
		}
	}
	

}
