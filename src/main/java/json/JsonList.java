/*
 * A plain ArrayList of Object under its own type; the int constructor only presizes its capacity.
 */
package json;

import java.util.ArrayList;

/**
 * The list a JSON array converts to (app.convert).
 */
public class JsonList extends ArrayList<Object> {

    public JsonList() {
    }

    public JsonList(int initialCapacity) {
        super(initialCapacity);
    }
}
