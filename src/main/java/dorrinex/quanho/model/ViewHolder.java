/*
 * Holds the text and image views of four row kinds: header, body, promoted app and downloaded
 * song.
 */
package dorrinex.quanho.model;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row view holders of the list adapters.
 */
public class ViewHolder {
    /**
     * These are inner, non-static classes, so each instance needs an enclosing ViewHolder, as in
     * new ViewHolder().new HeaderViewHolder().
     */
    public class HeaderViewHolder {
        public TextView tvTitle, tvVisit, tvTime, tvCatName;
        public ImageView imgIcon;
    }

    public class BodyViewHolder {
        public TextView tvTitle, tvVisit, tvTime, tvCatName, tvRow;
        public ImageView imgIcon;
    }

    public class AppsViewHolder {
        public TextView tvTitle, tvIntro, tvCaiDat;
        public ImageView imgIcon;
    }

    public class OffViewHolder {
        public TextView tvTitle, tvDate;
        public ImageView imgIcon;
    }
}
