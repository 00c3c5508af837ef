/*
 * Defines a "/" operator that divides with a MathContext built from the dialog's current
 * precision, so 1 / 3 at precision 10 gives 0.3333333333.
 */
package com.pelrivel.ismbasescreens.calculator;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Division operator evaluated with the dialog's precision.
 */
public final class DivideOperator extends Expression.Operator {

    public final CalculatorDialogFragment dialog;

    public DivideOperator(CalculatorDialogFragment dialog, Expression expression) {
        super("/", 30, true /* Left */);
        this.dialog = dialog;

    }

    @Override
    public BigDecimal apply(BigDecimal paramT1, BigDecimal paramT2) {
        // Precision is read on each call; a zero divisor makes BigDecimal.divide throw
        // ArithmeticException.
        return paramT1.divide(paramT2, new MathContext(dialog.precision));
    }



}
