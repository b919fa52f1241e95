/*
 * Activity screen for composing a task and posting it to the server. The form holds a required
 * completion time and an optional reminder time, both picked in a date-time dialog. It also holds
 * a status from a radio group, a memo, one voice recording and cropped pictures. Recording
 * timestamps, the chosen status and the playback flag are kept in fields and read later by
 * commit() and onRequestCompleted(). The temporary picture and recording folders are emptied when
 * the screen opens and deleted when it is destroyed. commit() builds a JSON body and sends it
 * through RequestManager, and the reply arrives in onRequestCompleted() as this class's
 * AycListener callback.
 */
package com.milelio.imarry2.ui.activity.yhx.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.MarryInfo;
import com.milelio.imarry2.bean.Task;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.MarryInfoLogic;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.http.post.ayctask.AycListener;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.FileUtil;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.RecordManager;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.tools.dialog.PicDialog;
import com.milelio.imarry2.tools.dialog.PromptDateTimeDialog;
import com.milelio.imarry2.ui.view.RecodeImageView;
import com.youku.cropdemo.CropUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加任务
 */
public class TaskAddActivity extends BaseActivity implements View.OnClickListener, RecodeImageView.OnRecodeListener, RadioGroup.OnCheckedChangeListener, AycListener,PicDialog.OnPicDialogItemClickListener{
    private TaskAddActivity context;
    private TextView txtShowDoneTime =null;
    private TextView txtShowPromptTime=null;
    private LinearLayout linearTimeDone=null;
    private LinearLayout linearTimePrompt=null;
    private RecodeImageView imgRecodeCircle;
    private ImageView imgRecodePlay;
    private ImageView imgRecodeDelete;
    private TextView txtRecodeTime;
    private Button btnMore;
    private ImageView imgAddPic;
    private CropUtil cropUtil;
    private ImageView imgSave;
    private RadioGroup radioGroup;
    private EditText editDesc;
    private LinearLayout linearContent;
    private long time_recode_start;
    private long time_recode_end;
    /**
     * Status sent as finish_status; stays -1 when no radio button has been checked, and that value
     * is still sent.
     */
    private int state= -1;
    private boolean isPlaying= false;
    public static final int REQUEST_CODE_IMPORT_TASK = 1001;
    /**
     * One LayoutParams instance of 260x260 pixels is shared by every thumbnail that
     * addViewContent() adds.
     */
    private android.widget.LinearLayout.LayoutParams lp= new android.widget.LinearLayout.LayoutParams(260,260);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_add);
        initApp();
        initView();
    }

    private void initApp() {
        context=this;
        cropUtil= new CropUtil(context);
        // 临时文件夹的创建与清空
        FileUtil.getInstance().createFolder(Constant.PATH_TEMP_PIC);
        FileUtil.getInstance().createFolder(Constant.PATH_TEMP_RECODE);
        // Deleting right after creating clears whatever an earlier visit left behind, so the
        // folder checks later on this screen see only this session's files.
        FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_PIC);
        FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_RECODE);
    }
    /**
     * 初始化View
     */
    private void initView() {
        linearTimeDone=(LinearLayout) findViewById(R.id.id_linear_time_done);
        linearTimePrompt= (LinearLayout) findViewById(R.id.id_linear_time_prompt);
        txtShowDoneTime=(TextView) findViewById(R.id.id_txt_add_task_time_done);
        txtShowPromptTime= (TextView) findViewById(R.id.id_txt_add_task_time_prompt);
        imgRecodeCircle= (RecodeImageView) findViewById(R.id.id_img_task_recode_circle);
        imgRecodeCircle.setOnRecodeListener(context);
        btnMore= (Button) findViewById(R.id.id_btn_task_add_select_more);
        imgAddPic=(ImageView) findViewById(R.id.id_img_task_add_pic);
        imgSave=(ImageView) findViewById(R.id.right_res);
        radioGroup= (RadioGroup) findViewById(R.id.group);
        radioGroup.setOnCheckedChangeListener(context);
        editDesc= (EditText) findViewById(R.id.id_edit_desc);
        linearContent=(LinearLayout) findViewById(R.id.id_linear_content);
        txtRecodeTime= (TextView) findViewById(R.id.id_txt_recode_time);
        imgRecodePlay=(ImageView) findViewById(R.id.id_img_recode_play);
        imgRecodeDelete=(ImageView) findViewById(R.id.id_img_recode_delete);
        setDefaultTime();
        linearTimeDone.setOnClickListener(context);
        linearTimePrompt.setOnClickListener(context);
        btnMore.setOnClickListener(context);
        imgAddPic.setOnClickListener(context);
        imgSave.setOnClickListener(context);
        imgRecodePlay.setOnClickListener(context);
        imgRecodeDelete.setOnClickListener(context);
    }
    private void setDefaultTime() {
      //暂无默认时间
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
       // Maps the three radio ids to status 1, 2 or 3; any other id leaves state unchanged.
       switch (checkedId) {
        case R.id.id_radio_btn_un_done:
            state = 1;
            break;
        case R.id.id_radio_btn_urgent:
            state = 2;
            break;
        case R.id.id_radio_btn_done:
            state = 3;
            break;
        }
    }
    @Override
    public void onRecodeStart() {
        ToastUtil.getInstance(context).showShotToast("开始录音");
        // Start timestamp; paired with time_recode_end in setRecodeTime() and commit() to measure
        // the recording length.
        time_recode_start = System.currentTimeMillis();
    }
    // 1成功 2时间太长 3 时间太短
    @Override
    public void onRecodeEnd(int type) {
        // The end time is stored for every outcome, but the duration label is refreshed only for a
        // successful recording (type 1).
        time_recode_end = System.currentTimeMillis();
        switch (type) {
            case 1:
               ToastUtil.getInstance(context).showShotToast("录音结束");
               setRecodeTime();
                break;
            case 2:
                ToastUtil.getInstance(context).showShotToast("录音时间太长，已经为您自动保存");
                break;
            case 3:
                ToastUtil.getInstance(context).showShotToast("录音时间太短，请重新录音");
                break;

            default:
                break;
        }
    }

    private void setRecodeTime() {
        // Elapsed milliseconds, e.g. start 1000 and end 4500 give 3500, which Util.getRecodeStr
        // formats for display.
        long time= time_recode_end-time_recode_start;
        txtRecodeTime.setText(Util.getRecodeStr(time));
    }
    private void playRecode() {
        String recode_str = imgRecodeCircle.getCurrentRecodeFileName();
        if(TextUtils.isEmpty(recode_str)){
            ToastUtil.getInstance(context).showShotToast("暂无音频文件");
        } else {
            // isPlaying blocks a second playback until the first one ends; the completion and
            // error listeners both clear it.
            if (isPlaying) {
                ToastUtil.getInstance(context).showShotToast("等待播放完毕");
            } else {
                isPlaying = true;
                RecordManager.getInstance().playStart(recode_str, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ToastUtil.getInstance(context).showShotToast("播放完毕");
                        isPlaying = false;
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        isPlaying = false;
                        // Returning false from onError makes MediaPlayer also call the
                        // OnCompletionListener, so the finished toast shows after an error as
                        // well.
                        return false;
                    }
                });
            }
        }
    }
    //删除录音文件
    private void showDeleteRecodeDialog(){
        // The check is on files in the temporary recording folder, not on the recorder view's
        // current file name.
        if(!FileUtil.hasFiles(Constant.PATH_TEMP_RECODE)){
            ToastUtil.getInstance(context).showShotToast("暂无音频文件");
        } else {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setTitle("提示");
            dialog.setMessage("确定删除该录音文件？");
            dialog.setButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Removing the folder, clearing the label and zeroing both timestamps makes a
                    // later commit() compute a duration of 0.
                    FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_RECODE);
                    txtRecodeTime.setText("");
                    time_recode_end = 0;
                    time_recode_start=0;
                }
            });
            // setButton2 is the negative button; its empty listener only lets the dialog dismiss.
            dialog.setButton2("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            dialog.show();
        }
    }
    @Override
    public void onClick(View view) {
        // Set only by a NumberFormatException while parsing an existing time text; when set, no
        // dialog opens.
        boolean isException = false;
        int hour = 0;
        int minute = 0;
        String currentDate = null;
        Calendar calendar = Calendar.getInstance();
        switch (view.getId()) {
            //删除音频
            case R.id.id_img_recode_delete:
            // The dialog opens only when Util.fastclick() returns true.
            if(Util.fastclick()){
                showDeleteRecodeDialog();
            }
                break;
            //音频回放
            case R.id.id_img_recode_play:
                if(Util.fastclick()){
                    playRecode();
                }
                break;
            // 选择任务
            case R.id.id_btn_task_add_select_more:
               MarryInfo minfo= MarryInfoLogic.getInstance(context).getMarryInfo();
                // A marry_time of 0 means no wedding time is stored, so the user is offered
                // TaskTimeActivity instead of the import screen.
                if(minfo.marry_time==0){
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setTitle("提示");
                    dialog.setMessage("您还未设置婚礼时间，现在是否设置婚礼时间");
                    dialog.setButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent data = new Intent(context, TaskTimeActivity.class);
                            data.putExtra("marry_time",0L);
                            startActivity(data);
                        }
                    });
                    dialog.setButton2("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    dialog.show();
                } else {
                    Intent intent = new Intent(context, TaskImportActivity.class);
                    // The import screen's answer is handled in onActivityResult(), where result
                    // code 10010 closes this screen too.
                    startActivityForResult(intent, REQUEST_CODE_IMPORT_TASK);
                } 
                break;
            // 完成时间
            case R.id.id_linear_time_done:
            	String tvDone=txtShowDoneTime.getText().toString();
            	// With no time chosen yet, the dialog starts at the current date and time;
            	// otherwise it starts at the time already shown.
            	if(TextUtils.isEmpty(tvDone)){
            		currentDate=DateUtil.getCurrentDateStr();
            		hour=calendar.get(Calendar.HOUR_OF_DAY);
            		minute=calendar.get(Calendar.MINUTE);
            		calendar.get(Calendar.DAY_OF_MONTH);
            	} else {
            		try {
	            		// The text is parsed as "<date>日 HH:mm". The date part ends at 日, and the
	            		// hour starts two characters after it, skipping one separator. For "…日
	            		// 09:30" the hour is "09" (9) and the minute is "30" (30). Only
	            		// NumberFormatException is caught here.
	            		currentDate=tvDone.substring(0, tvDone.indexOf("日")+1);
	            		hour=Integer.parseInt(tvDone.substring(tvDone.indexOf("日")+2, tvDone.indexOf(":")));
	            		minute=Integer.parseInt(tvDone.substring(tvDone.indexOf(":")+1));
	            		LogUtil.LOGI("完成TextView设置的日期currentDate", currentDate);
	            		LogUtil.LOGI("完成TextView设置的日期hour", hour);
	            		LogUtil.LOGI("完成TextView设置的日期minute", minute);
            		} catch(NumberFormatException e) {
						isException = true;
						e.printStackTrace();
					}
            	}
            	if (!isException) {
            		// Position 1 tells showDateTimeDialog() to write the result into the
            		// completion-time label.
            		showDateTimeDialog(hour, minute, currentDate, 1);
				}
                break;
            // 提醒时间
            case R.id.id_linear_time_prompt:
            	String tvPrompt=txtShowPromptTime.getText().toString();
            	// Same parsing as the completion time, applied to the reminder label and routed
            	// with position 2.
            	if(TextUtils.isEmpty(tvPrompt)){
            		currentDate=DateUtil.getCurrentDateStr();
            		hour=calendar.get(Calendar.HOUR_OF_DAY);
            		minute=calendar.get(Calendar.MINUTE);
            		calendar.get(Calendar.DAY_OF_MONTH);
            	} else {
            		try {
	            		currentDate=tvPrompt.substring(0, tvPrompt.indexOf("日")+1);
	            		hour=Integer.parseInt(tvPrompt.substring(tvPrompt.indexOf("日")+2, tvPrompt.indexOf(":")));
	            		minute=Integer.parseInt(tvPrompt.substring(tvPrompt.indexOf(":")+1));
	            		LogUtil.LOGI("提醒TextView设置的日期currentDate", currentDate);
	            		LogUtil.LOGI("提醒TextView设置的日期hour", hour);
	            		LogUtil.LOGI("提醒TextView设置的日期minute", minute);
					} catch(NumberFormatException e) {
						isException = true;
						e.printStackTrace();
					}
            	}
            	if (!isException) {
            		showDateTimeDialog(hour, minute, currentDate, 2);
				}
                break;
            // 添加图片
            case R.id.id_img_task_add_pic:
                PicDialog dialog=new PicDialog(context);
                dialog.setListener(context);
                dialog.showDialog();
                break;
            case R.id.right_res:
                commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPicLocal() {
        // Request code 202 is matched in onActivityResult() to read the picked gallery image.
        cropUtil.getLocalImage(202);
    }

    @Override
    public void onPicCamera() {
        // The camera writes its photo to temp.jpg in CropUtil.tempDir, and onActivityResult()
        // reads that same path back under request code 2.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(CropUtil.tempDir, "temp.jpg")));
        startActivityForResult(intent, 2);
    }
    private void commit() {
       String time_done= txtShowDoneTime.getText().toString();
       String time_prompt= txtShowPromptTime.getText().toString();
       String desc=editDesc.getText().toString();
       //完成时间为必填项
       if(TextUtils.isEmpty(time_done)) {
           ToastUtil.getInstance(context).showShotToast("请输入完成时间");
       } else {
            // Counts thumbnails already added, so 6 pictures pass and 7 or more are rejected.
            if(linearContent.getChildCount()>6){
                ToastUtil.getInstance(context).showShotToast("请勿超过6张图片");
            } else {
                long time_done_l = DateUtil.changeStr2Time(time_done);
                long time_prompt_l = DateUtil.changeStr2Time(time_prompt);
                // Stays empty when no user is stored locally.
                String user_id= "";
                User user= UserLogic.getInstance(context).getUser();
                if(user!=null){
                    user_id= user.userid;
                }
                // Whole seconds by integer division, e.g. 3500 ms gives 3.
                long recode_time= (time_recode_end-time_recode_start)/1000;
                JSONObject jsonObject= new JSONObject();
                try {
                    jsonObject.put("user_id",user_id);
                    jsonObject.put("finish_time", time_done_l);
                    jsonObject.put("remind_time",time_prompt_l);
                    jsonObject.put("finish_status",state);
                    jsonObject.put("memo",desc);
                    Map<String, File> mapRecode= Util.getRecodeFiles();
                    // duration is added only when Util reports at least one recording file, so a
                    // form without audio omits the key.
                    if(mapRecode!=null&& mapRecode.size()>0){
                        jsonObject.put("duration",recode_time);
                    }
                    if(Util.isNetworkAvailable(context)){
                        // This activity is passed both as the Context and as the AycListener that
                        // receives the reply.
                        RequestManager.getInstance().sendTaskAddRequest(jsonObject, context, context, Util.getPicFiles(), mapRecode);
                    } else {
                        ToastUtil.getInstance(context).showShotToast("请打开网络开关");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

       }
    }
    @Override
    public void onRequestCompleted(String result) {
        Task task = ParseManager.getInstance().parseTaskAddResultData(result, context);
        // A null parse result leaves the screen open with no message.
        if(task!=null){
            // The locally chosen status overwrites whatever the server reply put in finish_status.
            task.finish_status= state;
            ToastUtil.getInstance(context).showShotToast("任务保存成功");
            Intent intent =getIntent();
            // setResult keeps a reference to this Intent, so the task extra added on the next line
            // still travels with the result delivered at finish().
            setResult(10009,intent);
            intent.putExtra("task",task);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // This check is separate from the if/else-if below, so a 202 result is read here and
            // then also tested against 2 and 102.
            if (requestCode == 202) {
                cropUtil.readLocalImage(data);
            }
            if (requestCode == 2) {
                File temp = new File(CropUtil.tempDir.getPath() + "/"
                        + "temp.jpg");
                Uri uri = Uri.fromFile(temp);
                // The camera photo is routed into the same read path as a gallery pick.
                cropUtil.readLocalImage(uri);
            } else if (requestCode == 102) {
                // Request code 102 carries the cropped image, which resultCrop() shows and stores.
                resultCrop(data);
            }
        }
        // Checked independently of RESULT_OK. When the import screen returns 10010, that code is
        // passed on to this screen's caller and this screen closes.
        if(resultCode==10010 && requestCode==REQUEST_CODE_IMPORT_TASK){
            setResult(resultCode);
            finish();
        }
    }
    private void resultCrop(Intent data) {
        cropUtil.readCropImage(data);
        // The cropped image is read from cut_temp.png in CropUtil.save_path after
        // cropUtil.readCropImage(data) handles the result.
        File file = new File(CropUtil.save_path + "/" + "cut_temp.png");
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            // The bitmap is shown as a thumbnail, which commit() counts against the 6-picture
            // limit, and is also saved as a file in the temporary picture folder.
            addViewContent(bitmap);
            saveBitmap(bitmap);
        }
    }
    //存进临时图片文件夹
    private void saveBitmap(Bitmap bitmap) {
    	if( bitmap!= null){
        	// Each saved picture gets a name from DateUtil.createFileName(), and any file already
        	// at that path is deleted first.
        	File file = new File(Constant.PATH_TEMP_PIC + "/" +DateUtil.createFileName()+".png");
            FileUtil.getInstance().deleteFile(file.getPath());
            try {
                file.createNewFile();
                OutputStream out = new FileOutputStream(file);
                try {
                    // The quality value is ignored for lossless PNG; the finally block closes the
                    // stream even if compress throws.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen's temporary pictures and recordings once it is gone.
        FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_PIC);
        FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_RECODE);
        linearContent.removeAllViews();
        System.gc();
    }
    private void addViewContent(Bitmap bitmap) {
    	if(null!=linearContent){
    		ImageView imageView=new ImageView(context);
    		// Every thumbnail gets a 10-pixel left margin through the shared LayoutParams.
    		lp.leftMargin=10;
    		imageView.setLayoutParams(lp);
    		imageView.setImageBitmap(bitmap);
    		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    		// Each new thumbnail becomes another child view, which is what commit() counts.
    		linearContent.addView(imageView);
    	}
    }
    //position==1 为完成时间的位置，==2为提醒时间的位置
    private void showDateTimeDialog(int hour, int minute, String date, final int position) {
    	PromptDateTimeDialog dialog = new PromptDateTimeDialog(context);
		dialog.setShowType(1);
		dialog.set(date, hour, minute);
		dialog.setOnButtonListener(new PromptDateTimeDialog.OnButtonListener() {
			
			@Override
			public void onSetDateTime(String currentDateTime) {
				// Position 1 writes to the completion label; any other value writes to the
				// reminder label.
				if (position == 1) {
					txtShowDoneTime.setText(currentDateTime);
				} else {
					txtShowPromptTime.setText(currentDateTime);
				}
			}
			
			@Override
			public void onSetDate(String currentDate) {}

			@Override
			public void onCancel() {}
		});
		dialog.show();
    }
}
