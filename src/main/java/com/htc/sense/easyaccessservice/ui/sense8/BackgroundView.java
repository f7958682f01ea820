package com.htc.sense.easyaccessservice.ui.sense8;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;

import com.htc.sense.easyaccessservice.util.EASYLog;

/**
 * Fills the whole view with the category color except for mCircleNumber round holes in a row along
 * the top edge, so whatever is behind shows through them.
 */
public class BackgroundView extends View {

    private int mButtonMargin = 0;
    private int mSideMargin = 0;
    private int mCircleHalfDiameter = 0;
    private int mNextXOffset = 0;
    private int mCategoryColor = 0;
    private int mCircleNumber = 0;

    public BackgroundView(Context context, int sideMargin, int buttonMargin, int diameter, int categoryColor, int number) {
        super(context);
        mButtonMargin = buttonMargin;
        mSideMargin = sideMargin;
        mCircleHalfDiameter = diameter / 2;
        // This is the step between circle centers. With diameter 100 and button margin 20, centers
        // sit at sideMargin + 50, sideMargin + 170 and sideMargin + 290.
        mNextXOffset = mButtonMargin + diameter;
        mCategoryColor = categoryColor;
        mCircleNumber = number;
        EASYLog.v("EasyAccessService_BackgroundView", "BackgroundView: BackgroundView(" + mButtonMargin + " , " + mCircleHalfDiameter + " , " + mCategoryColor + " , " + mCircleNumber + ")>");

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matching restore drops the difference clip, so it does not affect later drawing on
        // this canvas.
        canvas.save();
        // The circles will cut the holes in the background
        Path cutPath = new Path();
        for (int i = 0; i < mCircleNumber; i++) {
            cutPath.addCircle(mSideMargin + mCircleHalfDiameter + mNextXOffset * i, mCircleHalfDiameter, mCircleHalfDiameter, Path.Direction.CCW);
        }
        // Inverse: the cut is in the canvas, not the cutPath
        canvas.clipPath(cutPath, Region.Op.DIFFERENCE);
        // Paint the color, but this is done outside of the circles because
        // of the inversion during the clipping operation
        canvas.drawColor(mCategoryColor);
        canvas.restore();
    }
}
