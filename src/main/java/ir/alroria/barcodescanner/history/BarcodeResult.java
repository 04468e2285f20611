/*
 * Holds one scan's details as strings and is Serializable, so a whole result can go through Java
 * serialisation.
 */
package ir.alroria.barcodescanner.history;

import java.io.Serializable;

public class BarcodeResult implements Serializable {

    private String date;
    private String content;
    private String format;
    private String title;
    private String type;
    private String source;

    public String getDate() {
        return date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {

        return content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFormat() {
        return format;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Builds a two-part labelled text: a label line and the content, then a label line ending in a
     * zero-width non-joiner and the date, followed by a blank line. Format, title, type and source
     * are not included.
     */
    @Override
    public String toString() {
        return "محتوای بارکد : \n" +
                getContent()+"\n" +
                "تاریخ اسکن بارکد :\u200c\n" +
                getDate()+"\n\n";
    }

}
