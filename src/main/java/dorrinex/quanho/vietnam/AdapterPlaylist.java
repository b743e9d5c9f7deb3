/*
 * Builds a ListView of playlist entries from a shared Object list in which each element is a
 * ViewHeader, a ViewBody, or anything else shown as an ad slot. getItemViewType maps the element's
 * class to one of three type ids. getView inflates the matching layout once per recycled view and
 * caches its child views in a holder stored as the view's tag. Header and body rows are filled
 * from the model's fields and load their icon by appending the model's image name to a fixed
 * upload URL. The count comes from a cached size that only the constructor and
 * notifyDataSetChanged update.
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

import dorrinex.quanho.model.ViewBody;
import dorrinex.quanho.model.ViewHeader;
import dorrinex.quanho.model.ViewHolder;

public class AdapterPlaylist extends ArrayAdapter<Object> {
    private ArrayList<Object> mList;
    private LayoutInflater mInflater;
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_BODY = 1;
    private final int VIEW_TYPE_ADS = 2;
    /**
     * Cached row count returned by getCount, so adding to mList stays invisible to the ListView
     * until notifyDataSetChanged copies the new size.
     */
    private int size = 0;
    public AdapterPlaylist(Context context, int resource, ArrayList<Object> objects) {
        super(context, resource, objects);

        mList = objects;
        size = mList.size();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ViewHolder.HeaderViewHolder header;
        ViewHolder.BodyViewHolder body;

        if (type == VIEW_TYPE_HEADER) {

            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.home_list_header, parent, false);
                // ViewHolder's holders are inner classes, so each new row needs an outer
                // ViewHolder instance to create one.
                header = new ViewHolder().new HeaderViewHolder();

                header.tvTitle = convertView.findViewById(R.id.tvName);
                header.tvVisit = convertView.findViewById(R.id.tvArtist);
                header.tvTime = convertView.findViewById(R.id.tvPlayTime);
                header.tvCatName = convertView.findViewById(R.id.tvCat);
                header.imgIcon = convertView.findViewById(R.id.imgIcon);
                convertView.setTag(header);

            } else {
                header = (ViewHolder.HeaderViewHolder) convertView.getTag();
            }


            header.tvTitle.setText(((ViewHeader)mList.get(position)).tvModelTitle);
            header.tvVisit.setText(((ViewHeader)mList.get(position)).tvModelVisit);
            header.tvTime.setText(((ViewHeader)mList.get(position)).tvModelTime);
            header.tvCatName.setText(((ViewHeader)mList.get(position)).tvModelCat);
            try {
                // A download that fails shows the error drawable; the catch covers exceptions
                // thrown while the request is being set up.
                Picasso.get().load("http://www.songs.example/data/upload/"+((ViewHeader)mList.get(position)).imgModelIcon).fit().error(R.mipmap.icon_header).placeholder(R.mipmap.ic_empty).into(header.imgIcon);
            } catch (Exception e) {

            }
            // The tag holds the model's tvModelTag, so the row view carries it alongside the
            // title.
            header.tvTitle.setTag(((ViewHeader)mList.get(position)).tvModelTag);
            try {
                convertView.setBackgroundResource(R.drawable.customshape);
            } catch (Exception e) {

            }
        }

        // This test is a separate if, not else-if, so a header row also reaches the else branch
        // below; that branch leaves it alone because convertView is no longer null by then.
        if (type == VIEW_TYPE_BODY) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_list, parent, false);
                body = new ViewHolder().new BodyViewHolder();

                body.tvTitle = convertView.findViewById(R.id.tvName);
                body.tvVisit = convertView.findViewById(R.id.tvArtist);
                body.tvTime = convertView.findViewById(R.id.tvPlayTime);
                body.tvCatName = convertView.findViewById(R.id.tvCat);
                body.imgIcon = convertView.findViewById(R.id.imgIcon);

                convertView.setTag(body);
            } else {
                body = (ViewHolder.BodyViewHolder) convertView.getTag();
            }

            body.tvTitle.setText(((ViewBody)mList.get(position)).tvModelTitle);

            body.tvVisit.setText(((ViewBody)mList.get(position)).tvModelVisit);
            body.tvTime.setText(((ViewBody)mList.get(position)).tvModelTime);
            body.tvCatName.setText(((ViewBody)mList.get(position)).tvModelCat);


            try {
                Picasso.get().load("http://www.songs.example/data/upload/"+((ViewBody)mList.get(position)).imgModelIcon).fit().error(R.mipmap.icon_body).placeholder(R.mipmap.ic_empty).into(body.imgIcon);
            } catch (Exception e) {

            }
            body.tvTitle.setTag(((ViewBody)mList.get(position)).tvModelTag);
            try {
                convertView.setBackgroundResource(R.drawable.customshape);
            } catch (Exception e) {

            }

        } else {
            // Ad rows are only inflated, never bound, so a recycled ad view is returned as it is.
            if (convertView == null) {
                Log.d("Tag", "Post: " + position);
                convertView = mInflater.inflate(R.layout.ads_native_unified, parent, false);
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is neither a ViewHeader nor a ViewBody, null included, gets the ad
        // type.
        if (mList.get(position) instanceof ViewHeader)
            return VIEW_TYPE_HEADER;
        if (mList.get(position) instanceof ViewBody)
            return VIEW_TYPE_BODY;
        return VIEW_TYPE_ADS;
    }

    @Override
    public void notifyDataSetChanged() {
            size = mList.size();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mList == null)
            return 0;
        else
        return size ;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct ids getItemViewType returns (0, 1 and 2), because
        // ListView keeps one recycle pool per id and fails on ids outside that range.
        return 3;
    }
}
