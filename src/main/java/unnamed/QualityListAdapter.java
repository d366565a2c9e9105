/*
 * Feeds a list of QualityGroup objects to an Android ExpandableListView. Each group row shows the
 * group name and the label of its chosen value, and each child row shows one SelectableValue with
 * a selected marker. The adapter keeps the caller's list by reference and does not copy it. The
 * owner refills that list in place and then calls notifyDataSetChanged so the rows are rebuilt
 * from the new contents.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelix.smart.R;

import java.util.List;

public class QualityListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The owner's list itself; replacing the owner's reference instead of clearing and refilling
     * it would leave this adapter showing stale data.
     */
    private List<QualityGroup> groups;
    private LayoutInflater inflater;

    public QualityListAdapter(Context context, List<QualityGroup> groups) {
        this.context = context;
        this.groups = groups;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reads the value at (groupPosition, childPosition) directly from the shared list, sets its
     * text, and puts its isSelected flag on the image view's selected state.
     */
    private void bindChildView(View view, int groupPosition, int childPosition,
            boolean isLastChild) {
        SelectableValue val = groups.get(groupPosition).getChild().get(childPosition);
        TextView valueView = (TextView) view.findViewById(R.id.list_quality_attrname_val);
        valueView.setText(val.getValueName());
        ImageView imageView = (ImageView) view.findViewById(R.id.selectedImageView);
        imageView.setSelected(val.isSelected());

    }

    /**
     * The group name gets a trailing space before it is set, and the chosen value's label goes
     * into a second text view on the same row.
     */
    private void bindGroupView(View view, int groupPosition, boolean isExpanded) {
        QualityGroup group = groups.get(groupPosition);
        TextView groupNameView = (TextView) view.findViewById(R.id.list_quality_attrname_val);
        groupNameView.setText(group.getGroupName() + " ");

        TextView groupValueView = (TextView) view.findViewById(R.id.list_quality_attrname_group);
        groupValueView.setText(group.getValueName());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChild().get(childPosition);
    }

    /**
     * Child ids repeat across groups (the first child of every group has id 0), which fits
     * hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
            ViewGroup parent) {
        // Reuses a recycled row when the list view hands one over and inflates a new one only when
        // it passes null.
        if (view == null) {
            view = inflater.inflate(R.layout.listview_quality_child, null);

        }
        bindChildView(view, groupPosition, childPosition, isLastChild);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChild().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.listview_quality_group, null);
        }
        bindGroupView(view, groupPosition, isExpanded);
        return view;
    }

    /**
     * False because the whole group list is cleared and rebuilt on every selection, so positions
     * are not tied to the same data over time.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
