/*
 * Names four resource kinds, and listAll returns a new array of them, SELECTOR, COLOR, RES, TEXT,
 * on every call.
 */
package app.resource;

public enum ResourceType {
    SELECTOR,
    COLOR,
    RES,
    TEXT;
    
    public static ResourceType[] listAll() {
        return new ResourceType[]{SELECTOR, COLOR, RES, TEXT};
    }
}
