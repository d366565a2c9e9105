/*
 * Feeds a grid with one text view per label and looks nothing up until a view is drawn. Position,
 * ID and list index are all the same number, and the array is used as given, not copied here.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratelix.smart.R;

/**
 * Adapter of a grid of text labels. With labelsAreNames the labels are resource names and the
 * text shown is looked up with AppUtils.getString; otherwise they are shown as they are.
 * getItem returns the label itself.
 */
public class LabelGridAdapter extends BaseAdapter {

	private Context context;
	private String[] labels;
	private boolean labelsAreNames;

	public LabelGridAdapter(Context context, String[] labels, boolean labelsAreNames) {
		this.context = context;
		this.labels = labels;
		this.labelsAreNames = labelsAreNames;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public String getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with the parent and false gives the view the grid's layout parameters without
		// attaching it.
		TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
		if (labelsAreNames) {
			// The label is treated as a resource name, and AppUtils.getString returns its text.
			view.setText(AppUtils.getString(context, labels[position]));
		} else {
			view.setText(labels[position]);
		}
		return view;
	}
}
