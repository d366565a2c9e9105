/*
 * Splits one shared tile list into grid pages of fifteen and maps each grid position to a list
 * index by adding page * 15. Dragging a tile calls exchange, which first has the current product
 * store the swap and then swaps the two list entries. Every adapter built on the same list
 * therefore sees the new order.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratelix.smart.R;

import java.util.List;

/**
 * Adapter of one grid page: shows items [page * 15, page * 15 + 14] of the shared tile list, each
 * as its icon over its name. Blank tiles (type 0) show nothing.
 */
public class DeviceGridAdapter extends BaseAdapter {

	private static final int itemsPerPage = 15;

	private Context context;
	private List<MenuItem> items;
	private int page;

	public DeviceGridAdapter(Context context, List<MenuItem> items, int page) {
		this.context = context;
		this.items = items;
		this.page = page;
	}

	@Override
	public int getCount() {
		// Items left from this page onward, capped at a full page. With 20 items, page 0 shows 15,
		// page 1 shows 5, and page 2 gets -10, which becomes 0.
		int count = items.size() - page * itemsPerPage;
		if (count > itemsPerPage) {
			count = itemsPerPage;
		}
		return count < 0 ? 0 : count;
	}

	@Override
	public MenuItem getItem(int position) {
		return items.get(page * itemsPerPage + position);
	}

	@Override
	public long getItemId(int position) {
		return page * itemsPerPage + position;
	}

	/**
	 * Swaps two tiles of this page and stores the new order.
	 */
	public void exchange(int from, int to) {
		// from and to are positions on this page and become list indexes here: on page 2, from 3
		// to 7 swaps items 33 and 37.
		int start = page * itemsPerPage + from;
		int end = page * itemsPerPage + to;
		if (start == end) {
			return;
		}
		// The stored order is updated before the in-memory list, using the same two absolute
		// indexes.
		ProviderRouter.createProduct(AppUtils.currentProduct).updateLocalInfo(start, end);
		MenuItem item = items.get(start);
		items.set(start, items.get(end));
		items.set(end, item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.area_item, null);
		TextView textView = (TextView) view.findViewById(R.id.textVersion);
		MenuItem item = getItem(position);
		Drawable icon = AppUtils.getDrawable(context, item.getIconName());
		textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		textView.setText(item.getName());
		return view;
	}
}
