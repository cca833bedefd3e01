/*
 * Renders list rows of an icon and a text label taken from a DataModel array, one row per
 * position.
 */
package in.branoza.cka.CommonFiles;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.branoza.cka.ClassProperty.DataModel;
import in.branoza.cka.R;

public class DrawerItemCustomAdapter extends ArrayAdapter<DataModel> {

    Context mContext;
    int layoutResourceId;
    DataModel data[] = null;

    public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, DataModel[] data) {

        super(mContext, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // Inflates a fresh row on every call and ignores the recycled convertView; the cast
            // requires mContext to be an Activity.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(layoutResourceId, parent, false);

            ImageView imageViewIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            TextView textViewName = (TextView) convertView.findViewById(R.id.textViewName);

            DataModel item = data[position];


            // item.icon is used as a drawable resource id and item.name as the label.
            imageViewIcon.setImageResource(item.icon);
            textViewName.setText(item.name);
        } catch (Exception e) {
            // Failures are only logged; the method then returns whatever convertView holds, which
            // is still the passed-in view if inflation itself failed.
            Log.i("Exception ", String.valueOf(e.getMessage()));
        }
        return convertView;

    }

}
