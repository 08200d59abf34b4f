/*
 * A RelativeLayout that paints a half-transparent black rectangle over its whole canvas after its
 * own drawing. This dims its background, while children, drawn afterwards, are not shaded.
 */
package in.lannelix.app.applock.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MaskedRelativeLayout extends RelativeLayout {

	private Paint paint;
	public MaskedRelativeLayout(Context context) {
		super(context);
		initPaint();
	}

    private void initPaint() {
        paint = new Paint();
        // ARGB value: alpha 0x80 (128 of 255, about 50%) over black.
        paint.setColor(0x80000000);
        paint.setStyle(Paint.Style.FILL);
    }

    public MaskedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	public MaskedRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public MaskedRelativeLayout(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// As with any ViewGroup, onDraw runs only when the layout has a background or drawing is
		// enabled.
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
	}
}
