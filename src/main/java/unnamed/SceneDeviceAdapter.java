/*
 * Adapter for a list of SceneDevice steps in a scene. Each row shows a 1-based order, the control
 * name, the device name and a delay with plus and minus buttons. Rows can be deleted, and drag
 * moves go through update. Every button edits the shared items list in place and then calls
 * notifyDataSetChanged to redraw.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelix.smart.R;

import java.util.List;

public class SceneDeviceAdapter extends BaseAdapter {

	List<SceneDevice> items;
	private Context context;
	private String logTag = "SceneModeInfoAdapter";

	/**
	 * Target index of the last move. When dragging is true, the row at this index is hidden.
	 */
	private int dragPosition = 0;
	public boolean dragging = false;

	public SceneDeviceAdapter(Context context,
			List<SceneDevice> mSceneDeviceList) {
		this.items = mSceneDeviceList;
		this.context = context;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SceneDevice getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/** 将 sours 位置的项移动到 position 位置 */
	public void update(int sours, int position) {
		dragPosition = position;
		Log.i("DraglistAdapter", "down=" + position);
		SceneDevice temp = items.get(sours);
		items.remove(sours);
		items.add(position, temp);
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row layout is inflated on every call, and convertView is not reused.
		ViewHolder mViewHolder = new ViewHolder();
		View layout = LayoutInflater.from(context).inflate(
				R.layout.scene_device_info, null);
		mViewHolder.sortText = (TextView) layout.findViewById(R.id.sort);
		mViewHolder.placeText = (TextView) layout.findViewById(R.id.place);
		mViewHolder.nameText = (TextView) layout.findViewById(R.id.name);
		mViewHolder.delayText = (TextView) layout
				.findViewById(R.id.textVersion);

		mViewHolder.addButton = (ImageView) layout.findViewById(R.id.img_add);
		mViewHolder.reduceButton = (ImageView) layout
				.findViewById(R.id.img_reduce);

		mViewHolder.addButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// position is captured when the row is built, so the listener edits the item that
				// was at that index at that time.
				int delay = items.get(position).getDelayed();
				delay++;
				items.get(position).setDelayed(delay);
				Log.i(logTag, "delay =" + delay + ",,,position =" + position);
				notifyDataSetChanged();
			}
		});
		mViewHolder.reduceButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int delay = items.get(position).getDelayed();
				// The delay never goes below 0. At 0, the minus button leaves it at 0 but still
				// redraws.
				if (delay > 0) {
					delay--;
				}
				items.get(position).setDelayed(delay);
				Log.i(logTag, "delay =" + delay + ",,,position =" + position);
				notifyDataSetChanged();
			}
		});
		mViewHolder.deleteButton = (ImageView) layout
				.findViewById(R.id.btn_delete_scene_device);
		mViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				removeItem(position);

			}
		});
		// Displayed order is 1-based: position 0 shows "1".
		mViewHolder.sortText.setText(position + 1 + "");
		mViewHolder.delayText.setText(items.get(position).getDelayed() + "");
		// The stored control name is a key that AppUtils.getString turns into display text.
		mViewHolder.nameText.setText(AppUtils.getString(context,
				items.get(position).getCtrlName()));
		mViewHolder.placeText.setText(items.get(position).getDeviceName());
		// 拖动中的项目隐藏
		if (dragPosition == position && dragging)
			layout.setVisibility(View.INVISIBLE);
		return layout;
	}

	void removeItem(int position) {

		items.remove(position);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView sortText;
		TextView nameText;
		TextView delayText;
		TextView placeText;
		ImageView addButton;
		ImageView reduceButton;
		ImageView deleteButton;
	}
}
