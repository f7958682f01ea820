/*
 * Paints the whole view in one category colour except for a horizontal row of circles, which are
 * left unpainted. The constructor turns the margins and diameter into a radius and a
 * centre-to-centre step, and onDraw places the circles left to right from the side margin.
 */
package com.htc.sense.easyaccessservice.ui.sense65;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;

import com.htc.sense.easyaccessservice.util.EASYLog;

public class BackgroundView extends View {

    private int mButtonMargin = 0;
    private int mSideMargin = 0;
    private int mCircleHalfDiameter = 0;
    private int mNextXOffset = 0;
    private int mCategoryColor = 0;
    private int mCircleNumber = 0;

    public BackgroundView(Context context, int sideMargin, int buttonMargin, int circleDiameter, int categoryColor, int number) {
        super(context);
        mButtonMargin = buttonMargin;
        mSideMargin = sideMargin;
        // Integer division, so an odd diameter such as 41 gives a radius of 20, while the step
        // below still uses the full 41.
        mCircleHalfDiameter = circleDiameter / 2;
        // Distance between neighbouring centres. For example, side margin 10, diameter 40 and
        // button margin 8 put the centres at x = 30, 78 and 126, all at y = 20.
        mNextXOffset = mButtonMargin + circleDiameter;
        mCategoryColor = categoryColor;
        mCircleNumber = number;
        EASYLog.v("EasyAccessService_BackgroundView", "BackgroundView: BackgroundView(" + mButtonMargin + " , " + mCircleHalfDiameter + " , " + mCategoryColor + " , " + mCircleNumber + ")>");
    }

    /* (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // save/restore keeps the DIFFERENCE clip from carrying over to anything drawn on the
        // canvas after this view.
        canvas.save();
        Path outerPath = new Path();
        for(int i = 0; i < mCircleNumber; i++) {
            outerPath.addCircle(mSideMargin + mCircleHalfDiameter + i * mNextXOffset, mCircleHalfDiameter, mCircleHalfDiameter, Path.Direction.CCW);
        }
        // clip out the circles so only the area around them is painted
        canvas.clipPath(outerPath, Region.Op.DIFFERENCE);
        canvas.drawColor(mCategoryColor);
        canvas.restore();
    }
}
