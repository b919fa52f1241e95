/*
 * Lists the comments (SpaceItem) of one Space with avatar, nickname and content, and lets the
 * space's owner delete a comment by long-pressing it. Ownership is checked by comparing the
 * logged-in user's id from UserLogic with the space's owner id. A long press opens a confirm
 * dialog. Confirming shows a progress dialog and sends a delete request whose reply comes back to
 * a Handler, and a successful parse removes that item from the list and refreshes the view.
 */
package com.milelio.imarry2.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Space;
import com.milelio.imarry2.bean.SpaceItem;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.BitmapLoader;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

import java.util.List;

/**
 * 空间Item列表适配器
 */
public class SpaceItemListAdapter extends BaseAdapter
{

    private Context context;

    private LayoutInflater inflater;

    private List<SpaceItem> list = null;

    private Space space;

    public SpaceItemListAdapter(Context context, Space space)
    {
        this.space = space;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // The owner gets a hint toast once, when the adapter is created, saying that a long press
        // deletes a comment.
        if (isCurrentUser())
        {
            ToastUtil.getInstance(context).showShotToast("长按评论删除");
        }
    }

    public void setList(List<SpaceItem> list)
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.adapter_space_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.id_space_item_avatar);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.id_space_item_name);
            viewHolder.txtContent = (TextView) convertView.findViewById(R.id.id_space_item_content);
            viewHolder.viewItem = convertView.findViewById(R.id.id_space_item);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SpaceItem spaceItem = list.get(position);

        // Resets the avatar to the default first, so a recycled row does not keep the previous
        // item's picture while the new one loads or when this item has no icon.
        viewHolder.imgAvatar.setImageResource(R.drawable.pero_icon);
        if (!TextUtils.isEmpty(spaceItem.icon_img))
        {
            BitmapLoader.getInstance(context).loadImg(viewHolder.imgAvatar, spaceItem.icon_img, R.drawable.pero_icon,
                    R.drawable.pero_icon);
        }

        viewHolder.txtName.setText(spaceItem.nickname);
        viewHolder.txtContent.setText(spaceItem.content);

        // The listener is attached only for the owner. It is bound to this row's item, so a long
        // press deletes the item currently shown.
        if (isCurrentUser())
        {
            viewHolder.viewItem.setOnLongClickListener(new OnLongClick(spaceItem));
        }

        return convertView;
    }

    private boolean isCurrentUser()
    {
        // When UserLogic has no user, the id being compared stays non-null, so the equals call
        // below cannot throw.
        String user_id = "";
        User user = UserLogic.getInstance(context).getUser();
        if (user != null)
        {
            user_id = user.userid;
        }

        return user_id.equals(space.owner_id);
    }

    private class ViewHolder
    {
        public ImageView imgAvatar;

        public TextView txtName;

        public TextView txtContent;

        public View viewItem;
    }

    class OnLongClick implements View.OnLongClickListener
    {

        private SpaceItem spaceItem;

        public OnLongClick(SpaceItem spaceItem)
        {
            this.spaceItem = spaceItem;
        }

        @Override
        public boolean onLongClick(View v)
        {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setTitle("提示");
            dialog.setMessage("是否要删除该条评论？");
            dialog.setButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    ProgressDialogUtil.getInstance().showProgressDialog(context, true);
                    // The reply arrives on deleteHandler. The request carries both the comment's
                    // response id and the space's interact id.
                    RequestManager.getInstance().sendSpaceItemDeleteRequest(context, deleteHandler,
                            spaceItem.response_id, space.interact_id);
                }
            });

            dialog.setButton2("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });

            dialog.show();

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

        /**
         * Created per listener on the thread that built it in getView, so its messages run on that
         * thread and can change the list and the views.
         */
        Handler deleteHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Closes the progress dialog for every reply before the result code is checked.
                ProgressDialogUtil.getInstance().closeProgressDialog();                
                switch (msg.what)
                {
                // Code 300 carries the response body in obj. The item leaves the list only if the
                // parser reports success.
                case 300:
                    // 删除
                    boolean result = ParseManager.getInstance().parseSpaceItemDeleteResultData(msg.obj.toString(),context);
                    if (result)
                    {
                        ToastUtil.getInstance(context).showShotToast("删除成功");
                        list.remove(spaceItem);
                        notifyDataSetChanged();
                    }
                    break;
                case 500:
                // Codes 500 and 520 both show the timeout toast. Any other code only closes the
                // progress dialog.
                case 520:
                    ToastUtil.getInstance(context).showShotToast("网络连接超时");
                    break;
                }
            }
        };
    }

}
