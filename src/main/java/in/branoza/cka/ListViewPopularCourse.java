/*
 * Adapts a list of course maps to rows that show each course's id and title, and filters them by a
 * search text. The first filter run saves the full list in orig. Every later run searches orig and
 * replaces list with the matches. As a result, getCount, getItem and getView show only the
 * filtered rows, while getItemId still gives each row's index in the full list.
 */
package in.branoza.cka;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import in.branoza.cka.CommonFiles.DBData;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewPopularCourse extends BaseAdapter implements Filterable {
    Activity activity;
    ArrayList<HashMap<String, String>> list;
    public ArrayList<HashMap<String, String>> orig = null;
    int selectedItem = -1;

    public void setSelectedItem(int selectedPosition) {
        this.selectedItem = selectedPosition;
    }

    public ListViewPopularCourse() {

    }

    public ListViewPopularCourse(Activity activity, ArrayList<HashMap<String, String>> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    /**
     * Before any filtering, orig is null and the id is the position. After filtering, the row's
     * map is looked up in orig by equality. For example, if a filter leaves only the third of
     * three courses, position 0 gets id 2.
     */
    @Override
    public long getItemId(int position) {
        if (this.orig != null) {
            return this.orig.indexOf(this.list.get(position));
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        LayoutInflater inflater = activity.getLayoutInflater();
        if (convertView == null) {
            v = inflater.inflate(R.layout.list_view_popular_course, null);
        }
        TextView tvId = (TextView) v.findViewById(R.id.lblPopularCourseId);
        TextView tvTitle = (TextView) v.findViewById(R.id.lblPopularCourseTitle);

        HashMap<String, String> map = list.get(position);
        tvId.setText(map.get(DBData.COURSE_COLUMN_COURSE_ID));
        tvTitle.setText(map.get(DBData.COURSE_COLUMN_COURSE_TITLE));

        return v;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                ArrayList<HashMap<String, String>> filterList = new ArrayList<HashMap<String, String>>();
                // orig is set only once, so later filters search the full list and not the
                // previous result.
                if (orig == null)
                    orig = list;
                // A null constraint filters like an empty one and keeps every course.
                if (constraint == null)
                    constraint = "";

                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (HashMap<String, String> map : orig) {

                            // The match runs on the map's whole toString text, keys included,
                            // lowercased on both sides. An empty constraint is contained in every
                            // string and keeps all rows; an empty orig gives zero results.
                            if (map.toString()
                                    .toLowerCase()
                                    .contains(constraint.toString().toLowerCase())) {
                                filterList.add(map);
                            }
                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // This runs on the main thread with the new list. Zero matches invalidate the data
                // set instead of reporting a change.
                list = (ArrayList<HashMap<String, String>>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
