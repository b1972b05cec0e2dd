/*
 * Tests a long id paired with an int type; with a single abstract method it can be written as a
 * lambda.
 */
package app.filter;

public interface LongIntPredicate {
    boolean test(long id, int type);
}
