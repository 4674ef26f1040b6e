/*
 * Stand-in for the TypeWriterView library: a TextView that types its text out one character at a
 * time. It plays no typing sound.
 */
package in.codeshuffle.typewriterview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypeWriterView extends TextView {
    private static final long CHARACTER_DELAY = 50;
    private CharSequence text = "";
    private int index;

    private final Runnable typer = new Runnable() {
        @Override
        public void run() {
            if (index < text.length()) {
                setText(text.subSequence(0, ++index));
                postDelayed(this, CHARACTER_DELAY);
            }
        }
    };

    public TypeWriterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Types the text out, replacing what was shown or still being typed.
     */
    public void animateText(String text) {
        removeCallbacks(typer);
        this.text = text;
        index = 0;
        setText("");
        postDelayed(typer, CHARACTER_DELAY);
    }

    /**
     * Stops typing where it is.
     */
    public void removeAnimation() {
        removeCallbacks(typer);
    }

    /**
     * The stand-in plays no typing sound, so there is nothing to switch.
     */
    public void setWithMusic(boolean withMusic) {
    }
}
