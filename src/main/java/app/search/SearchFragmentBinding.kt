package app.search

import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** The views of the currency converter's layout (search_fragment), as its view binding holds them. */
class SearchFragmentBinding(
    val root: LinearLayout,
    val proButton: Button,
    val viewButton: Button,
    val baseButton: Button,
    val targetButton: Button,
    val resultText: TextView,
    val inputText: TextView,
    val calculatorButton: Button,
    val progressBar: ProgressBar,
    val keypadButton: Button,
    val clickButton: ImageButton,
    val actionButton1: Button,
    val nextButton: Button,
    val secondaryButton: Button,
    val tertiaryButton: Button,
    val shareButton: Button,
    val actionButton2: Button,
    val clickHandlerButton: Button,
    val actionButton3: Button,
    val addRowButton: Button,
    val actionButton4: Button,
    val clearButton: ImageButton
)
