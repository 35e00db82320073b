/*
 * The constructor chosen decides what view, layoutTop and layoutLeft hold, so a caller must know
 * which form it has before reading them. The view form keeps a top and left from layout. The XML
 * form stores two resource ids. The table form starts both numbers at 0. The pair form keeps a
 * value and a size from 1 to 8.
 */
package app.behavior;

import app.constraint.ConstraintSnapshot;
import app.constraint.ConstraintStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

// Shared holder: a view with its layout offsets, a parsed state entry, a lookup table, or a packed pair of ints.
public final class ViewOffsetHelper {
    public final Object view;
    public int layoutTop;
    public int layoutLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public ViewOffsetHelper(Context context, XmlResourceParser xmlResourceParser) {
        this.view = new ArrayList();
        // Starting at -1 makes getResourceId return -1 when index 1 has no resource.
        this.layoutLeft = -1;
        TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), ConstraintStyleables.STATE);
        int indexCount = attributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = attributes.getIndex(i);
            // Index 0 of the STATE attributes goes into layoutTop and index 1 into layoutLeft,
            // both as resource ids.
            if (index == 0) {
                this.layoutTop = attributes.getResourceId(index, this.layoutTop);
            } else if (index == 1) {
                int resourceId = attributes.getResourceId(index, this.layoutLeft);
                this.layoutLeft = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(this.layoutLeft);
                // Only layout resources are inflated, and the root is cast to ConstraintLayout, so
                // any other root view type throws ClassCastException.
                if ("layout".equals(resourceTypeName)) {
                    new ConstraintSnapshot().copyFrom((ConstraintLayout) LayoutInflater.from(context).inflate(this.layoutLeft, null));
                }
            }
        }
        // The TypedArray is released after the loop and must not be read after this.
        attributes.recycle();
    }

    public ViewOffsetHelper() {
        // All 256 slots start as null.
        this.view = new ViewOffsetHelper[256];
        this.layoutTop = 0;
        this.layoutLeft = 0;
    }

    public ViewOffsetHelper(int value, int flags) {
        this.view = null;
        this.layoutTop = value;
        // Only the low three bits of flags count, and 0 becomes 8. For example, flags 0x0B gives 3
        // and flags 0x10 gives 8.
        int lowBits = flags & 7;
        this.layoutLeft = lowBits == 0 ? 8 : lowBits;
    }
}
