/*
 * Shows a list of Space entries as rows with a tag icon and the space name, reusing row views
 * through a ViewHolder kept in each row's tag. The first row always gets the "mine" tag, and the
 * other rows cycle through three tag icons by position.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Space;

import java.util.List;

/**
 * 空间列表页适配器
 */
public class SpaceAdapter extends BaseAdapter
{

    private Context context;

    private LayoutInflater inflater;

    private List<Space> list = null;

    public SpaceAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setList(List<Space> list)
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
        // Returns the position itself rather than the Space at that position.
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
        Space space = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.adapter_space, null);
            viewHolder = new ViewHolder();
            viewHolder.imgTag = (ImageView) convertView.findViewById(R.id.id_space_adapter_tag);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.id_space_adapter_name);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row 0 is set apart, so the three-icon cycle below covers only the rows after it.
        if (position == 0)
        {
            viewHolder.imgTag.setImageResource(R.drawable.icon_space_tag_mine);
        }
        else
        {
            // Shifts by one so the cycle starts right after row 0. Position 1 gives 0 (tag 1), 2
            // gives 1 (tag 2), 3 gives 2 (tag 3), and 4 wraps back to 0 (tag 1).
            int i = (position - 1) % 3;
            if (i == 0)
            {
                viewHolder.imgTag.setImageResource(R.drawable.icon_space_tag_1);
            }
            if (i == 1)
            {
                viewHolder.imgTag.setImageResource(R.drawable.icon_space_tag_2);
            }
            if (i == 2)
            {
                viewHolder.imgTag.setImageResource(R.drawable.icon_space_tag_3);
            }
        }

        viewHolder.txtName.setText(space.name);
        return convertView;
    }

    /**
     * Caches the two child views of a row so a recycled row skips findViewById.
     */
    private class ViewHolder
    {
        public ImageView imgTag;

        public TextView txtName;
    }
}
