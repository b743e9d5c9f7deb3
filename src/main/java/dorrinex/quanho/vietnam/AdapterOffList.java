/*
 * Feeds a ListView with offline song rows and ad slots, both taken from one shared list of
 * Objects. getItemViewType picks the row kind by checking whether an element is a ViewOff. getView
 * then inflates or recycles the matching layout: song rows are filled from the ViewOff fields, and
 * ad rows stay a bare inflated layout. getCount reports a size cached in the constructor and
 * refreshed only by notifyDataSetChanged, so callers must call that after changing the list.
 */
package dorrinex.quanho.vietnam;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import dorrinex.quanho.model.ViewHolder;
import dorrinex.quanho.model.ViewOff;

public class AdapterOffList extends ArrayAdapter<Object> {
    private ArrayList<Object> mListArray;
    private LayoutInflater mInflater;
    private final int VIEW_TYPE_OFF = 0;
    private final int VIEW_TYPE_ADS = 1;
    /**
     * Row count returned by getCount; it keeps its old value when the list changes until
     * notifyDataSetChanged runs.
     */
    private int size = 0;

    public AdapterOffList(Context context, int resource, ArrayList<Object> array, ListView listView) {
        super(context, resource, array);
        mListArray = array;
        size = mListArray.size();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing the holder depends on convertView coming from the same view type, which ListView
        // guarantees because getViewTypeCount declares both kinds.
        int type = getItemViewType(position);
        ViewHolder.OffViewHolder body = null;
        if (type == VIEW_TYPE_OFF) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.taive_playlist_nhac, parent, false);
                body = new ViewHolder().new OffViewHolder();

                body.tvTitle = convertView.findViewById(R.id.tvName);
                body.tvDate = convertView.findViewById(R.id.tvDate);
                body.imgIcon = convertView.findViewById(R.id.imgIcon);

                convertView.setTag(body);
            } else {
                body = (ViewHolder.OffViewHolder) convertView.getTag();
            }

            body.tvTitle.setText(((ViewOff) mListArray.get(position)).songTitle);
            // The song path rides on the title view's tag, so code holding the row can read it
            // back without going through the list.
            body.tvTitle.setTag(((ViewOff) mListArray.get(position)).songPath);
            body.tvDate.setText(((ViewOff) mListArray.get(position)).songDate);

            try {
                // A null songIcon makes new File throw, and the catch logs it; a missing or
                // unreadable file shows the error image instead.
                Picasso.get().load(new File(((ViewOff) mListArray.get(position)).songIcon)).fit().error(R.mipmap.icon_header).placeholder(R.mipmap.icon_emty).into(body.imgIcon);
            } catch (Exception e) {
                Log.d("Tag", "GetCount Post: " + e);
            }
            try {
                convertView.setBackgroundResource(R.drawable.customshape);
            } catch (Exception e) {

            }

        } else {
            if (convertView == null) {
                Log.d("Tag", "GetCount Post: " + position);
                convertView = mInflater.inflate(R.layout.ads_native_unified, parent, false);
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a ViewOff, null included, is treated as an ad slot.
        if (mListArray.get(position) instanceof ViewOff)
            return VIEW_TYPE_OFF;

        return VIEW_TYPE_ADS;
    }

    @Override
    public void notifyDataSetChanged() {
        size = mListArray.size();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mListArray == null)
            return 0;
        else
            return size;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
