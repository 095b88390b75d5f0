/*
 * Builds one horizontal row of emoji images from the emoji string array, ends it with a text
 * delete key, and forwards taps to a single listener. Each array entry holds a drawable name and
 * the emoji text, separated at the first comma. Tapping an image passes that ChatEmoji to
 * onCorpusSelected, and the delete key calls onCorpusDeleted. Taps made before a listener is set
 * are ignored.
 */
package com.pelbelor.skt.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelor.skt.R;
import com.pelbelor.skt.entity.ChatEmoji;

/** The emoji panel: one image per entry of the emoji array, and a delete key. */
public class FaceRelativeLayout extends RelativeLayout {

    public interface OnCorpusSelectedListener {
        void onCorpusSelected(ChatEmoji emoji);

        void onCorpusDeleted();
    }

    private OnCorpusSelectedListener listener;

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        for (String entry : getResources().getStringArray(R.array.emoji)) {
            // The limit of 2 splits only at the first comma, so the text part may itself contain
            // commas; "emoji_1,[微笑]" gives emoji_1 and [微笑]. An entry with no comma has no
            // parts[1] and throws here.
            String[] parts = entry.split(",", 2);
            final ChatEmoji emoji = new ChatEmoji(parts[0], parts[1]);
            ImageView face = new ImageView(context);
            // The drawable is looked up by name at run time. A name with no matching drawable
            // gives id 0, and the image stays empty.
            face.setImageResource(getResources().getIdentifier(parts[0], "drawable", context.getPackageName()));
            face.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onCorpusSelected(emoji);
                }
            });
            row.addView(face);
        }
        TextView delete = new TextView(context);
        delete.setText("删除");
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCorpusDeleted();
            }
        });
        row.addView(delete);
        addView(row);
    }

    public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
        this.listener = listener;
    }
}
