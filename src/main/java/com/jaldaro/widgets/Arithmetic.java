/*
 * Evaluates an arithmetic string of decimal numbers, + - * / and unary minus, returning the result
 * as plain decimal text. A one-shot instance shares its position cursor across three mutually
 * recursive levels: sum, product and factor. Each level parses the tighter-binding level below it,
 * so * and / bind before + and -, and equal operators fold left to right. Leftover input, empty
 * operands, zero divisors or non-finite results throw IllegalArgumentException.
 */
package com.jaldaro.widgets;

import java.math.BigDecimal;

/** Small recursive-descent evaluator: digits, '.', and basic operator precedence. */
final class Arithmetic {
    private final String expression;
    private int position;

    private Arithmetic(String expression) {
        this.expression = expression;
    }

    static String calculate(String input) {
        Arithmetic parser = new Arithmetic(input);
        double value = parser.sum();
        // Stopping early means unparsed input, e.g. "2+3)" stops at ')' with position 3 of 4. The
        // finiteness check catches overflow, such as a 400-digit operand.
        if (parser.position != input.length() || !Double.isFinite(value)) {
            throw new IllegalArgumentException();
        }
        // Shortest double text is kept, so 6/2 gives "3" after stripping zeros, and 0.1+0.2 gives
        // "0.30000000000000004". toPlainString avoids exponent notation.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private double sum() {
        double value = product();
        while (position < expression.length() && (expression.charAt(position) == '+' || expression.charAt(position) == '-')) {
            char operator = expression.charAt(position++);
            double rhs = product();
            // Left fold: 8-3-2 is (8-3)-2 = 3.
            value = operator == '+' ? value + rhs : value - rhs;
        }
        return value;
    }

    private double product() {
        double value = factor();
        while (position < expression.length() && (expression.charAt(position) == '*' || expression.charAt(position) == '/')) {
            char operator = expression.charAt(position++);
            double rhs = factor();
            // Checked explicitly, because double division would otherwise yield Infinity or NaN.
            if (operator == '/' && rhs == 0) throw new IllegalArgumentException();
            value = operator == '*' ? value * rhs : value / rhs;
        }
        return value;
    }

    private double factor() {
        if (position >= expression.length()) throw new IllegalArgumentException();
        if (expression.charAt(position) == '-') {
            position++;
            return -factor();
        }
        int start = position;
        while (position < expression.length() && (Character.isDigit(expression.charAt(position)) || expression.charAt(position) == '.')) position++;
        if (start == position) throw new IllegalArgumentException();
        // Malformed runs such as "1.2.3" or "." throw NumberFormatException, itself an
        // IllegalArgumentException.
        return Double.parseDouble(expression.substring(start, position));
    }
}
