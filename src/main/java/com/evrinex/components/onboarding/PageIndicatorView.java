/*
 * Draws one horizontal line per page of a ViewPager and highlights the selected one. setViewPager
 * makes this view the pager's page-change listener, so the view learns of selections itself; a
 * listener given to setOnPageChangeListener gets each event passed on. Line length, gap, stroke,
 * colours and centring are read once in the constructor.
 */
package com.evrinex.components.onboarding;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line per slide under the slide show; the current slide's line is highlighted.
 * Defaults come from the Colors, Dimens and Bools tables beside it.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gapWidth;
    private final boolean centered;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        lineWidth = res.getDimension(Dimens.default_line_indicator_line_width);
        gapWidth = res.getDimension(Dimens.default_line_indicator_gap_width);
        centered = res.getBoolean(Bools.default_line_indicator_centered);
        float strokeWidth = res.getDimension(Dimens.default_line_indicator_stroke_width);
        paintUnselected.setStrokeWidth(strokeWidth);
        paintUnselected.setColor(res.getColor(Colors.default_line_indicator_unselected_color));
        paintSelected.setStrokeWidth(strokeWidth);
        paintSelected.setColor(res.getColor(Colors.default_line_indicator_selected_color));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // This replaces whatever listener the pager had, which is why setOnPageChangeListener
        // exists to receive the forwarded events.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the stroke plus vertical padding, rounded up: a stroke of 3.5 with padding 4
        // and 4 gives 12.
        int height = (int) Math.ceil(paintSelected.getStrokeWidth() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a pager or an adapter the count is 0 and nothing is drawn.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float step = lineWidth + gapWidth;
        float left = getPaddingLeft();
        if (centered) {
            // Centring shifts the start by half the free space, where the row spans count lines
            // and one gap fewer: width 300, no padding, three lines of 20 with gaps of 10 span 80,
            // so the lines start at 110, 140 and 170.
            left += (getWidth() - getPaddingLeft() - getPaddingRight() - (count * step - gapWidth)) / 2f;
        }
        // The lines sit on the vertical middle of the padded area.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float x = left + i * step;
            canvas.drawLine(x, y, x + lineWidth, y, i == currentPage ? paintSelected : paintUnselected);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the highlight; scrolling between pages does not.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
