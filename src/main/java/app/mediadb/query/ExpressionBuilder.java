/*
 * Turns a set of search terms and an array of columns into a SortExpression tree. buildExpression
 * ORs one TermExpression per column for each term and then ANDs those groups together. buildTerm
 * caps each term at 255 code points before building its leaf.
 */
package app.mediadb.query;

import java.util.Set;

/**
 * Builds SortExpression objects based on the input terms
 */
final class ExpressionBuilder {

    /**
     * Counts code points rather than chars, and copies whole code points up to the char offset of
     * the 255th, so a surrogate pair is never split. A 300-code-point term keeps its first 255.
     */
    private static SortExpression buildTerm(String fieldName, String term) {
        if (term.codePointCount(0, term.length()) > 255) {
            // truncate term to 255 codepoints.
            StringBuilder sb = new StringBuilder();
            int index = 0;
            int limit = term.offsetByCodePoints(0, 255);
            while (index < limit) {
                final int codePoint = term.codePointAt(index);
                index += Character.charCount(codePoint);
                sb.append(Character.toChars(codePoint));
            }
            term = sb.toString();
        }
        return new SortExpression.TermExpression(fieldName, term);
    }

    /**
     * For terms {a, b} and columns [title, artist] the result is (title a OR artist a) AND (title
     * b OR artist b), with AND order following the set's iteration order. An empty term set or an
     * empty columns array gives null.
     */
    static SortExpression buildExpression(String[] columns, Set<String> terms){
        SortExpression expression = null;
        for (String term : terms) {
            SortExpression group = null;
            for (String column : columns) {
                if (group == null) {
                    group = buildTerm(column, term);
                } else {
                    group = ExpressionBuilder.combineOr(group, buildTerm(column, term));
                }
            }
            if (expression == null) {
                expression = group;
            } else {
                expression = ExpressionBuilder.combineAnd(expression, group);
            }
        }
        return expression;
    }

    /**
     * A null side yields null, which then spreads up through any later combineAnd calls.
     */
    private static SortExpression combineAnd(SortExpression left, SortExpression right) {
        if (left == null || right == null) {
            return null;
        }
        return new SortExpression.BinaryExpression("AND", left, right);
    }

    private static SortExpression combineOr(SortExpression left, SortExpression right) {
        if (left == null || right == null) {
            return null;
        }
        return new SortExpression.BinaryExpression("OR", left, right);
    }

}
