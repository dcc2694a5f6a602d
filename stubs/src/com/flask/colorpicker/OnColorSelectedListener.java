// Stand-in for the colour picker library's com.flask.colorpicker.OnColorSelectedListener (not
// served here): told each colour the user picks in the dialog.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
