/*
 * Stand-in for the FancyCoverFlow library's sample adapter: one ImageView of itemWidth x itemHeight
 * pixels per drawable id given to setImages.
 */
package at.technikum.mti.fancycoverflow.samples.shared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class FancyCoverFlowSampleAdapter extends BaseAdapter {
	private final int itemWidth;
	private final int itemHeight;
	private int[] images;

	public FancyCoverFlowSampleAdapter(int itemWidth, int itemHeight) {
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}

	public void setImages(int[] images) {
		this.images = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.length;
	}

	@Override
	public Integer getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(parent.getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
		}
		imageView.setImageResource(images[position]);
		return imageView;
	}
}
