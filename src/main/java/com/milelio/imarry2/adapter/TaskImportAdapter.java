/*
 * Lists tasks for import with a check circle on each row and keeps track of what the user has
 * picked. Selection is held in two places: the check array, indexed by row, decides how rows are
 * painted, and mapResult, keyed by task_id, is what getCheckTasks returns. mapResult outlives
 * setList, so picks made before the list is replaced come back in the new check array for tasks
 * with the same id.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 备忘录导入适配器
 */
public class TaskImportAdapter extends BaseAdapter implements Serializable
{

    private Context context;

    private LayoutInflater inflater;

    private List<Task> list;

    /**
     * One slot per task: -1 means unchecked and 1 means checked. The array is rebuilt on each
     * setList call, with 1 for the tasks already selected in mapResult and -1 for the rest.
     */
    private int[] check;

    /**
     * Selected tasks by task_id. A duplicate id holds only one entry, the task put last.
     */
    private Map<String, Task> mapResult = new HashMap<String, Task>();

    public TaskImportAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setList(List<Task> list)
    {
        this.list = list;

        if (list != null)
        {
            // Rebuilt at the list's length so positions stay in range. A null list leaves the old
            // array in place, and getCount hides it by reporting 0 rows.
            check = new int[list.size()];
            for (int k = 0; k < list.size(); k++)
            {
                check[k] = mapResult.containsKey(list.get(k).task_id) ? 1 : -1;
            }
        }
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Task task = list.get(position);

        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.adapter_task_import, null);
            viewHolder = new ViewHolder();
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.id_img_task_default_icon);
            viewHolder.txtDoneTime = (TextView) convertView.findViewById(R.id.id_txt_task_default_done_time);
            viewHolder.txtDesc = (TextView) convertView.findViewById(R.id.id_txt_task_default_desc);
            viewHolder.imgCheck = (ImageView) convertView.findViewById(R.id.id_img_check);
            viewHolder.viewBox = convertView.findViewById(R.id.linear);
            viewHolder.txtPicTag = (TextView) convertView.findViewById(R.id.id_txt_pic_set_tag);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A new listener is created on each bind and holds this row's position, task and box view,
        // so a recycled row toggles the task it now shows.
        viewHolder.imgCheck.setOnClickListener(new OnCheckListener(task, position, viewHolder.viewBox));

        // finish_time is read as seconds and turned into milliseconds, and it is formatted
        // whatever its value, including 0.
        String prompt_time = DateUtil.changeTime2Str2(task.finish_time * 1000L);
        viewHolder.txtDoneTime.setText("完成日期：" + prompt_time);
        viewHolder.txtDesc.setText(task.desc);

        viewHolder.imgIcon.setImageResource(R.drawable.default_task);

        String url = task.thumbnail_img;

        if (!TextUtils.isEmpty(url))
        {
            BitmapLoader.getInstance(context).loadImg(viewHolder.imgIcon, task.thumbnail_img, R.drawable.default_task,
                    R.drawable.default_task);
            viewHolder.imgIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.imgIcon.setVisibility(View.INVISIBLE);
        }

        // Any value other than -1 paints the row as checked.
        if (check[position] == -1)
        {
            viewHolder.imgCheck.setBackgroundResource(R.drawable.icon_circle_gary);
            viewHolder.viewBox.setBackgroundResource(R.color.white);
        }
        else
        {
            viewHolder.imgCheck.setBackgroundResource(R.drawable.icon_circle_red);
            viewHolder.viewBox.setBackgroundResource(R.drawable.bg_box_red);
        }

        // The picture-set marker shows when the task has one image or more.
        if (task.imglist == null || task.imglist.length == 0)
        {
            viewHolder.txtPicTag.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.txtPicTag.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class OnCheckListener implements View.OnClickListener
    {

        private int position;

        private View viewBox;

        private Task task;

        public OnCheckListener(Task task, int position, View viewBox)
        {
            this.task = task;
            this.position = position;
            this.viewBox = viewBox;
        }

        /**
         * Flips the row between -1 and 1 and repaints the tapped circle and the box directly,
         * without notifyDataSetChanged. It also adds or removes the task in mapResult to match.
         * For example, tapping unchecked row 2 sets check[2] to 1 and maps its task_id to the
         * task, and a second tap sets check[2] back to -1 and removes that entry.
         */
        @Override
        public void onClick(View v)
        {
            if (check[position] == -1)
            {
                check[position] = 1;
                v.setBackgroundResource(R.drawable.icon_circle_red);
                viewBox.setBackgroundResource(R.drawable.bg_box_red);
                mapResult.put(task.task_id, task);
            }
            else
            {
                check[position] = -1;
                v.setBackgroundResource(R.drawable.icon_circle_gary);
                viewBox.setBackgroundResource(R.color.white);

                if (mapResult.containsKey(task.task_id))
                {
                    mapResult.remove(task.task_id);
                }
            }
        }
    }

    /**
     * Holds the row's views. viewBox is the background box that is recolored with the check state.
     */
    private class ViewHolder
    {
        public ImageView imgIcon;

        public ImageView imgCheck;

        public TextView txtDoneTime;

        public TextView txtDesc;

        public TextView txtPicTag;

        public View viewBox;
    }

    /**
     * Copies the selected tasks into a new list in the map's iteration order, which need not match
     * the row order.
     */
    public List<Task> getCheckTasks()
    {
        List<Task> list = null;

        if (mapResult != null && mapResult.size() > 0)
        {
            Set<Map.Entry<String, Task>> set = mapResult.entrySet();
            list = new ArrayList<Task>();

            for (Map.Entry<String, Task> entry : set)
            {
                list.add(entry.getValue());

                LogUtil.LOGI("已经选择的任务", entry.getValue());
            }

            return list;
        }
        else
        {
            // With nothing selected this returns null rather than an empty list, so callers must
            // check for null.
            return list;
        }

    }
}
