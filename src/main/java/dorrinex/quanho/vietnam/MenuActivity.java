/*
 * Lists the categories with their icons and, on a tap, returns the tapped position to the caller
 * with RESULT_OK and finishes.
 */
package dorrinex.quanho.vietnam;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories screen: lists the drawer's entries and returns the chosen position.
 */
public class MenuActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("DANH MỤC");
        String[] titles = getResources().getStringArray(R.array.titles);
        TypedArray icons = getResources().obtainTypedArray(R.array.icons);
        List<RowItem> rowItems = new ArrayList<>();
        // Titles and icons are paired by index, so the two resource arrays must list their entries
        // in the same order; an icon entry that is not a resource gives -1.
        for (int i = 0; i < titles.length; i++) {
            rowItems.add(new RowItem(titles[i], icons.getResourceId(i, -1)));
        }
        // The TypedArray is recycled once every id has been read out.
        icons.recycle();
        ListView list = new ListView(this);
        list.setAdapter(new CustomAdapter(this, rowItems));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("position", position));
            finish();
        });
        setContentView(list);
    }
}
