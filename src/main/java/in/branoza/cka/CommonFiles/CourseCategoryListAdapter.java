/*
 * Feeds an ExpandableListView with course categories as groups and their courses as children, and
 * filters courses by title. Each row is found by position in the header list and then through the
 * child map keyed by that same category object, so both structures must hold identical instances.
 * Filtering builds fresh category and course copies. publishResults swaps the child map and the
 * header list (the map's keys, in its order) together on the UI thread, and orig keeps the
 * unfiltered map so that every filter starts from the full data.
 */
package in.branoza.cka.CommonFiles;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import in.branoza.cka.ClassProperty.cCourse;
import in.branoza.cka.ClassProperty.cCourseCategory;
import in.branoza.cka.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CourseCategoryListAdapter extends BaseExpandableListAdapter implements Filterable {
    private Context _context;
    /**
     * Group order for the list; each filter replaces it with a new list.
     */
    private ArrayList<cCourseCategory> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<cCourseCategory, ArrayList<cCourse>> _listDataChild;

    /**
     * Snapshot of the unfiltered child map. It stays null until the first filter run and is
     * assigned here only while null, so the map given to the constructor is what every filter
     * searches.
     */
    public HashMap<cCourseCategory, ArrayList<cCourse>> orig;

    public CourseCategoryListAdapter(Context context, ArrayList<cCourseCategory> listDataHeader, HashMap<cCourseCategory, ArrayList<cCourse>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Finds the category at groupPosition, looks up its course list in the child map by that
        // same object, and returns only the title, which getChildView casts back to String.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition).getCourseTitle();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they shift when a filter removes rows; hasStableIds reports
        // false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // A recycled row is reused when the list offers one; a new child layout is inflated only
        // for a null convertView.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_view_course_category_child, null);
        }

        TextView txtListChildTitle = (TextView) convertView
                .findViewById(R.id.tvCourseCategoryCourseTitle);

        TextView txtListChildId = (TextView) convertView
                .findViewById(R.id.tvCourseCategoryCourseId);

        txtListChildTitle.setText(childText);
        // The course id is written as text into its own view, so each row carries the id alongside
        // the title.
        txtListChildId.setText(Integer.toString(this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition).getCourseId()));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // get returns null for a header with no map entry and size then throws, so every header
        // must be a key of the child map.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition).getCourseCategory();
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_view_course_category, null);
        }

        TextView lblListHeaderId = (TextView) convertView
                .findViewById(R.id.tvCourseCategoryId);

        TextView lblListHeaderTitle = (TextView) convertView
                .findViewById(R.id.tvCourseCategory);
        lblListHeaderTitle.setTypeface(null, Typeface.BOLD);
        lblListHeaderTitle.setText(headerTitle);
        // Expanded headers get the light secondary background with the secondary text colour;
        // collapsed ones use the secondary text colour as background and the dark primary colour
        // for text.
        if (isExpanded) {
            lblListHeaderTitle.setBackgroundColor(_context.getResources().getColor(R.color.secondaryLightColor));
            lblListHeaderTitle.setTextColor(_context.getResources().getColor(R.color.secondaryTextColor));
        } else {
            lblListHeaderTitle.setBackgroundColor(_context.getResources().getColor(R.color.secondaryTextColor));
            lblListHeaderTitle.setTextColor(_context.getResources().getColor(R.color.primaryDarkColor));

        }
        // The category id is written as text next to the title.
        lblListHeaderId.setText(Integer.toString(this._listDataHeader.get(groupPosition).getCourseCategoryId()));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public Filter getFilter() {
        final Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Walks every category in orig and keeps courses whose lowercased title contains
                // the lowercased constraint. Example: constraint "Java" keeps "Core Java", because
                // "core java" contains "java", and a copy of its category joins the new header list.
                FilterResults newFilterResultSet = new FilterResults();
                // Keeps the order in which categories are added, which publishResults uses for
                // the header list.
                HashMap<cCourseCategory, ArrayList<cCourse>> newFilterMap = new LinkedHashMap<cCourseCategory, ArrayList<cCourse>>();
                // Taken once, before publishResults begins replacing _listDataChild with filtered
                // maps, so later filters still search the full data.
                if(orig == null){
                    orig = _listDataChild;
                }
                // A null constraint filters like an empty one and keeps every course.
                if (constraint == null) {
                    constraint = "";
                }
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        // HashMap iteration order, not the original header order, sets the order
                        // of the filtered header list.
                        for (final Map.Entry<cCourseCategory,ArrayList<cCourse>> entrySet : orig.entrySet()) {
                            final ArrayList<cCourse> list = entrySet.getValue();
                            final ArrayList<cCourse> newList =  new ArrayList<cCourse>();
                            for (final cCourse c : list) {
                                if (c.getCourseTitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                    newList.add(new cCourse(c.getCourseCategoryId(),c.getCourseId(),c.getCourseTitle()));
                                }
                            }
                            if (newList.size() > 0) {
                                // The new category object is the map key, and publishResults makes
                                // the same objects the header list, so identity lookups in getChild
                                // find its courses.
                                cCourseCategory cCourseCategoryListItem = new cCourseCategory(entrySet.getKey().getCourseCategoryId(),entrySet.getKey().getCourseCategory());
                                newFilterMap.put(cCourseCategoryListItem, newList);
                            }
                        }
                    }
                    newFilterResultSet.values = newFilterMap;
                    newFilterResultSet.count = newFilterMap.size();
                }
                return newFilterResultSet;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Installs the filtered map and its keys as the header list, on the UI thread that
                // draws the list, so with no match both are empty. A count above zero refreshes
                // the list, and zero marks the data invalid.
                _listDataChild = (HashMap<cCourseCategory, ArrayList<cCourse>>) results.values;
                _listDataHeader = new ArrayList<cCourseCategory>(_listDataChild.keySet());
                if (results.count > 0) {
                    CourseCategoryListAdapter.this.notifyDataSetChanged();
                } else {
                    CourseCategoryListAdapter.this.notifyDataSetInvalidated();
                }

            }
        };
        return filter;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

}
