/*
 * Feeds a ListView of local song rows mixed with ad rows. getItemViewType treats ViewOff items as
 * songs and everything else as ads; getView inflates each layout once and reuses recycled views
 * through a holder kept in the tag. Each song row binds title, date and a file-based icon, and its
 * options area opens the ListView's context menu for that row. The row count is cached and
 * refreshed only by notifyDataSetChanged.
 */
package dorrinex.quanho.vietnam;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import dorrinex.quanho.model.ViewHolder;
import dorrinex.quanho.model.ViewOff;

public class AdapterOff extends ArrayAdapter<Object> {
    private ArrayList<Object> mListArray;
    private LayoutInflater mInflater;
    private final int VIEW_TYPE_OFF = 0;
    private final int VIEW_TYPE_ADS = 1;
    private int size = 0;
    /**
     * Kept so a tap on a row's options area can open this list's context menu.
     */
    private ListView mListView;

    public AdapterOff(Context context, int textViewResourceId,ArrayList<Object> mList, ListView mListView) {
        super(context, textViewResourceId, mList);
        this.mListArray = mList;
        size = this.mListArray.size();
        this.mListView = mListView;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final int type = getItemViewType(position);
        if (type == VIEW_TYPE_OFF) {
                ViewHolder.OffViewHolder holder = null;
                if (convertView == null) {
                    v = mInflater.inflate(R.layout.taive_list_nhac, parent, false);
                    holder = new ViewHolder().new OffViewHolder();
                    holder.tvTitle = v.findViewById(R.id.tvName);
                    holder.tvDate = v.findViewById(R.id.tvDate);
                    holder.imgIcon = v.findViewById(R.id.imgIcon);
                    v.setTag(holder);
                } else {
                    holder = (ViewHolder.OffViewHolder) convertView.getTag();
                }
                holder.tvTitle.setText(((ViewOff) mListArray.get(position)).songTitle);
                // The song's path travels on the title view as its tag, not as visible text.
                holder.tvTitle.setTag(((ViewOff) mListArray.get(position)).songPath);
                holder.tvDate.setText(((ViewOff) mListArray.get(position)).songDate);
                try {
                    // The icon is a local file path; a null songIcon makes new File throw
                    // NullPointerException, which is caught and logged so binding of the row
                    // carries on.
                    Picasso.get().load(new File(((ViewOff) mListArray.get(position)).songIcon)).fit().error(R.mipmap.icon_header).placeholder(R.mipmap.ic_empty).into(holder.imgIcon);
                } catch (Exception e) {
                    Log.d("Tag", "GetCount Post: " + e);
                }

                LinearLayout linOpt = v.findViewById(R.id.linOpt);
                // The listener is set again on every bind, replacing the one from the view's
                // previous row; the ListView works out which row holds the tapped view and opens
                // the context menu for it.
                linOpt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListView.showContextMenuForChild(view);
                    }
                });
                try {
                    v.setBackgroundResource(R.drawable.customshape);
                } catch (Exception ex) {
                }
        } else {
            // Ad rows only inflate a bare layout; a recycled ad view comes back unchanged.
            if (v == null) {
                Log.d("Tag", "GetCount Post: " + position);
                v = mInflater.inflate(R.layout.ads_native_unified, parent, false);
            }
        }
        return v;
    }

    @Override
    public int getItemViewType(int position) {
        if (mListArray.get(position) instanceof ViewOff) {
            return VIEW_TYPE_OFF;
        } else {
            return VIEW_TYPE_ADS;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshed before super notifies, so the ListView reads the new count during the
        // notification.
        size = mListArray.size();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListArray == null ? 0 : size;
    }
}
