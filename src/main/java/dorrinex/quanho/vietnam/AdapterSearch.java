/*
 * Backs a search results list that holds four row kinds in one Object list: ViewBody song results,
 * ViewApps app promotions, ViewBanner banners, and anything else as ad slots. getItemViewType
 * decides the kind by class, and getView inflates one layout per kind. Song and app rows reuse
 * holders stored as view tags. Song rows put their link fields and icon name into view tags as
 * well as into text, and they choose the icon URL from the link field. Row count is a cached size
 * refreshed by notifyDataSetChanged.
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
import dorrinex.quanho.model.ViewHolder;

public class AdapterSearch extends ArrayAdapter<Object> {
    private ArrayList<Object> mList;
    private LayoutInflater mInflater;
    private final int VIEW_TYPE_BODY = 0;
    private final int VIEW_TYPE_ADS = 1;
    private final int VIEW_TYPE_BANNER = 2;
    private final int VIEW_TYPE_APPS = 3;
    /**
     * Cached count; the list can change without the ListView noticing until notifyDataSetChanged
     * copies the new size.
     */
    private int size = 0;

    public AdapterSearch(Context context, int resource, ArrayList<Object> objects) {
        super(context, resource, objects);


        mList = objects;
        size = mList.size();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ViewHolder.BodyViewHolder body = null;
        ViewHolder.AppsViewHolder apps = null;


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

            body.tvTitle.setText(((ViewBody) mList.get(position)).tvModelTitle);

            body.tvVisit.setText(((ViewBody) mList.get(position)).tvModelVisit);
            body.tvTime.setText(((ViewBody) mList.get(position)).tvModelTime);
            body.tvCatName.setText(((ViewBody) mList.get(position)).tvModelCat);
            body.tvTitle.setTag(((ViewBody) mList.get(position)).tvModelTag);
            // These tags carry the item's link URL, icon name and link source on the row views, so
            // anything holding the row can read them without the list.
            body.tvVisit.setTag(((ViewBody)mList.get(position)).tvModeLinkUrl);
            body.imgIcon.setTag(((ViewBody)mList.get(position)).imgModelIcon);
            body.tvCatName.setTag(((ViewBody)mList.get(position)).tvModeLink);

            String imgUrl = "";

            // A link source of exactly "nct" means imgModelIcon is used as a full address; any
            // other value, or null, gets the fixed upload base as a prefix. For example, an icon
            // name "a.jpg" with a null source loads the base followed by "a.jpg".
            if(((ViewBody) mList.get(position)).tvModeLink != null && ((ViewBody) mList.get(position)).tvModeLink.equals("nct")){
                imgUrl = ((ViewBody) mList.get(position)).imgModelIcon;
            }else {
                imgUrl = "http://www.songs.example/data/upload/" + ((ViewBody) mList.get(position)).imgModelIcon;
            }
            // Only the "nct" branch can reach this fallback, because the prefixed form is never
            // empty; there, a null or empty icon is replaced by a fixed default picture.
            if (imgUrl == null || imgUrl.isEmpty())
                imgUrl="http://www.songs.example/data/upload/1599005326.jpg";
            try {
                Picasso.get().load(imgUrl).fit().error(R.mipmap.icon_body).placeholder(R.mipmap.ic_empty).into(body.imgIcon);
            } catch (Exception e) {

            }
            try {
                convertView.setBackgroundResource(R.drawable.customshape);
            } catch (Exception e) {

            }

        } else if (type == VIEW_TYPE_APPS) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_apps, parent, false);
                apps = new ViewHolder().new AppsViewHolder();

                apps.tvTitle = convertView.findViewById(R.id.tvAppName);
                apps.tvIntro = convertView.findViewById(R.id.tvIntro);
                apps.imgIcon = convertView.findViewById(R.id.imgAppIcon);
                apps.tvCaiDat = convertView.findViewById(R.id.tvCaidat);

                convertView.setTag(apps);
            } else {
                apps = (ViewHolder.AppsViewHolder) convertView.getTag();
            }

            apps.tvTitle.setText(((ViewApps) mList.get(position)).tvAppTitle);

            apps.tvIntro.setText(((ViewApps) mList.get(position)).tvAppIntro);
            // App rows store the app link in the title view's tag, next to the title.
            apps.tvTitle.setTag(((ViewApps) mList.get(position)).tvLink);
            apps.tvCaiDat.setText(((ViewApps) mList.get(position)).tvAppCaiDat);



            try {
                Picasso.get().load(((ViewApps) mList.get(position)).imgAppIcon).fit().error(R.mipmap.icon_body).placeholder(R.mipmap.ic_empty).into(apps.imgIcon);
            } catch (Exception e) {
                // An empty icon throws above: show the error image, not the previous item's icon.
                Picasso.get().load((String) null).placeholder(R.mipmap.icon_body).into(apps.imgIcon);

            }
            try {
                convertView.setBackgroundResource(R.drawable.customshape);
            } catch (Exception e) {

            }

        } else if (type == VIEW_TYPE_BANNER) {

            if (convertView == null) {
                // A freshly inflated banner keeps its layout's own background; only a recycled
                // banner view gets the custom shape set here.
                convertView = mInflater.inflate(R.layout.view_banner, parent, false);
            } else {

                try {
                    convertView.setBackgroundResource(R.drawable.customshape);
                } catch (Exception e) {

                }
            }

        } else {

            // Ad rows are inflated once and returned unbound, whatever the position.
            if (convertView == null) {
                Log.d("Tag", "GetCount Post: " + position);
                convertView = mInflater.inflate(R.layout.ads_native_unified, parent, false);
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked in the order ViewBody, ViewBanner, ViewApps; any other element, null included,
        // is an ad slot.
        if (mList.get(position) instanceof ViewBody)
            return VIEW_TYPE_BODY;
        if (mList.get(position) instanceof ViewBanner)
            return VIEW_TYPE_BANNER;
        if (mList.get(position) instanceof ViewApps)
            return VIEW_TYPE_APPS;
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
            return size;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the four ids 0 to 3 used above, because ListView keeps one recycle pool per
        // id and fails on ids outside that range.
        return 4;
    }
}
