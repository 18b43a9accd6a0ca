/*
 * Holds one entry produced by TableParser: its 8-bit control code and the URL formed by joining a
 * base and an extension. toString prints it as Ait(controlCode=...,url=...).
 */
package stream.parse;

import media.MetadataItem;

import text.Strings;

public final class AitUrlEntry implements MetadataItem {
    public final int controlCode;
    public final String url;

    public AitUrlEntry(final int controlCode, final String url) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public final String toString() {
        return Strings.finish(new StringBuilder("Ait(controlCode=").append(this.controlCode).append(",url="), this.url, ")");
    }
}
