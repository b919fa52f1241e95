/*
 * ImageView that records where its image comes from: a network URL or a local file path, plus an
 * image id. The setters keep exactly one source string set and clear the other to "". Every bitmap
 * set on it is shown with CENTER_CROP.
 */
package com.milelio.imarry2.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyItemImageView extends ImageView {
  /**
   * A new view counts as a network image until setLocalImage is called.
   */
  public int type = TYPE_NET;
  public static final int TYPE_NET = 1;
  public static final int TYPE_LOCAL = 2;
  public String fileUrl;
  public String filePath;
  public String img_id;

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    // The scale type is reapplied after each bitmap, so CENTER_CROP holds whatever scale type was
    // set before.
    setScaleType(ImageView.ScaleType.CENTER_CROP);
  }

  public MyItemImageView(Context context) {
    super(context);
  }

  public MyItemImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyItemImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setLocalImage(String path) {
    type = TYPE_LOCAL;
    filePath = path;
    fileUrl = "";
  }

  public void setNetImage(String url) {
    type = TYPE_NET;
    filePath = "";
    fileUrl = url;
  }

  public void setImageId(String img_id) {
    this.img_id = img_id;
  }


  @Override
  public String toString() {
    return "type：" + type + "；fileUrl：" + fileUrl + "；filePath：" + filePath + "；img_id："
        + img_id + "；；";
  }

  

}
