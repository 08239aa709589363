/*
 * Writes the typed text centred near the bottom of the photo and refreshes the preview after each
 * edit; render draws on a copy, so the source stays as loaded.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evnonex.photoeditorformen.R;

/**
 * Text: the typed words written across the lower part of the photo, white with a dark outline.
 */
public class TextFragment extends ToolFragment implements TextWatcher {

    public static int LAYOUT_ID = R.layout.fragment_text;

    private EditText input;

    public interface EffectsClickListner extends ToolListener {
    }

    public void setOnEfectClickListner(EffectsClickListner listener) {
        this.listener = listener;
    }

    @Override
    int layoutId() {
        return LAYOUT_ID;
    }

    @Override
    void setUpControls(View root) {
        input = root.findViewById(R.id.text_input);
        input.addTextChangedListener(this);
    }

    @Override
    Bitmap render() {
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        String text = input.getText().toString();
        // Blank or spaces-only text gives back the unchanged copy.
        if (text.trim().isEmpty()) {
            return out;
        }
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text starts at a tenth of the image width and shrinks to fit 90% of it. Example: on a
        // 1000-pixel image the size is 100; if the text measures 1200, it becomes 100 * 900 / 1200
        // = 75.
        paint.setTextSize(out.getWidth() / 10f);
        float width = paint.measureText(text);
        if (width > out.getWidth() * 0.9f) {
            paint.setTextSize(paint.getTextSize() * out.getWidth() * 0.9f / width);
        }
        float x = out.getWidth() / 2f;
        // The baseline sits at 85% of the height, and CENTER alignment centres the text on x.
        float y = out.getHeight() * 0.85f;
        // The outline is stroked first and the white fill drawn over it, so only the outer half of
        // the stroke shows, as a dark rim. Stroke width is an eighth of the text size.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paint.getTextSize() / 8f);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, paint);
        return out;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit calls refresh(), so the preview follows the typing.
        refresh();
    }
}
