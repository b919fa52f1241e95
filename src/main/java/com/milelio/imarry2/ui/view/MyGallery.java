/*
 * Builds a horizontally scrolling tab menu of equal-width items, each with a label and an icon
 * that serves as the selection marker. getView inflates the views and fills the imgaViews and
 * txtViews arrays, so it must run before setText, setSelected, setEnabled or any click. Selecting
 * an item, by tap or by setSelected, recolours it through changBg and smooth-scrolls so the item
 * sits centred on screen. A tap also sends the index to the Handler and to the
 * OnItemSelectListener.
 */
package com.milelio.imarry2.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelio.imarry2.R;

import java.lang.reflect.Field;

public class MyGallery implements View.OnClickListener {
  private Context context = null;
  private Handler msgHandler = null;

  private OnItemSelectListener itemSelectListener;
  private LinearLayout galleryLinearLayout = null;
  private HorizontalScrollView hScrollView = null;
  private String[] menuStrings= null;
  private int lastSelectedIndex = 0;
  private int currentSelectedIndex = 0;

  private int color_normal = Color.BLACK;
  private int color_select = Color.rgb(239, 163, 39);
  private ImageView[] imgaViews = null;
  private TextView[] txtViews = null;

  private int screenW;
  private int itemW;
  /**
   * This is the default number of items per screen width, so a 1080-pixel screen gives 270-pixel
   * items. The second constructor uses its nums argument instead.
   */
  private static final int NUMS = 4;
  private int icon_res;
  /**
   * default_position is read only inside getView, so setDefaultPosition has effect only if called
   * first.
   */
  private int default_position = 0;

  public MyGallery(Context con, Handler handler, String[] menu, int icon_res) {
    context = con;
    msgHandler = handler;
    DisplayMetrics dm = new DisplayMetrics();
    screenW = context.getResources().getDisplayMetrics().widthPixels;
    itemW = screenW / NUMS;
    this.menuStrings = menu;
    this.icon_res = icon_res;
  }

  public MyGallery(Context con, Handler handler, String[] menu, int icon_res, int nums) {
    context = con;
    msgHandler = handler;
    DisplayMetrics dm = new DisplayMetrics();
    screenW = context.getResources().getDisplayMetrics().widthPixels;
    itemW = screenW / nums;
    this.menuStrings = menu;
    this.icon_res = icon_res;
  }

  public void setDefaultPosition(int position) {
    default_position = position;
  }

  /**
   * index must be a valid menu position, and getView must already have run, because txtViews is
   * null until then.
   */
  public void setText(String text, int index){
    TextView txt = txtViews[index];
    txt.setText(text);
  }

  public View getView() {
    // One LayoutParams, itemW wide, is shared by every item, which keeps all items the same width.
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
    lp.width = itemW;
    lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = mInflater.inflate(R.layout.frame_layout_hometab_menu, null);
    hScrollView = (HorizontalScrollView) view;
    galleryLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayout_gallery);
    imgaViews = new ImageView[menuStrings.length];
    txtViews = new TextView[menuStrings.length];
    for (int i = 0; i < menuStrings.length; i++) {
      View menuView = mInflater.inflate(R.layout.frame_layout_hometab_menu_item, null);
      menuView.setLayoutParams(lp);
      TextView txt = (TextView) menuView.findViewById(R.id.textview_menuname);
      txt.setTextColor(color_normal);
      txt.setText(menuStrings[i]);
      ImageView img = (ImageView) menuView.findViewById(R.id.imageview_menu_icon);
      img.setBackgroundResource(icon_res);
      // Icons start hidden and are shown only for the selected item, first here for
      // default_position and later in changBg.
      img.setVisibility(View.INVISIBLE);
      // The tag holds the item's index, which onClick reads back to know which item was tapped.
      menuView.setTag(i);
      galleryLinearLayout.addView(menuView, i);
      menuView.setOnClickListener(this);
      if (i == default_position) {
        img.setVisibility(View.VISIBLE);
        txt.setTextColor(color_select);
      }
      imgaViews[i] = img;
      txtViews[i] = txt;
    }

    return view;
  }

  @SuppressWarnings("rawtypes")
  public static int getDrawableId(String name) {
    Class cls = R.drawable.class;
    Field field;
    int id = 0;
    try {
      field = cls.getDeclaredField(name);
      id = field.getInt(name);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return id;

  }

  @Override
  public void onClick(View v) {
    int whichIndex = (Integer) v.getTag();
    // The previous index is kept so that setLastSelected can revert to it.
    lastSelectedIndex = currentSelectedIndex;
    currentSelectedIndex = whichIndex;
    if (msgHandler != null) {
      // The message's what field equals the tapped index.
      msgHandler.sendEmptyMessage((Integer) v.getTag());
    }
    changBg(whichIndex);

    int scrollx = imgaViews[0].getWidth() * whichIndex;
    // The target is item left edge minus half the screen plus half an item, which centres the
    // item. For example, with screenW 1080, width 270 and index 5, scrollx is 1350 and the target
    // is 1350 − 540 + 135 = 945. The item then spans 1350–1620 inside a view spanning 945–2025,
    // both centred at 1485.
    hScrollView.smoothScrollTo(scrollx - screenW / 2 + itemW / 2, 0);

    if (itemSelectListener != null) {
      itemSelectListener.onItemSelect(whichIndex);
    }
  }

  /**
   * Every item is reset to its normal look before the chosen one is highlighted, so exactly one
   * item looks selected.
   */
  private void changBg(int checkIndex) {
    for (ImageView imgv : imgaViews) {
      imgv.setVisibility(View.INVISIBLE);
    }

    for (TextView txt : txtViews) {
      txt.setTextColor(color_normal);
    }
    imgaViews[checkIndex].setVisibility(View.VISIBLE);
    txtViews[checkIndex].setTextColor(color_select);
  }

  /**
   * Selecting here mirrors a tap, but it notifies neither the Handler nor the listener.
   */
  public void setSelected(int pos) {
    lastSelectedIndex = currentSelectedIndex;
    currentSelectedIndex = pos;
    RelativeLayout rl = (RelativeLayout) galleryLinearLayout.getChildAt(pos);
    changBg(pos);

    int scrollx = imgaViews[0].getWidth() * pos;
    hScrollView.smoothScrollTo(scrollx - screenW / 2 + itemW / 2, 0);
  }

  public void setLastSelected() {
    setSelected(lastSelectedIndex);
  }

  public void setEnabled(boolean flag) {
    for (int i = 0; i < menuStrings.length; i++) {
      View v = galleryLinearLayout.getChildAt(i);
      // A null child is skipped, so indexes without a view are ignored.
      if (v != null) {
        v.setEnabled(flag);
      }
    }
  }

  public void setItemSelectListener(OnItemSelectListener onItemSelectListener) {
    itemSelectListener = onItemSelectListener;
  }

  /**
   * Message 0 scrolls toward the far end (itemW × item count). Message 1 scrolls back to the
   * start.
   */
  private Handler scrollHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          hScrollView.smoothScrollTo(itemW * menuStrings.length, 0);
          break;
        case 1:
          hScrollView.smoothScrollTo(0, 0);
          break;
        default:
          break;
      }
    }

  };

  /**
   * Scrolls to the end after 1 second and back after 1.5 seconds.
   */
  public void doScrollAnimation() {
    scrollHandler.sendEmptyMessageDelayed(0, 1000);
    scrollHandler.sendEmptyMessageDelayed(1, 1500);
  }

  public interface OnItemSelectListener {
    /**
     * 子项目被选中回调
     * 
     * @param selectIndex
     */
    public void onItemSelect(int selectIndex);
  }


}
