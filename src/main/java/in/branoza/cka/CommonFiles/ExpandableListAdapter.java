/*
 * Feeds an ExpandableListView with chapters as groups and their topics as children. Each row is
 * found by position in the chapter list, then through the child map keyed by that chapter object.
 * Because cChapter does not override equals or hashCode, the list and the map must share the very
 * same instances. Titles and ids go into separate text views of recycled row layouts, and group
 * headers change colour with their expanded state.
 */
package in.branoza.cka.CommonFiles;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import in.branoza.cka.ClassProperty.cChapter;
import in.branoza.cka.ClassProperty.cTopic;
import in.branoza.cka.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Group order for the list; the positions the view passes in index into it.
     */
    private ArrayList<cChapter> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<cChapter, ArrayList<cTopic>> _listDataChild;

    public ExpandableListAdapter(Context context, ArrayList<cChapter> listDataHeader,
                                 HashMap<cChapter, ArrayList<cTopic>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns only the topic title; getChildView casts it back to String and fetches the id on
        // its own.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition).getTopicTitle();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are plain positions, and hasStableIds is false, so the view does not
        // rely on them across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // A topic row is inflated only when no recycled view is passed; a reused row gets both of
        // its text views overwritten below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_view_topic, null);
        }

        TextView txtListChildTitle = (TextView) convertView
                .findViewById(R.id.tvTopicTitle);

        TextView txtListChildId = (TextView) convertView
                .findViewById(R.id.tvTopicId);

        txtListChildTitle.setText(childText);
        txtListChildId.setText(Integer.toString(this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition).getTopicId()));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter missing from the child map makes get return null and size throw, so every
        // header must be a key.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition).getChapterTitle();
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_view_chapter, null);
        }
        TextView lblListHeaderId = (TextView) convertView
                .findViewById(R.id.tvChapterId);

        TextView lblListHeaderTitle = (TextView) convertView
                .findViewById(R.id.tvChapterTitle);
        lblListHeaderTitle.setTypeface(null, Typeface.BOLD);
        lblListHeaderTitle.setText(headerTitle);
        // Expanded chapters get the light secondary background with the secondary text colour;
        // collapsed ones use the secondary text colour as background and the dark primary colour
        // for text.
        if (isExpanded) {
            lblListHeaderTitle.setBackgroundColor(_context.getResources().getColor(R.color.secondaryLightColor));
            lblListHeaderTitle.setTextColor(_context.getResources().getColor(R.color.secondaryTextColor));
        } else {
            lblListHeaderTitle.setBackgroundColor(_context.getResources().getColor(R.color.secondaryTextColor));
            lblListHeaderTitle.setTextColor(_context.getResources().getColor(R.color.primaryDarkColor));

        }
        // The chapter id is written as text next to the title, so the header row carries it.
        lblListHeaderId.setText(Integer.toString(this._listDataHeader.get(groupPosition).getChapterId()));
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
}
