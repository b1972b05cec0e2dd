/*
 * Names three resource origins, and listAll returns a new array of them, ATTR, RES, NET, on every
 * call.
 */
package app.resource;

public enum ResourceScope {
    ATTR,
    RES,
    NET;
    
    public static ResourceScope[] listAll() {
        return new ResourceScope[]{ATTR, RES, NET};
    }
}
