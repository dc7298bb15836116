/*
 * Defines one-off UI signals as nested singleton classes implementing UiEvent, so an observer can
 * compare a received event with FavoritePopup.INSTANCE and the like. Each class has a private
 * constructor and one INSTANCE, an equals that is true for any object of the same class, a fixed
 * hashCode and a toString giving its simple name.
 */
package practice;

public interface UiEvent {
    final class FavoritePopup implements UiEvent {
        public static final FavoritePopup INSTANCE = new FavoritePopup();

        private FavoritePopup() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // A type check rather than identity, so any instance of this class is equal; with the
            // private constructor only INSTANCE exists, which makes this the same as identity.
            if (!(o instanceof FavoritePopup)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A constant keeps hashCode consistent with equals, since every object equal to this
            // one is of this class and returns the same number.
            return 1704928099;
        }

        @Override
        public String toString() {
            // Returns the bare class name, so logs show FavoritePopup without a package or hash
            // suffix.
            return "FavoritePopup";
        }
    }

    final class SpeakerVolumeOff implements UiEvent {
        public static final SpeakerVolumeOff INSTANCE = new SpeakerVolumeOff();

        private SpeakerVolumeOff() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SpeakerVolumeOff)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1528265443;
        }

        @Override
        public String toString() {
            return "SpeakerVolumeOff";
        }
    }

    final class ThemeVolumeOff implements UiEvent {
        public static final ThemeVolumeOff INSTANCE = new ThemeVolumeOff();

        private ThemeVolumeOff() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ThemeVolumeOff)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -1031901287;
        }

        @Override
        public String toString() {
            return "ThemeVolumeOff";
        }
    }

    final class Finish implements UiEvent {
        public static final Finish INSTANCE = new Finish();

        private Finish() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Finish)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1995693312;
        }

        @Override
        public String toString() {
            return "Finish";
        }
    }
}
