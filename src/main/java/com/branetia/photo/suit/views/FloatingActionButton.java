/*
 * Draws a round, solid-coloured ImageButton that centres its icon and writes its content
 * description beneath it. Sizes scale with screen density, and setEnabled also fades the whole
 * view.
 */
package com.branetia.photo.suit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round image button that writes its content description, its word, under the icon. A disabled
 * button is drawn faded.
 */
public class FloatingActionButton extends ImageButton {

    /**
     * The label paint is white, centred on its x and 10 density-independent pixels high, as set in
     * the constructor.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(0xFF3949AB);
        setBackground(circle);
        setScaleType(ScaleType.CENTER);
        float density = getResources().getDisplayMetrics().density;
        // The 12dp bottom padding lifts the centred icon so the label has room below it.
        setPadding(0, 0, 0, (int) (12 * density));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * density);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is drawn at 40% opacity; enabling restores it fully.
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            // The text is centred on the view's middle, and its baseline sits one text size above
            // the bottom edge; for example, a 100 px tall view at density 2 has 20 px text with a
            // baseline at y 80.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    getHeight() - textPaint.getTextSize(), textPaint);
        }
    }
}
