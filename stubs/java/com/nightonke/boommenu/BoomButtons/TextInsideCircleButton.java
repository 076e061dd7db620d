// Small stand-in for the unserved boommenu library, written from its callers.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Menu button with its image above its text, both inside the button's colour.
 */
public class TextInsideCircleButton extends BoomButton {

    private TextInsideCircleButton(Context context, Builder builder) {
        super(context);
        // This fills the whole rectangle, while the library's button is a circle with a shadow.
        setBackgroundColor(builder.normalColor);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);

        ImageView image = new ImageView(context);
        image.setPadding(builder.imagePadding.left, builder.imagePadding.top,
                builder.imagePadding.right, builder.imagePadding.bottom);
        if (builder.normalImageRes != 0) {
            image.setImageResource(builder.normalImageRes);
        }
        content.addView(image, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        text.setText(builder.normalText);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        content.addView(text, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static class Builder extends BoomButtonBuilder {

        @Override
        public BoomButton build(Context context) {
            return new TextInsideCircleButton(context, this);
        }
    }
}
