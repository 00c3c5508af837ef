package rate

/**
 * Style for rate bar against the dialog
 * @property buttonColor for the rate bar buttons
 * @property disabledButtonColor of the rate bar buttons
 * @property pressedButtonColor of the rate bar buttons
 * @property backgroundColor background color of the rate bar
 * @property textColor of the rate bar main text
 * @property buttonTextColor of the rate bar buttons text
 */
data class RateBarDialogStyle(
    val buttonColor: Int,
    val disabledButtonColor: Int? = null,
    val pressedButtonColor: Int? = null,
    val backgroundColor: Int? = null,
    val textColor: Int? = null,
    val buttonTextColor: Int? = null
)
