package spinner;

import java.util.List;

/** A choice of a spinner: the id that the form stores and the name that it shows. */
public class SpinnerItem {

    public int id;
    public String name;

    public SpinnerItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Positions of a choice in a spinner's list, or -1 where none matches. */
    public static final class Lookup {

        private Lookup() {}

        public static int indexOfId(int id, List<SpinnerItem> items) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id == id) return i;
            }
            return -1;
        }

        public static int indexOfName(String name, List<SpinnerItem> items) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).name.equals(name)) return i;
            }
            return -1;
        }
    }
}
