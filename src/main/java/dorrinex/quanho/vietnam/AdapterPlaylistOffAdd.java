/*
 * Shows playlists stored for offline use, each a ViewBody, with any other element shown as an ad
 * slot. Rows are bound like the online playlist rows, including a creation date whose day and
 * month order follows the device language. The icon, however, is read as a file from the app's
 * cache directory. Row count is a cached size refreshed only by notifyDataSetChanged.
 */
package dorrinex.quanho.vietnam;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import dorrinex.quanho.model.ViewBody;
import dorrinex.quanho.model.ViewHolder;

public class AdapterPlaylistOffAdd extends ArrayAdapter<Object> {
    private ArrayList<Object> mListA;
    private LayoutInflater mInflater;
    private final int VIEW_TYPE_BODY = 0;
    private final int VIEW_TYPE_ADS = 1;
    Context ctx;
    /**
     * Cached row count returned by getCount; it is stale until notifyDataSetChanged runs after the
     * list changes.
     */
    private int size = 0;

    public AdapterPlaylistOffAdd(Context context, int resource, ArrayList<Object> array) {
        super(context, resource, array);
        mListA = array;
        ctx = context;
        size = mListA.size();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ViewHolder.BodyViewHolder body = null;
        if (type == VIEW_TYPE_BODY) {
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.playlist_header_add, parent, false);
                body = new ViewHolder().new BodyViewHolder();

                body.tvTitle = convertView.findViewById(R.id.tvName);
                body.imgIcon = convertView.findViewById(R.id.imgIcon);
                body.tvRow = convertView.findViewById(R.id.tvnumRowAdd);
                body.tvVisit = convertView.findViewById(R.id.tvDate);

                convertView.setTag(body);
            } else {
                body = (ViewHolder.BodyViewHolder) convertView.getTag();
            }

            String activeDate = ((ViewBody) mListA.get(position)).tvModelVisit;

            // The model's date string goes through the legacy Date(String) parser, which throws
            // IllegalArgumentException on text it cannot read.
            Date date = new Date(activeDate);
            String pattern = "MM/dd/yyyy";
            // A language code of vi selects day-first order; all other languages keep month-first.
            if (Locale.getDefault().getLanguage().contains("vi")) {
                pattern = "dd/MM/yyyy";
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String dateText = simpleDateFormat.format(date);
            body.tvVisit.setText(ctx.getResources().getString(R.string.txt_playlist_cre) + " " + dateText);
            body.tvTitle.setText(((ViewBody) mListA.get(position)).tvModelTitle);
            body.tvRow.setText(((ViewBody) mListA.get(position)).tvModelRow);
            body.tvTitle.setTag(((ViewBody) mListA.get(position)).tvModelTag);

            // Offline icons are read from the cache directory as <name>.jpg
            UnicodeString ustr = new UnicodeString();
            String imgName = ((ViewBody) mListA.get(position)).imgModelIcon;
            String imgPath = getContext().getCacheDir().getAbsolutePath() + "/";
            // The name and its extension go through UniReplace together; by Java string
            // concatenation, a null imgModelIcon becomes the text "null.jpg" before that call.
            imgPath = imgPath + ustr.UniReplace(imgName + ".jpg");
            try {
                // A file that does not exist shows the error image rather than throwing; the catch
                // covers request setup.
                Picasso.get().load(new File(imgPath)).fit().centerCrop().error(R.mipmap.ic_empty).placeholder(R.mipmap.ic_empty).into(body.imgIcon);
            } catch (Exception e) {

            }
        } else {
            if (convertView == null) {
                Log.d("Tag", "Post: " + position);
                convertView = mInflater.inflate(R.layout.ads_native_unified, parent, false);
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        if (mListA.get(position) instanceof ViewBody)
            return VIEW_TYPE_BODY;
        // Elements that are not a ViewBody, null included, get the ad type.
        return VIEW_TYPE_ADS;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mListA != null) {
            size = mListA.size();
        } else
            size = 0;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mListA == null)
            return 0;
        else
            return size;
    }

    @Override
    public int getViewTypeCount() {
        // There are two row kinds, ids 0 and 1, so ListView keeps two recycle pools and never
        // hands a playlist row's view to an ad slot.
        return 2;
    }
}
