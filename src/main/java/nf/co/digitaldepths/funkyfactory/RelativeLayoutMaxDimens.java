/*
 * A RelativeLayout that caps its measured width and height at optional maxWidth and maxHeight
 * attributes. The constructors read the caps once into final fields. onMeasure shrinks the offered
 * size of any spec above its cap, keeps the spec's mode, and then lets RelativeLayout measure as
 * usual. A cap of 0 means no limit.
 */
package nf.co.digitaldepths.funkyfactory;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutMaxDimens extends RelativeLayout {

    private final int maxWidth;
    private final int maxHeight;

    /**
     * Instances built in code have no attributes, so both caps are 0 and onMeasure passes the
     * specs through unchanged.
     */
    public RelativeLayoutMaxDimens(Context context) {
        super(context);
        maxWidth = 0;
        maxHeight = 0;
    }

    public RelativeLayoutMaxDimens(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RelativeLayoutMaxDimens);
            // When the attribute is missing, MAX_VALUE means no cap.
            maxWidth = a.getDimensionPixelSize(R.styleable.RelativeLayoutMaxDimens_maxWidth, Integer.MAX_VALUE);
            maxHeight = a.getDimensionPixelSize(R.styleable.RelativeLayoutMaxDimens_maxHeight, Integer.MAX_VALUE);
            a.recycle();
        } else {
            // Without attributes both caps are 0, which turns capping off.
            maxWidth = maxHeight = 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RelativeLayoutMaxDimens(Context context, AttributeSet attrs, int defStyle) {
        // Same attribute handling as the two-argument constructor, with the default style passed
        // on to RelativeLayout.
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RelativeLayoutMaxDimens);
            maxWidth = a.getDimensionPixelSize(R.styleable.RelativeLayoutMaxDimens_maxWidth, Integer.MAX_VALUE);
            maxHeight = a.getDimensionPixelSize(R.styleable.RelativeLayoutMaxDimens_maxHeight, Integer.MAX_VALUE);
            a.recycle();
        } else {
            maxHeight = maxWidth = 0;
        }
    }

    /**
     * A dimension is capped only when its cap is positive and smaller than the offered size. For
     * example, maxWidth 300 against an AT_MOST 500 spec becomes AT_MOST 300, while an offer of 200
     * is left alone. With MAX_VALUE the check does not fire.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hSpec = heightMeasureSpec;
        int wSpec = widthMeasureSpec;

        if (maxHeight > 0 && maxHeight < MeasureSpec.getSize(heightMeasureSpec))
            hSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
        if (maxWidth > 0 && maxWidth < MeasureSpec.getSize(widthMeasureSpec))
            wSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));

        super.onMeasure(wSpec, hSpec);
    }

}
