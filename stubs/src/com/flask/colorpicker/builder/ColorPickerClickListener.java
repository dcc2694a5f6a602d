// Stand-in for the colour picker library's com.flask.colorpicker.builder.ColorPickerClickListener
// (not served here): the dialog's positive button, handed the chosen colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
