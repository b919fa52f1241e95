/*
 * Shows memo tasks as rows with remind and finish dates, description, an optional voice recording,
 * a thumbnail and a state icon. Rows are reused through a ViewHolder, and each field is set or
 * cleared on every bind so a recycled row carries nothing over. Tapping the recording label plays
 * it through RecordManager, and one shared isPlaying flag allows only one playback at a time
 * across the list. Tapping the thumbnail opens DialogPic with the full image urls of that task.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Task;
import com.milelio.imarry2.tools.BitmapLoader;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.RecordManager;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.view.DialogPic;

import java.util.List;

/**
 * 备忘录列表适配器
 */
public class TaskAdapter extends BaseAdapter
{

    private Context context;

    private LayoutInflater inflater;

    private List<Task> list;

    public TaskAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setList(List<Task> list)
    {
        this.list = list;
    }

    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * 删除任务
     * 
     * @param task_id
     */
    public void deleteTask(String task_id)
    {
        // Removes tasks whose task_id matches the given id, and does nothing for an empty id or an
        // empty list. The view is not refreshed here, so the caller calls notifyDataSetChanged.
        if (!TextUtils.isEmpty(task_id) && list != null && list.size() > 0)
        {
            for (int k = 0; k < list.size(); k++)
            {
                String temp = list.get(k).task_id;
                if (task_id.equals(temp))
                {
                    list.remove(k);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.adapter_task, null);
            viewHolder = new ViewHolder();
            viewHolder.imgTypeTag = (ImageView) convertView.findViewById(R.id.id_img_task_item_tag);
            viewHolder.txtPromptTime = (TextView) convertView.findViewById(R.id.id_txt_task_item_prompt_time);
            viewHolder.txtDoneTime = (TextView) convertView.findViewById(R.id.id_txt_task_item_done);
            viewHolder.txtDesc = (TextView) convertView.findViewById(R.id.id_txt_task_item_desc);
            viewHolder.txtRecode = (TextView) convertView.findViewById(R.id.id_txt_task_item_recode);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.id_img_task_item_icon);
            viewHolder.txtSetTag = (TextView) convertView.findViewById(R.id.id_txt_pic_set_tag);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Task task = list.get(position);

        // A remind_time of 0 or less means no reminder, and the label is cleared.
        if (task.remind_time > 0)
        {
            String prompt_time = DateUtil.changeTime2Str(task.remind_time);
            viewHolder.txtPromptTime.setText("提醒日期：" + prompt_time);
        }
        else
        {
            viewHolder.txtPromptTime.setText("");
        }

        if (task.finish_time > 0)
        {
            // finish_time is treated as seconds and multiplied by 1000L into milliseconds for both
            // the date text and the weekday. The long literal makes the product a long.
            String done_time = DateUtil.changeTime2Str2(task.finish_time * 1000L);
            String week = DateUtil.getDayOfWeek(task.finish_time * 1000L);
            viewHolder.txtDoneTime.setText(week + " " + done_time);
        }
        else
        {
            viewHolder.txtDoneTime.setText("");
        }

        viewHolder.txtDesc.setText(task.desc);

        if (!TextUtils.isEmpty(task.recode_url))
        {
            // The duration is shown followed by a closing quote mark, so a duration of 12 reads
            // 12”.
            String temp = task.duration + "”";
            viewHolder.txtRecode.setVisibility(View.VISIBLE);
            viewHolder.txtRecode.setText(temp);

            // A new listener is attached on each bind, so a recycled label plays this row's
            // recording and not the previous one.
            viewHolder.txtRecode.setOnClickListener(new RecodePlayerListener(task));
        }
        else
        {
            viewHolder.txtRecode.setVisibility(View.GONE);
        }

        // Sets the default image first, so a recycled row does not show the previous task's
        // thumbnail while the new one loads.
        viewHolder.imgIcon.setImageResource(R.drawable.default_task);

        String url = "";
        if (task.imglist != null && task.imglist.length > 0)
        {
            // Only the first image's thumbnail appears in the row.
            url = task.imglist[0].thumb_src;
        }

        LogUtil.LOGI("====================缩略图URL", url);

        if (!TextUtils.isEmpty(url))
        {
            BitmapLoader.getInstance(context).loadImg(viewHolder.imgIcon, url, R.drawable.default_task,
                    R.drawable.default_task);
            viewHolder.imgIcon.setOnClickListener(new PicSetClick(task));
            viewHolder.imgIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            // Removes the listener and hides the icon as INVISIBLE, which keeps its space so the
            // row layout does not shift.
            viewHolder.imgIcon.setOnClickListener(null);
            viewHolder.imgIcon.setVisibility(View.INVISIBLE);
        }

        // The set marker appears only when the task has more than one image.
        if (task.imglist != null && task.imglist.length > 1)
        {
            viewHolder.txtSetTag.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.txtSetTag.setVisibility(View.GONE);
        }

        // ------- 类型icon ----------------

        int res = R.drawable.icon_task_state_done;

        // State 1 is undone, 2 urgent and 3 done, and any other value keeps the done icon set
        // above. is_over is checked last and overrides all of these, so an expired task shows the
        // expired icon whatever its state.
        int state = task.finish_status;

        if (state == 1)
        {
            res = R.drawable.icon_task_state_undone;
        }

        if (state == 2)
        {
            res = R.drawable.icon_task_state_urgent;
        }

        if (state == 3)
        {
            res = R.drawable.icon_task_state_done;
        }

        if (task.is_over)
        {
            res = R.drawable.icon_task_state_expired;
        }

        viewHolder.imgTypeTag.setImageResource(res);

        return convertView;
    }

    private class ViewHolder
    {
        public ImageView imgTypeTag;

        public TextView txtPromptTime;

        public TextView txtDoneTime;

        public TextView txtDesc;

        public TextView txtRecode;

        public ImageView imgIcon;

        public TextView txtSetTag;
    }

    /**
     * Shared by every RecodePlayerListener of this adapter, so a tap anywhere in the list is
     * refused until the current playback completes or fails.
     */
    private boolean isPlaying;

    class RecodePlayerListener implements View.OnClickListener
    {

        private Task task;

        public RecodePlayerListener(Task task)
        {
            this.task = task;
        }

        @Override
        public void onClick(View v)
        {
            String url = task.recode_url;

            if (TextUtils.isEmpty(url))
            {
                ToastUtil.getInstance(context).showShotToast("暂无录音文件");
                return;
            }

            if (isPlaying)
            {
                ToastUtil.getInstance(context).showShotToast("等待播放完毕");
                return;
            }

            if (!TextUtils.isEmpty(url))
            {
                isPlaying = true;
                RecordManager.getInstance().playStart(url, new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        ToastUtil.getInstance(context).showShotToast("播放完毕");
                        // Completion clears the flag so the next tap can play.
                        isPlaying = false;
                    }
                }, new MediaPlayer.OnErrorListener()
                {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        isPlaying = false;
                        // Returning false makes MediaPlayer call the completion listener as well.
                        // After an error the finished toast therefore also shows and the flag is
                        // cleared again.
                        return false;
                    }
                });
            }
            else
            {
                ToastUtil.getInstance(context).showShotToast("暂无录音");
            }
        }
    }

    class PicSetClick implements View.OnClickListener
    {

        private Task task;

        public PicSetClick(Task task)
        {
            this.task = task;
        }

        @Override
        public void onClick(View v)
        {
            String[] urls = null;

            // Collects the full-size src of each image, unlike the row, which shows only the first
            // thumb_src. With no image list, nothing opens.
            if (task != null && task.imglist != null)
            {
                urls = new String[task.imglist.length];
                for (int k = 0; k < task.imglist.length; k++)
                {
                    urls[k] = task.imglist[k].src;
                }
            }

            if (urls != null)
            {
                Intent intent = new Intent(context, DialogPic.class);
                intent.putExtra("imglist", urls);
                // Starts the activity from the adapter's context. That context must be an
                // Activity, or the start would need a new-task flag.
                context.startActivity(intent);
            }
        }
    }

}
