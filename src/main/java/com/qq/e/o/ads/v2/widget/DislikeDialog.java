/*
 * A plain dialog that builds its whole layout in code: a vertical list with one padded text row
 * for each FilterWord of the ad. A tap on a row hands that word to the listener set through
 * setOnDislikeItemClick, if there is one, and then dismisses the dialog. An empty word list gives
 * a dialog with no rows.
 */
package com.qq.e.o.ads.v2.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.List;

/**
 * Lists an ad's filter words; a tap on one reports it and closes the dialog.
 */
public class DislikeDialog extends Dialog {
    private OnDislikeItemClick onDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 12 dp converted to pixels for this screen, for example 36 px at density 3, and used on
        // all four sides of each row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        for (final FilterWord word : words) {
            TextView item = new TextView(context);
            item.setText(word.getName());
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time rather than at construction, so it can be
                    // set after the dialog is built; with none set, a tap only closes the dialog.
                    if (onDislikeItemClick != null) {
                        onDislikeItemClick.onItemClick(word);
                    }
                    dismiss();
                }
            });
            list.addView(item);
        }
        setContentView(list);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
