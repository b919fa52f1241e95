/*
 * Press-and-hold voice recording button. ACTION_DOWN creates a fresh temp file, starts
 * RecordManager, starts a spinning animation and starts a TimeThread watchdog. ACTION_UP stops
 * recording, and a hold of 2 seconds or less counts as short, so its file is deleted. If still
 * held after 30 seconds, the watchdog posts to uiHandler, which stops the recording as long.
 * OnRecodeListener receives the start and the end, with RECODE_TYPE_END, _LONG or _SHORT.
 */
package com.milelio.imarry2.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.FileUtil;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.RecordManager;

import java.io.File;

public class RecodeImageView extends ImageView {
  public static final int RECODE_TYPE_END = 1;
  public static final int RECODE_TYPE_LONG = 2;
  public static final int RECODE_TYPE_SHORT = 3;
  private RecordManager recordManager;
  private Context context;
  /**
   * A new watchdog thread is created for each recording.
   */
  private TimeThread timeThread = null;
  /**
   * This holds the path of the latest recording. getRecodeFileName deletes the previous file
   * before creating the next, so one view keeps at most one temp file.
   */
  private String currentRecodeFileName = "";

  public interface OnRecodeListener {
    public void onRecodeStart();

    public void onRecodeEnd(int type);
  }

  private OnRecodeListener onRecodeListener;

  class TimeThread extends Thread {
    /**
     * volatile lets the loop see stopCheck calls made from the UI thread.
     */
    volatile boolean isBreak = false;

    public void reSet() {
      this.isBreak = false;
    }

    public void stopCheck() {
      this.isBreak = true;
    }

    @Override
    public void run() {
      // recording stops on its own after 30 seconds
      long max_end_time = time_touch_down + 30000L;
      // The loop polls until stopped or past the deadline. For a press at time t, the deadline is
      // t + 30000 ms.
      while (!isBreak) {
        long now = System.currentTimeMillis();
        if (now > max_end_time) {
          isBreak = true;
          // The stop is posted to uiHandler rather than run here, so stopRecode and the listener
          // run on the handler's thread.
          uiHandler.sendEmptyMessage(1);
        }
      }
    }
  }

  Handler uiHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          stopRecode(RECODE_TYPE_LONG);
          break;
        default:
          break;
      }
    };
  };

  public RecodeImageView(Context context) {
    super(context);
    init(context);
  }

  public RecodeImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public RecodeImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    recordManager = RecordManager.getInstance();
  }

  public String getCurrentRecodeFileName() {
    LogUtil.LOGI("==========================播放的本地录音文件路径", currentRecodeFileName);
    return currentRecodeFileName;
  }

  private String getRecodeFileName() {
    FileUtil.getInstance().deleteFile(currentRecodeFileName);
    String folder = Constant.PATH_TEMP_RECODE;
    FileUtil.getInstance().createFolder(folder);
    String fileName =
        folder + "/" + DateUtil.createFileName() + RecordManager.fileEnd;
    FileUtil.getInstance().createFile(fileName);
    currentRecodeFileName = fileName;
    return fileName;
  }

  private void startRecode() {
    if (onRecodeListener != null) {
      onRecodeListener.onRecodeStart();
    }
    startCircle();
    // The output path is set before recStart so the manager writes into the new file.
    recordManager.setVoicePath(getRecodeFileName());
    recordManager.recStart();
    timeThread = new TimeThread();
    timeThread.reSet();
    timeThread.start();
  }

  private void stopRecode(int type) {
    int state = recordManager.getState();
    // The listener, the animation and recStop are handled only when the manager's state is not 2.
    if (state != 2) {
      if (onRecodeListener != null) {
        onRecodeListener.onRecodeEnd(type);
      }
      stopCircle();
      recordManager.recStop(null);
    }
  }

  private long time_touch_down;
  private long time_touch_up;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        try {
          time_touch_down = System.currentTimeMillis();
          // This requires four ancestor levels. Any exception here, or in startRecode, is
          // swallowed, and recording may then not start.
          this.getParent().getParent().getParent().getParent()
              .requestDisallowInterceptTouchEvent(true);
          startRecode();
        } catch (Exception e) {
        }
        break;
      case MotionEvent.ACTION_UP:
        try {
          time_touch_up = System.currentTimeMillis();
          checkRecodeShort();
        } catch (Exception e) {
        }
        break;
      default:
        break;
    }
    // Returning true for every event keeps this view receiving the gesture, so it gets the
    // ACTION_UP after ACTION_DOWN.
    return true;
  }

  private void checkRecodeShort() {
    // recordings of 2 seconds or less are discarded
    long min_time = time_touch_down + 2000L;
    // For example, a press at 10000 and a release at 11500 falls under 12000, so it counts as
    // short: the file is deleted and the name is cleared to "". A release at 12001 ends normally.
    if (time_touch_up <= min_time) {
      stopRecode(RECODE_TYPE_SHORT);
      if (!TextUtils.isEmpty(currentRecodeFileName)) {
        File file = new File(currentRecodeFileName);
        if (file.exists()) {
          file.delete();
        }
        currentRecodeFileName = "";
      }
      // The watchdog is stopped in both branches, so it will not fire a late long stop.
      timeThread.stopCheck();
    } else {
      stopRecode(RECODE_TYPE_END);
      timeThread.stopCheck();
    }
  }

  private void startCircle() {
    Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
    // fillAfter keeps the final rotation state until stopCircle clears the animation.
    operatingAnim.setFillAfter(true);
    LinearInterpolator lin = new LinearInterpolator();
    operatingAnim.setInterpolator(lin);
    if (operatingAnim != null) {
      this.startAnimation(operatingAnim);
    }
  }

  private void stopCircle() {
    this.clearAnimation();
  }

  public void setOnRecodeListener(OnRecodeListener onRecordListener) {
    this.onRecodeListener = onRecordListener;
  }


}
