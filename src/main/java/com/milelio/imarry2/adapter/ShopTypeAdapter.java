/*
 * Lists shop type names from Good entries and highlights one selected row. The caller supplies the
 * list with setList and the selected index with setCurrentPosition. getView compares each row's
 * position with that index: the selected row gets a red background and white text, and every other
 * row gets no background and red text.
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
import com.milelio.imarry2.bean.Good;

import java.util.List;

/**
 * 商店类型适配器
 */
public class ShopTypeAdapter extends BaseAdapter
{

    private Context context = null;

    private LayoutInflater inflater;

    private List<Good> list;

    /**
     * Index of the highlighted row; it starts at the first row.
     */
    private int current_position = 0;

    public ShopTypeAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setList(List<Good> list)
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
     * 设置当前位置
     * 
     * @param position
     */
    public void setCurrentPosition(int position)
    {
        // Only stores the index. Rows repaint when the list view next calls getView, for example
        // after notifyDataSetChanged.
        this.current_position = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on each call and convertView is not reused, so no earlier row
        // state needs clearing.
        View view = inflater.inflate(R.layout.adapter_shop_type, null);
        TextView txtName = (TextView) view.findViewById(R.id.id_txt_name);
        ImageView imgBg = (ImageView) view.findViewById(R.id.id_img_bg);

        txtName.setText(list.get(position).type);

        if (position != current_position)
        {
            imgBg.setBackgroundResource(0);
            txtName.setTextColor(context.getResources().getColor(R.color.red));
        }
        else
        {
            imgBg.setBackgroundResource(R.drawable.btn_red_shop_type);
            txtName.setTextColor(context.getResources().getColor(R.color.white));
        }

        return view;
    }

}
