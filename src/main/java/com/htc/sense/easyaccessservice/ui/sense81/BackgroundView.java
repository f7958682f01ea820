/*
 * Fills the view with one category color everywhere except a horizontal row of round holes, so
 * whatever lies behind shows through the circles. The constructor fixes the geometry and the
 * circle count, and each onDraw clips the circles out of the canvas before painting the color.
 */
package com.htc.sense.easyaccessservice.ui.sense81;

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

    public BackgroundView(Context context, int sideMargin, int buttonMargin,
            int circleDiameter, int categoryColor, int circleNumber) {
        super(context);
        this.mButtonMargin = buttonMargin;
        this.mSideMargin = sideMargin;
        this.mCircleHalfDiameter = circleDiameter/2;
        this.mNextXOffset = mButtonMargin + circleDiameter;
        this.mCategoryColor = categoryColor;
        this.mCircleNumber = circleNumber;
        EASYLog.v("BackgroundView81","BackgroundView: BackgroundView(" + mButtonMargin + " , " + mCircleHalfDiameter + " , " +mCategoryColor +" , "+ mCircleNumber + ")>");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int i;
        canvas.save();
        Path clipPath = new Path();
        for(i=0; i< mCircleNumber; i++)
        {
            // Centers run left to right along y equal to the radius. With sideMargin 10, diameter
            // 40 and buttonMargin 8, the radius is 20 and the step is 48, so centers fall at x 30,
            // 78 and 126.
            clipPath.addCircle(mSideMargin + mCircleHalfDiameter + mNextXOffset*i, mCircleHalfDiameter, mCircleHalfDiameter,
                    Path.Direction.CCW);
        }

        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawColor(mCategoryColor);
        canvas.restore();
    }

}
