/*
 * A list item for the footer: its text is always Footer(type=UPSELL), and any two FooterItem
 * objects are equal and share one fixed hash.
 */
package app.proxy;

import app.enums.UnboxedEnums;

public final class FooterItem extends ListItem {

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Footer(type=");
        sb.append("UPSELL");
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FooterItem)) {
            return false;
        }
        ((FooterItem) obj).getClass();
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant hash matches equals, which treats every FooterItem as equal.
        return UnboxedEnums.hashCodeOf(1);
    }
}
