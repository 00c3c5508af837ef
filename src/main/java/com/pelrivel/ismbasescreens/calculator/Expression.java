/*
 * Evaluates by precedence climbing over one shared cursor, pos. eval resets it, parseBinary reads
 * an operand and folds in operators at or above its minimum precedence, and parseOperand reads
 * signs, parentheses and digit runs. Only outer whitespace is trimmed, so in "1 + 2" parsing stops
 * at the space at index 1 and eval throws.
 */
package com.pelrivel.ismbasescreens.calculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;

/**
 * Evaluates an arithmetic expression of numbers, + - * / and parentheses, with BigDecimal.
 * Operators are looked up by symbol, so addOperator replaces a built-in one (the calculator's
 * division with its own precision).
 */
public class Expression {

    /** A binary operator: its symbol, precedence and associativity. */
    public abstract static class Operator {
        public final String oper;
        public final int precedence;
        /**
         * Left-associative operators parse their right side at precedence + 1, so 8-3-2 groups as
         * (8-3)-2 = 3.
         */
        public final boolean leftAssoc;

        public Operator(String oper, int precedence, boolean leftAssoc) {
            this.oper = oper;
            this.precedence = precedence;
            this.leftAssoc = leftAssoc;
        }

        public abstract BigDecimal apply(BigDecimal v1, BigDecimal v2);
    }

    /**
     * The operators read this field each time they apply, so a later change affects them.
     * DECIMAL32 keeps 7 significant digits, so 1/3 gives 0.3333333.
     */
    public MathContext mathContext = MathContext.DECIMAL32;
    public final String expression;
    public final Map<String, Operator> operators = new HashMap<>();
    public int pos;

    public Expression(String expression) {
        this.expression = expression.trim();
        addOperator(new Operator("+", 20, true) {
            @Override
            public BigDecimal apply(BigDecimal v1, BigDecimal v2) { return v1.add(v2, mathContext); }
        });
        addOperator(new Operator("-", 20, true) {
            @Override
            public BigDecimal apply(BigDecimal v1, BigDecimal v2) { return v1.subtract(v2, mathContext); }
        });
        addOperator(new Operator("*", 30, true) {
            @Override
            public BigDecimal apply(BigDecimal v1, BigDecimal v2) { return v1.multiply(v2, mathContext); }
        });
        addOperator(new Operator("/", 30, true) {
            @Override
            public BigDecimal apply(BigDecimal v1, BigDecimal v2) { return v1.divide(v2, mathContext); }
        });
    }

    /**
     * Returns the operator previously under that symbol, or null. Lookup reads one character, so a
     * longer symbol is never matched.
     */
    public Operator addOperator(Operator operator) {
        return operators.put(operator.oper, operator);
    }

    /** Throws ExpressionException on a malformed expression, ArithmeticException on a division by zero. */
    public BigDecimal eval() {
        pos = 0;
        BigDecimal result = parseBinary(0);
        // Input left over, as in "2)", where ')' is no operator.
        if (pos < expression.length()) {
            throw new ExpressionException("Unexpected '" + expression.charAt(pos) + "' at " + pos);
        }
        // 2.50 becomes 2.5, and 100 becomes 1E+2.
        return result.stripTrailingZeros();
    }

    private BigDecimal parseBinary(int minPrecedence) {
        BigDecimal left = parseOperand();
        while (pos < expression.length()) {
            Operator op = operators.get(String.valueOf(expression.charAt(pos)));
            // For "2+3*4", '*' (30) is not below the right side's minimum of 21, so 3*4 is folded
            // first and the result is 14.
            if (op == null || op.precedence < minPrecedence) {
                break;
            }
            pos++;
            left = op.apply(left, parseBinary(op.leftAssoc ? op.precedence + 1 : op.precedence));
        }
        return left;
    }

    private BigDecimal parseOperand() {
        if (pos >= expression.length()) {
            throw new ExpressionException("Missing operand");
        }
        char c = expression.charAt(pos);
        // Signs nest and bind tighter than any binary operator. "--5" gives 5, and "2*-3" gives
        // -6.
        if (c == '-' || c == '+') {
            pos++;
            BigDecimal operand = parseOperand();
            return c == '-' ? operand.negate() : operand;
        }
        if (c == '(') {
            pos++;
            BigDecimal inner = parseBinary(0);
            if (pos >= expression.length() || expression.charAt(pos) != ')') {
                throw new ExpressionException("Missing ')'");
            }
            pos++;
            return inner;
        }
        int start = pos;
        // "1.2.3" passes this scan and then fails in BigDecimal as a bad number.
        while (pos < expression.length()
                && (Character.isDigit(expression.charAt(pos)) || expression.charAt(pos) == '.')) {
            pos++;
        }
        // Nothing numeric here, as in "*2".
        if (start == pos) {
            throw new ExpressionException("Unexpected '" + c + "' at " + pos);
        }
        try {
            return new BigDecimal(expression.substring(start, pos));
        } catch (NumberFormatException e) {
            throw new ExpressionException("Bad number " + expression.substring(start, pos));
        }
    }

    public static class ExpressionException extends RuntimeException {
        public ExpressionException(String message) {
            super(message);
        }
    }
}
