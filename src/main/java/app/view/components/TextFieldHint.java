/*
 * Models which hint a text field shows as a small set of implementations: two stateless singletons
 * for the default and empty cases, and a value class carrying a minimum character count. The
 * singletons have private constructors, so comparing them by identity works. MinCharactersHint
 * overrides equals and hashCode on minChars alone, so two instances with the same count behave as
 * equal in sets, maps and equality checks.
 */
package app.view.components;

public interface TextFieldHint {

    public static final class DefaultHint implements TextFieldHint {
        public static final DefaultHint INSTANCE = new DefaultHint();

        private DefaultHint() {
        }
    }

    public static final class EmptyHint implements TextFieldHint {
        public static final EmptyHint INSTANCE = new EmptyHint();

        private EmptyHint() {
        }
    }

    public static final class MinCharactersHint implements TextFieldHint {
        private final int minChars;

        public MinCharactersHint(int minChars) {
            this.minChars = minChars;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof TextFieldHint.MinCharactersHint)) return false;
            TextFieldHint.MinCharactersHint minCharactersHint = (TextFieldHint.MinCharactersHint) obj;
            return this.minChars == minCharactersHint.minChars;
        }

        public final int getMinChars() {
            return this.minChars;
        }

        @Override
        public int hashCode() {
            // Hashes only minChars, matching equals, so equal hints always produce the same hash.
            return Integer.hashCode(this.minChars);
        }

        @Override
        public String toString() {
            return "MinCharactersHint(minChars=" + this.minChars + ")";
        }
    }
}
