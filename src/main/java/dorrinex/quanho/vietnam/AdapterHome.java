/*
 * Feeds a ListView that mixes five kinds of home-screen rows held in one list of objects.
 * getItemViewType picks a row kind from each item's class, and getView inflates the matching
 * layout once, caches its child views in a holder stored as the view's tag, and on recycled views
 * only rebinds text and images. Images load through Picasso with a placeholder while loading and a
 * fallback drawable on error. The row count is cached in size and refreshed only when
 * notifyDataSetChanged runs.
 */
package dorrinex.quanho.vietnam;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import dorrinex.quanho.model.ViewApps;
import dorrinex.quanho.model.ViewBanner;
import dorrinex.quanho.model.ViewBody;
import dorrinex.quanho.model.ViewHeader;
import dorrinex.quanho.model.ViewHolder;

public class AdapterHome extends ArrayAdapter<Object> {
    private ArrayList<Object> mList;
    private LayoutInflater mInflater;
    /**
     * Type ids must stay within 0 to getViewTypeCount() minus one, because ListView uses them to
     * index its pools of recycled views.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_BODY = 1;
    private final int VIEW_TYPE_ADS = 2;
    private final int VIEW_TYPE_BANNER = 3;
    private final int VIEW_TYPE_APPS = 4;
    /**
     * Cached item count; getCount returns it instead of reading the list, so items added to or
     * removed from mList are not reflected until notifyDataSetChanged refreshes it.
     */
    private int size = 0;





    public AdapterHome(Context context, int textViewResourceId,ArrayList<Object> mList) {
        super(context, textViewResourceId,mList);
        this.mList = mList;
        size = this.mList.size();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // ListView only passes a convertView that was created for the same view type, which is why
        // each branch can trust the holder class it finds in the tag.
        final int type = getItemViewType(position);
        if (type == VIEW_TYPE_HEADER) {
            ViewHolder.HeaderViewHolder holder = null;
            // A new row builds its holder once; later binds of a recycled row skip the
            // findViewById lookups.
            if (convertView == null) {
                v = mInflater.inflate(R.layout.home_list_header, parent, false);
                holder = new ViewHolder().new HeaderViewHolder();
                holder.tvTitle = v.findViewById(R.id.tvName);
                holder.tvVisit = v.findViewById(R.id.tvArtist);
                holder.tvTime = v.findViewById(R.id.tvPlayTime);
                holder.tvCatName = v.findViewById(R.id.tvCat);
                holder.imgIcon = v.findViewById(R.id.imgIcon);
                v.setTag(holder);
            } else {
                holder = (ViewHolder.HeaderViewHolder)convertView.getTag();
            }
            holder.tvTitle.setText(((ViewHeader) mList.get(position)).tvModelTitle);
            holder.tvVisit.setText(((ViewHeader) mList.get(position)).tvModelVisit);
            holder.tvTime.setText(((ViewHeader) mList.get(position)).tvModelTime);
            holder.tvCatName.setText(((ViewHeader) mList.get(position)).tvModelCat);
            // The item's icon name is appended to a fixed upload path; fit() sizes the image to
            // the ImageView, ic_empty shows while loading and icon_header if the load fails.
            Picasso.get().load("http://www.media-files.example/data/upload/" + ((ViewHeader) mList.get(position)).imgModelIcon).fit().error(R.mipmap.icon_header).placeholder(R.mipmap.ic_empty).into(holder.imgIcon);
            // The title view's tag carries tvModelTag, kept apart from the text shown.
            holder.tvTitle.setTag(((ViewHeader) mList.get(position)).tvModelTag);
            try {
                v.setBackgroundResource(R.drawable.customshape);
            } catch (Exception ex) {
            }
        }

        if (type == VIEW_TYPE_BODY) {
            ViewHolder.BodyViewHolder holder = null;
            if (v == null) {
                v = mInflater.inflate(R.layout.home_list, parent, false);
                holder = new ViewHolder().new BodyViewHolder();
                holder.tvTitle = v.findViewById(R.id.tvName);
                holder.tvVisit = v.findViewById(R.id.tvArtist);
                holder.tvTime = v.findViewById(R.id.tvPlayTime);
                holder.tvCatName = v.findViewById(R.id.tvCat);
                holder.imgIcon = v.findViewById(R.id.imgIcon);
                v.setTag(holder);
            } else {
                holder = (ViewHolder.BodyViewHolder)v.getTag();
            }
            holder.tvTitle.setText(((ViewBody) mList.get(position)).tvModelTitle);
            holder.tvVisit.setText(((ViewBody) mList.get(position)).tvModelVisit);
            holder.tvTime.setText(((ViewBody) mList.get(position)).tvModelTime);
            holder.tvCatName.setText(((ViewBody) mList.get(position)).tvModelCat);
            try {
                Picasso.get().load("http://www.media-files.example/data/upload/" + ((ViewBody) mList.get(position)).imgModelIcon).fit().error(R.mipmap.icon_body).placeholder(R.mipmap.ic_empty).into(holder.imgIcon);
            } catch (Exception ex) {

            }
            holder.tvTitle.setTag(((ViewBody) mList.get(position)).tvModelTag);
            try {
                v.setBackgroundResource(R.drawable.customshape);
            } catch (Exception ex) {
            }
        }
        // Ad rows get only a bare ads_native_unified layout here; a recycled ad view is returned
        // untouched, with no content bound by this adapter.
        if(type == VIEW_TYPE_ADS){
            if(v == null) {
                Log.d("Tag", "Post: " + position);
                v = mInflater.inflate(R.layout.ads_native_unified, parent, false);
            }
        }
        if (type == VIEW_TYPE_APPS) {
            ViewHolder.AppsViewHolder holder = null;
            if (v == null){
                v = mInflater.inflate(R.layout.view_apps, parent, false);
                holder = new ViewHolder().new AppsViewHolder();
                holder.tvTitle = v.findViewById(R.id.tvAppName);
                holder.tvIntro = v.findViewById(R.id.tvIntro);
                holder.imgIcon = v.findViewById(R.id.imgAppIcon);
                holder.tvCaiDat = v.findViewById(R.id.tvCaidat);
                v.setTag(holder);
            } else {
                holder = (ViewHolder.AppsViewHolder)v.getTag();
            }

            holder.tvTitle.setText(((ViewApps) mList.get(position)).tvAppTitle);
            holder.tvIntro.setText(((ViewApps) mList.get(position)).tvAppIntro);
            holder.tvTitle.setTag(((ViewApps) mList.get(position)).tvLink);
            holder.tvCaiDat.setText(((ViewApps) mList.get(position)).tvAppCaiDat);
            try {
                // Unlike header and body rows, app icons load from imgAppIcon as a complete
                // address, with no upload path in front.
                Picasso.get().load(((ViewApps) mList.get(position)).imgAppIcon).fit().error(R.mipmap.icon_body).placeholder(R.mipmap.ic_empty).into(holder.imgIcon);
            } catch (Exception ex) {

            }
            try {
                v.setBackgroundResource(R.drawable.customshape);
            } catch (Exception ex) {
            }
        }else{
            // This test sits in the else of the apps branch, so it runs for every non-app type but
            // acts only on banners.
            if (type == VIEW_TYPE_BANNER) {
                if (v == null)
                    v = mInflater.inflate(R.layout.view_banner, parent, false);
                else {
                    try {
                        v.setBackgroundResource(R.drawable.customshape);
                    } catch (Exception ex) {
                    }
                }
            }
        }


        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks classes in a fixed order; any other item, including null since instanceof is
        // false for null, becomes an ad row. Example: a ViewBanner at position 4 yields 3.
        if (mList.get(position) instanceof ViewHeader) {
            return VIEW_TYPE_HEADER;
        } else if (mList.get(position) instanceof ViewBody) {
            return VIEW_TYPE_BODY;
        } else if (mList.get(position) instanceof ViewApps) {
            return VIEW_TYPE_APPS;
        } else if (mList.get(position) instanceof ViewBanner) {
            return VIEW_TYPE_BANNER;
        }else {
            return VIEW_TYPE_ADS;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct ids above, 0 through 4.
        return 5;
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache is refreshed before super notifies observers, because the ListView asks
        // getCount for the new size during that notification. Example: after three items are added
        // to a ten-item list, getCount returns 10 until this runs, then 13.
        size = mList.size();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : size;
    }
}
