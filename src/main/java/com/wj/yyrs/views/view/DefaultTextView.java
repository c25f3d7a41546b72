/*
 * Text view that loads a typeface from the app's assets and can paint an outline behind its text.
 * Styled attributes read at construction choose the text type and whether a stroke is drawn. The
 * stroke paint copies the size, flags and alpha of the text paint, and onDraw paints the outline
 * first so the normal text lands on top of it.
 */
package com.wj.yyrs.views.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.wj.yyrs.R;

public class DefaultTextView extends AppCompatTextView {
    private boolean hasStroke;
    private int strokeColor;
    private boolean useCustomTypeface;
    private Context context;
    private TextPaint strokePaint;
    private int textType;
    private Typeface localTypeface;


    public DefaultTextView(Context context) {
        this(context, null);
    }

    public DefaultTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // With a null context nothing is read, strokePaint stays null, and onDraw skips the
        // outline.
        if (context == null) {
            return;
        }
        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DefaultTextView);
        textType = ta.getInteger(R.styleable.DefaultTextView_textType, 0);
        hasStroke = ta.getBoolean(R.styleable.DefaultTextView_has_stroke, false);
        strokeColor = ta.getColor(R.styleable.DefaultTextView_stroke_color, Color.WHITE);
        float strokeWidth = ta.getDimension(R.styleable.DefaultTextView_stroke_width, 1);
        ta.recycle();

        // A textType attribute of -1 keeps the view's default typeface at construction, and every
        // other value applies the asset font.
        useCustomTypeface = textType != -1;

        if (hasStroke) {
            strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            TextPaint textPaint = getPaint();
            // These values are copied once here, so a later setTextSize or setAlpha on the view
            // does not reach the outline paint.
            strokePaint.setTextSize(textPaint.getTextSize());
            strokePaint.setFlags(textPaint.getFlags());
            strokePaint.setAlpha(textPaint.getAlpha());
            // STROKE style draws only glyph outlines at strokeWidth, which defaults to 1 when the
            // attribute is absent.
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
        }

        localTypeface = getLocalType();
        if (useCustomTypeface) {
            if (localTypeface != null) {
                if (strokePaint != null) {
                    strokePaint.setTypeface(localTypeface);
                }
                setTypeface(localTypeface);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasStroke && strokePaint != null) {
            String text = getText().toString();

            // The outline is centred horizontally by its measured width and shares the view's
            // baseline. For example, a view 300 wide with text 100 wide starts the outline at x
            // 100. It is drawn as a single line of text.
            float tx = (getWidth() - strokePaint.measureText(text)) / 2.0f;
            float ty = getBaseline();
            canvas.drawText(text, tx, ty, strokePaint);
        }
        super.onDraw(canvas);
    }

    public void setTextType(int type) {
        textType = type;
        localTypeface = getLocalType();
        // Unlike the constructor, this applies the typeface even when type is -1.
        setTypeface(localTypeface);
    }

    private Typeface getLocalType() {
        // shouldUseLocalFont returns true, so every call returns the use_one.ttf asset whatever
        // textType holds.
        if (shouldUseLocalFont()) {
            return Typeface.createFromAsset(context.getAssets(), "use_one.ttf");
        }
        Typeface typeface = null;
        switch (textType) {
            case 0:
                typeface = Typeface.createFromAsset(context.getAssets(), "hint_dialog.ttf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(context.getAssets(), "title_ttf.ttf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(context.getAssets(), "common_page.ttf");
                break;
            case 3:
                typeface = Typeface.createFromAsset(context.getAssets(), "pop_button.ttf");
                break;
        }
        return typeface;
    }

    /**
     * 统一使用本地默认字体
     */
    private boolean shouldUseLocalFont() {
        return true;
    }
}
