/*
 * Lists user playlists, each a ViewBody, and shows any other element of the shared list as an ad
 * slot. getView binds a playlist row with its title, its row text and a creation date formatted
 * for the device language. It loads the icon from the model's icon string when one is set. As in
 * the other adapters, the row count is a cached size that only notifyDataSetChanged refreshes, and
 * this adapter also tolerates a null list there.
 */
package dorrinex.quanho.vietnam;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import dorrinex.quanho.model.ViewBody;
import dorrinex.quanho.model.ViewHolder;

public class AdapterPlaylistAdd extends ArrayAdapter<Object> {
    private ArrayList<Object> mListA;
    private LayoutInflater mInflater;
    private final int VIEW_TYPE_BODY = 0;
    private final int VIEW_TYPE_ADS = 1;
    /**
     * Kept to look up the localized caption placed before the creation date.
     */
    Context ctx;
    private int size = 0;

    public AdapterPlaylistAdd(Context context, int resource, ArrayList<Object> array) {
        super(context, resource, array);
        mListA = array;
        size = mListA.size();
        ctx = context;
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

            // tvModelVisit must be a string the legacy Date(String) parser accepts; otherwise the
            // constructor throws IllegalArgumentException and the row cannot be drawn.
            String activeDate = ((ViewBody)mListA.get(position)).tvModelVisit;

            Date date = new Date(activeDate);
            String pattern = "MM/dd/yyyy";
            // Only the language code is checked, so a Vietnamese locale shows the day first and
            // every other language shows the month first; the fifth day of the third month prints
            // as 05/03 or 03/05.
            if(Locale.getDefault().getLanguage().contains("vi")){
                pattern = "dd/MM/yyyy";
            }
            // The formatter uses the default locale and time zone, so the printed day follows the
            // device's zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String dateText = simpleDateFormat.format(date);
            body.tvVisit.setText(ctx.getResources().getString(R.string.txt_playlist_cre) + " " + dateText);
            body.tvTitle.setText(((ViewBody) mListA.get(position)).tvModelTitle);

            body.tvRow.setText(((ViewBody) mListA.get(position)).tvModelRow);
            body.tvTitle.setTag(((ViewBody) mListA.get(position)).tvModelTag);

            String sIcon = ((ViewBody) mListA.get(position)).imgModelIcon;
            // An empty or null icon shows the empty picture, so a recycled row does not keep the
            // previous row's.
            if (sIcon != null && !sIcon.isEmpty()) {
                // fit waits for the view's measured size before resizing, and centerCrop fills the
                // view and trims the overflow.
                Picasso.get().load(sIcon).fit().centerCrop().error(R.mipmap.ic_empty).placeholder(R.mipmap.ic_empty).into(body.imgIcon);
            } else {
                Picasso.get().load((String) null).placeholder(R.mipmap.ic_empty).into(body.imgIcon);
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
        return VIEW_TYPE_ADS;
    }

    @Override
    public void notifyDataSetChanged() {
        // A null list yields a count of zero instead of failing on size().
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
        return 2;
    }
}
