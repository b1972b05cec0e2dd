/*
 * Implemented by screens; it declares only these two callbacks and has no success method.
 */
package callback;

/**
 * What a request tells its screen besides the result: an error with the server's code and
 * message, and the end of the request.
 */
public interface BaseView {

    void error(int code, String message);

    void finish();
}
