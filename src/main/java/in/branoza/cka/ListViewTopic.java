/*
 * Adapts a list of topic maps to rows showing each topic's id and title. It paints the row at
 * selectedItemTopic with a highlight color when the stored chapter index matches the stored
 * selected chapter. setSelectedItem only records the position, and the highlight appears the next
 * time rows are drawn.
 */
package in.branoza.cka;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.branoza.cka.CommonFiles.DBData;
import in.branoza.cka.CommonFiles.ShrdPref;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewTopic extends BaseAdapter {

    Activity activity;
    ArrayList<HashMap<String, String>> list;
    int selectedItemTopic = -1;


    public void setSelectedItem(int selectedPosition) {
        this.selectedItemTopic = selectedPosition;
    }

    public ListViewTopic(Activity activity, ArrayList<HashMap<String, String>> list) {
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

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        LayoutInflater inflator = activity.getLayoutInflater();
        if (convertView == null) {
            v = inflator.inflate(R.layout.list_view_topic, null);
        }

        TextView tvId = (TextView) v.findViewById(R.id.tvTopicId);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTopicTitle);

        // highlightItem runs on each bind, and its white branch resets recycled rows that were
        // highlighted before.
        highlightItem(position, v);

        HashMap<String, String> map = list.get(position);
        tvId.setText(map.get(DBData.TOPIC_COLUMN_TOPIC_ID));
        tvTitle.setText(map.get(DBData.TOPIC_COLUMN_TOPIC_TITLE));

        return v;
    }

    private void highlightItem(int position, View v) {
        int chapterIndex = ShrdPref.getValueByStatic(ShrdPref.iChapterIndex);
        int chapterSelected = ShrdPref.getValueByStatic(ShrdPref.iChapterSelected);

        // The position alone is not enough. Topic position 2 is highlighted only while the chapter
        // index read from ShrdPref equals the selected chapter, so the same row in another
        // chapter's list stays white.
        if (position == selectedItemTopic && chapterIndex == chapterSelected) {
            Log.d("ChapterIndex", String.valueOf(chapterIndex));
            Log.d("ChapterSelected", String.valueOf(chapterSelected));
            v.setBackgroundColor(Color.parseColor("#ffe9ff0c"));
        } else
            v.setBackgroundColor(Color.WHITE);
    }

}
