/*
 * Represents a search filter as a small tree: TermExpression leaves match one column against one
 * term, and BinaryExpression nodes join two subtrees with AND or OR. toSql renders the tree as a
 * selection. getTerms collects LIKE clauses from every leaf, and toCaseSql turns them into a CASE
 * that ranks matching rows 1 and all others 2. Both node types are Parcelable, so a whole tree can
 * travel in a Parcel.
 */
package app.mediadb.query;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ParcelCompat;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;

import java.util.HashSet;
import java.util.Set;

public abstract class SortExpression implements Parcelable {
    /**
     * In TermExpression.getTerms each separator is put before a term's sort key, adding one more
     * clause per separator.
     */
    static private final String[] SEPARATORS = { " ", ",", "/" };

    abstract Set<String> getTerms();

    abstract String toSql();

    static String[] getSeparators() {
        return SEPARATORS;
    }

    /**
     * For clauses c1 and c2 the result is "CASE WHEN c1 THEN 1 WHEN c2 THEN 1 ELSE 2 END". Clause
     * order follows the set's iteration order, which does not change the result because every
     * match yields 1.
     */
    String toCaseSql() {
        String value = "CASE";
        for (String term : getTerms()) {
            value += " WHEN " + term + " THEN 1";
        }
        return value + " ELSE 2 END";
    }

    /**
     * Binary (two operand) boolean expression
     */
    static class BinaryExpression extends SortExpression {
        final SortExpression left;
        final SortExpression right;
        final String operator;
        BinaryExpression(String operator, SortExpression left, SortExpression right) {
            this.operator = operator;
            this.left = left;
            this.right = right;
        }
        /**
         * Union of both sides' clauses, so identical clauses from different leaves collapse to one
         * entry.
         */
        @Override
        Set<String> getTerms() {
            Set<String> terms = new HashSet<>();
            terms.addAll(left.getTerms());
            terms.addAll(right.getTerms());
            return terms;
        }
        /**
         * A child is wrapped in parentheses only when it is a BinaryExpression with a different
         * operator. For example, AND(OR(a, b), c) renders "(a OR b) AND c", while AND(AND(a, b),
         * c) renders "a AND b AND c".
         */
        @Override
        String toSql() {
            String out;
            if (left instanceof BinaryExpression
                    && !((BinaryExpression) left).operator.equals(operator)) {
                out = "(" + left.toSql() + ") " + operator;
            } else {
                out = left.toSql() + " " + operator;
            }
            if (right instanceof BinaryExpression
                    && !((BinaryExpression) right).operator.equals(operator)) {
                out += " (" + right.toSql() + ")";
            } else {
                out += " " + right.toSql();
            }
            return out;
        }

        // Parcelable
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is operator, left, right, matching the Parcel constructor; writeParcelable
            // records each child's class so either subclass can be rebuilt.
            dest.writeString(operator);
            dest.writeParcelable(left, flags);
            dest.writeParcelable(right, flags);
        }

        private BinaryExpression(Parcel in) {
            operator = in.readString();
            left = ParcelCompat.readParcelableCompat(in, SortExpression.class);
            right = ParcelCompat.readParcelableCompat(in, SortExpression.class);
        }

        public static final Creator<BinaryExpression> CREATOR =
                new Creator<>() {
                    @Override
                    public BinaryExpression createFromParcel(Parcel source) {
                        return new BinaryExpression(source);
                    }
                    @Override
                    public BinaryExpression[] newArray(int size) {
                        return new BinaryExpression[size];
                    }
                };
    }

    /**
     * An expression resolving to a single term.
     */
    static class TermExpression extends SortExpression {
        final String columnName;
        final String term;

        TermExpression(String columnName, String term) {
            this.columnName = columnName;
            this.term = term;
        }

        @Override
        Set<String> getTerms() {
            // Yields four clauses. The bare sort key is passed with the trailing-separator flag
            // true, and the key prefixed by a space, a comma or a slash is passed with the flag
            // false.
            String key = MediaDbProviderUtil.MediaContract.getPublicSortKey(term);
            Set<String> terms = new HashSet<>();
            terms.add(buildClause(key, true));
            for (String sep : SortExpression.getSeparators()) {
                terms.add(buildClause(sep + key, false));
            }
            return terms;
        }

        @Override
        String toSql() {
            // Unlike getTerms, only the bare key is used, with the trailing-separator flag false.
            String key = MediaDbProviderUtil.MediaContract.getPublicSortKey(term);
            return buildClause(key, false);
        }

        private String buildClause(String key, boolean withTrailingSeparator) {
            return columnName
                    + MediaDbProviderUtil.buildLikeClause(key, withTrailingSeparator, false);
        }

        // Parcelable
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as columnName, then term, the order in which the Parcel constructor reads
            // them.
            dest.writeString(columnName);
            dest.writeString(term);
        }

        private TermExpression(Parcel in) {
            columnName = in.readString();
            term = in.readString();
        }

        public static final Creator<TermExpression> CREATOR = new Creator<>() {
            @Override
            public TermExpression createFromParcel(Parcel source) {
                return new TermExpression(source);
            }
            @Override
            public TermExpression[] newArray(int size) {
                return new TermExpression[size];
            }
        };
    }
}
