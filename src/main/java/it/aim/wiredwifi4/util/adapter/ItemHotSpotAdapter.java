/*
 * Binds a list of ItemHotSpot items to rows inflated from a single layout resource. Each row keeps
 * an ItemHotSpotViewCache in its tag, so a recycled row reuses child views it has already looked
 * up. getView reuses or creates a row, then copies the item's display title, distance text and
 * four image ids into those child views. It applies the shared typeface to both text views.
 */
package it.aim.wiredwifi4.util.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ItemHotSpotAdapter extends ArrayAdapter<ItemHotSpot> {

    private int resource;
    private LayoutInflater inflater;
    /**
     * Public and read on every getView call, so a new typeface affects rows bound after the
     * change.
     */
    public Typeface font;

    public ItemHotSpotAdapter(Context context, int resourceId,
                              List<ItemHotSpot> objects, Typeface font) {
        super(context, resourceId, objects);

        this.resource = resourceId;

        // Created once from the constructor's context and reused for every inflation.
        inflater = LayoutInflater.from(context);

        this.font = font;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout itemHotSpotView;
        ItemHotSpotViewCache itemHotSpotViewCache;
        ItemHotSpot item = getItem(position);
        TextView distanzaText;
        TextView titoloText;

        // Only new rows get a fresh cache; setTag ties it to the row so later reuse of this view
        // finds it.
        if (convertView == null) {
            itemHotSpotView = (RelativeLayout) inflater.inflate(resource,
                    null);

            itemHotSpotViewCache = new ItemHotSpotViewCache(itemHotSpotView);
            itemHotSpotView.setTag(itemHotSpotViewCache);
        } else {
            // Expects convertView to be a row built by this adapter, with a RelativeLayout root
            // and a cache tag; any other view fails the cast.
            itemHotSpotView = (RelativeLayout) convertView;
            itemHotSpotViewCache = (ItemHotSpotViewCache) itemHotSpotView
                    .getTag();
        }

        // Every field is set on each call, because a recycled row still shows the values of the
        // item it last displayed.
        titoloText = itemHotSpotViewCache.getTitoloText();
        titoloText.setText(item.getTitoloDisplay());
        titoloText.setTypeface(font);

        ImageView imgTipo = itemHotSpotViewCache.getImgTipologia();
        imgTipo.setImageResource(item.getImgTipologia());

        ImageView imgDistanza = itemHotSpotViewCache.getImgDistanza();
        imgDistanza.setImageResource(item.getImgDistanza());

        distanzaText = itemHotSpotViewCache.getDistanzaText();
        distanzaText.setText(item.getTextDistanza());
        distanzaText.setTypeface(font);

        ImageView imgFreccia = itemHotSpotViewCache.getImgFreccia();
        imgFreccia.setImageResource(item.getImgFreccia());

        ImageView imgPrezzo = itemHotSpotViewCache.getImgPrezzo();
        imgPrezzo.setImageResource(item.getImgPrezzo());

        return itemHotSpotView;
    }


}
