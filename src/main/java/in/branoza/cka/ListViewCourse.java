/*
 * Renders each course row by inflating the course row layout when no view is recycled and filling
 * in its id and title from the row's map, using the list and activity held by the parent adapter.
 */
package in.branoza.cka;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.branoza.cka.CommonFiles.DBData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The course list of CourseActivity: ListViewPopularCourse's selection and filter, with rows that
 * carry tvCourseId and tvCourseTitle.
 */
public class ListViewCourse extends ListViewPopularCourse {

    public ListViewCourse(Activity activity, ArrayList<HashMap<String, String>> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as it is and only its two texts are rewritten, so anything set
        // on a row here must be set for every row.
        if (convertView == null) {
            v = activity.getLayoutInflater().inflate(R.layout.list_view_course, null);
        }
        // A missing key gives null, which setText shows as empty text.
        HashMap<String, String> map = list.get(position);
        ((TextView) v.findViewById(R.id.tvCourseId)).setText(map.get(DBData.COURSE_COLUMN_COURSE_ID));
        ((TextView) v.findViewById(R.id.tvCourseTitle)).setText(map.get(DBData.COURSE_COLUMN_COURSE_TITLE));
        return v;
    }
}
