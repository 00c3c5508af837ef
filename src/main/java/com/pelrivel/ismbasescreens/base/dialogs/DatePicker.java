/*
 * Adds nothing to BaseForm and builds no dialog of its own.
 */
package com.pelrivel.ismbasescreens.base.dialogs;

public class DatePicker extends BaseForm {

    public DatePicker() {
    }

}
