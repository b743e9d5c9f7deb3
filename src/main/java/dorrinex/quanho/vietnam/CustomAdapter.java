/*
 * Binds each drawer RowItem to a row of drawer_list_item, setting its title text and its icon from
 * a drawable resource id.
 */
package dorrinex.quanho.vietnam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Drawer rows: an icon and a title.
 */
public class CustomAdapter extends ArrayAdapter<RowItem> {

    public CustomAdapter(Context context, List<RowItem> items) {
        super(context, R.layout.drawer_list_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no recycled row; a reused row is rebound below, so it
        // never keeps another item's title or icon.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
        }
        RowItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
        return convertView;
    }
}
