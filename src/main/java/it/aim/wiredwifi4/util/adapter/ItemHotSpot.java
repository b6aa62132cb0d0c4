/*
 * Holds the data shown in one hot-spot list row: a display title, a distance label, drawable
 * resource ids for four icons and the related Wifi record. ItemHotSpotAdapter reads these values
 * to fill each row. compareTo lets a list of items be sorted either by title or by numeric
 * distance, depending on the ordinaPerNome flag.
 */
package it.aim.wiredwifi4.util.adapter;

import it.aim.wiredwifi4.util.Wifi;

/**
 * Implements raw Comparable, so compareTo receives an Object and casts it to ItemHotSpot itself.
 */
public class ItemHotSpot implements Comparable {
    private String textDistanza;
    private String titolo;
    /**
     * Numeric distance used only for ordering; the row shows textDistanza instead.
     */
    private float distanza;
    private boolean ordinaPerNome;
    /**
     * Text shown in the row, while titolo is the key used when sorting by name.
     */
    private String titoloDisplay;

    /**
     * Drawable resource ids, passed unchanged to ImageView.setImageResource by the adapter.
     */
    private int imgTipologia;
    private int imgDistanza;
    private int imgPrezzo;
    private int imgFreccia;
    private Wifi wifiDatas;

    @Override
    public int compareTo(Object ele) {
        // A non-ItemHotSpot argument throws ClassCastException.
        ItemHotSpot altro = (ItemHotSpot) ele;
        // The sort mode comes from the argument's flag, not this item's. A null titolo throws
        // NullPointerException. Example: distances 1.5 and 3.0 give a negative result, so the 1.5
        // item sorts first.
        if (altro.ordinaPerNome)
            return titolo.compareToIgnoreCase(altro.getTitolo());
        else
            return Float.compare(distanza, altro.distanza);
    }

    @Override
    public String toString() {
        String testo = "titolo: " + titolo + "\n";
        testo += "textDistanza: " + textDistanza + "\n";
        return testo;
    }

    public int getImgTipologia() {
        return imgTipologia;
    }

    public void setImgTipologia(int imgTipologia) {
        this.imgTipologia = imgTipologia;
    }

    public String getTitolo() {
        return this.titolo;
    }

    public void setTitolo(String value) {
        this.titolo = value;
    }

    public int getImgDistanza() {
        return imgDistanza;
    }

    public void setImgDistanza(int imgDistanza) {
        this.imgDistanza = imgDistanza;
    }

    public int getImgPrezzo() {
        return imgPrezzo;
    }

    public void setImgPrezzo(int imgPrezzo) {
        this.imgPrezzo = imgPrezzo;
    }

    public int getImgFreccia() {
        return imgFreccia;
    }

    public void setImgFreccia(int imgFreccia) {
        this.imgFreccia = imgFreccia;
    }

    public String getTextDistanza() {
        return textDistanza;
    }

    public void setTextDistanza(String text) {
        this.textDistanza = text;
    }

    public String getTitoloDisplay() {
        return titoloDisplay;
    }

    public void setTitoloDisplay(String titoloDisplay) {
        this.titoloDisplay = titoloDisplay;
    }

    public float getDistanza() {
        return distanza;
    }

    public void setDistanza(float distanza) {
        this.distanza = distanza;
    }

    public boolean isOrdinaPerNome() {
        return ordinaPerNome;
    }

    public void setOrdinaPerNome(boolean ordinaPerNome) {
        this.ordinaPerNome = ordinaPerNome;
    }

    public Wifi getWifiDatas() {
        return wifiDatas;
    }

    public void setWifiDatas(Wifi wifiDatas) {
        this.wifiDatas = wifiDatas;
    }


}
